/*
 * Runs one hot-word request. execute calls getHotWordList with the stored paging values and keeps
 * the answer in result, or on any exception leaves it unset and sends code 1000 to the handler.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.R;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;
import com.veldania.appbible.newbean.HotwordResult;

/**
 * Fetches one page of hot words, of a caller-chosen size and number, for the main search layout.
 */
public final class HotwordTask
  extends ApiTask
{
  public HotwordResult result;
  private int pageNumber;
  private int pageSize;
  private Handler handler;
  private int pageIndex;
  
  private HotwordTask(Context context, ResultCallback callback, Handler handler, int netType)
  {
    super(context, callback, handler, R.id.main_search_layout, netType);
  }
  
  public HotwordTask(Context context, ResultCallback callback, Handler handler, int netType, int pageSize, int pageNumber)
  {
    this(context, callback, handler, netType);
    // No defaults apply; the caller's values are passed on as given.
    this.pageSize = pageSize;
    this.pageNumber = pageNumber;
    this.handler = handler;
  }
  
  @Override
  public final ApiTask execute()
  {
    try
    {
      this.result = new HttpAppQuery(String.valueOf(this.phoneId)).getHotWordList(this.pageIndex, this.pageSize, this.pageNumber);
    }
    catch (Exception e)
    {
      this.handler.sendEmptyMessage(1000);
      e.printStackTrace();
    }
    return this;
  }
}
