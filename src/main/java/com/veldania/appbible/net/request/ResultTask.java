/*
 * Carries every filter of an app-list query and runs it once in execute. The answer goes into
 * result; any exception leaves it unset and sends code 1000 to the handler.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.bean.ResultInfo;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;

/**
 * Fetches an app list by keyword, category, safe and no-ad flags, rank and page.
 */
public final class ResultTask extends ApiTask
{
  public ResultInfo result;
  private int categoryId;
  private int rank;
  private int pageSize;
  private int pageIndex;
  private Handler handler;
  private String keyword;
  private int security;
  private int adver;

  private ResultTask(Context context, ResultCallback callback, Handler handler, int layoutId, int netType)
  {
    super(context, callback, handler, layoutId, netType);
  }

  /**
   * After keyword and categoryId come security and adver, then rank, pageSize and pageIndex. For
   * example (…, "game", 5, 1, 0, 2, 20, 1) searches "game" in category 5 with security 1, adver 0,
   * rank 2, 20 per page, page 1.
   */
  public ResultTask(Context context, ResultCallback callback, Handler handler, int layoutId, int netType, String keyword, int categoryId, int security, int adver, int rank, int pageSize, int pageIndex)
  {
    this(context, callback, handler, layoutId, netType);
    this.keyword = keyword;
    this.categoryId = categoryId;
    this.rank = rank;
    this.pageSize = pageSize;
    this.pageIndex = pageIndex;
    this.handler = handler;
    this.security = security;
    this.adver = adver;
  }

  @Override
  public final ApiTask execute()
  {
    try
    {
      // The values go to the query in the same order as the constructor's parameters after
      // layoutId, with netType first.
      this.result = new HttpAppQuery(String.valueOf(this.phoneId)).getAppList(this.netType, this.keyword, this.categoryId, this.security, this.adver, this.rank, this.pageSize, this.pageIndex);
    }
    catch (Exception e)
    {
      this.handler.sendEmptyMessage(1000);
      e.printStackTrace();
    }
    return this;
  }
}
