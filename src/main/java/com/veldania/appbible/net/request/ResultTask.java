package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.bean.ResultInfo;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;

/**
 * Fetches an app list by keyword, sort, index range, category and page.
 */
public final class ResultTask extends ApiTask
{
  public ResultInfo result;
  private int sortType;
  private int categoryId;
  private int pageSize;
  private int pageIndex;
  private Handler handler3;
  private String keyword;
  private int startIndex;
  private int endIndex;

  /**
   * Private base constructor; only the full constructor below is public.
   */
  private ResultTask(Context context, ResultCallback callback, Handler handler, int layoutId, int netType)
  {
    super(context, callback, handler, layoutId, netType);
  }

  public ResultTask(Context context, ResultCallback callback, Handler handler, int layoutId, int netType, String keyword, int sortType, int startIndex, int endIndex, int categoryId, int pageSize, int pageIndex)
  {
    this(context, callback, handler, layoutId, netType);
    this.keyword = keyword;
    this.sortType = sortType;
    this.categoryId = categoryId;
    this.pageSize = pageSize;
    this.pageIndex = pageIndex;
    this.handler3 = handler;
    this.startIndex = startIndex;
    this.endIndex = endIndex;
  }

  @Override
  public final ApiTask execute()
  {
    try
    {
      this.result = new HttpAppQuery(String.valueOf(this.phoneId)).getAppList(this.netType, this.keyword, this.sortType, this.startIndex, this.endIndex, this.categoryId, this.pageSize, this.pageIndex);
    }
    catch (Exception e)
    {
      this.handler3.sendEmptyMessage(1000);
      e.printStackTrace();
    }
    return this;
  }
}
