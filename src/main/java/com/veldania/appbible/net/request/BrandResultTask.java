/*
 * Fetches one page of the brand list, ten to a page, using the caller's layoutId and page index.
 * An exception sends code 1000 to the handler and leaves result unset.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;
import com.veldania.appbible.newbean.BrandResult;

public final class BrandResultTask
  extends ApiTask
{
  public BrandResult result;
  private int pageSize;
  private int brandId;
  private Handler handler;
  private int pageIndex;
  
  private BrandResultTask(Context context, ResultCallback callback, Handler handler, int layoutId, int netType)
  {
    super(context, callback, handler, layoutId, netType);
  }
  
  public BrandResultTask(Context context, ResultCallback callback, Handler handler, int layoutId, int netType, int pageIndex)
  {
    // The private constructor only forwards to ApiTask; the paging fields are set after it
    // returns.
    this(context, callback, handler, layoutId, netType);
    this.pageSize = 10;
    this.pageIndex = pageIndex;
    this.handler = handler;
  }
  
  @Override
  public final ApiTask execute()
  {
    try
    {
      this.result = new HttpAppQuery(String.valueOf(this.phoneId)).getBrandList(this.netType, this.pageSize, this.pageIndex);
    }
    catch (Exception e)
    {
      this.handler.sendEmptyMessage(1000);
      e.printStackTrace();
    }
    return this;
  }
}
