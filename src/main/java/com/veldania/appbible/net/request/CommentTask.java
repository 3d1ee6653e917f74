/*
 * Fetches one page of comments for an app into result. Any exception becomes an empty message 1000
 * on the handler.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.bean.ResComment;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;

/**
 * Fetches up to 50 comments per page for one app.
 */
public final class CommentTask extends ApiTask
{
  public ResComment result;
  private int appId;
  private Handler handler;
  private int pageSize;
  private int pageIndex;

  private CommentTask(Context context, ResultCallback callback, Handler handler, int layoutId, int netType)
  {
    super(context, callback, handler, layoutId, netType);
  }

  /**
   * appId comes before layoutId here, unlike in the other task constructors.
   */
  public CommentTask(Context context, ResultCallback callback, Handler handler, int appId, int layoutId, int netType, int pageIndex)
  {
    // Chains first so layoutId and netType reach ApiTask before the paging fields and appId are
    // set.
    this(context, callback, handler, layoutId, netType);
    this.pageSize = 50;
    this.pageIndex = pageIndex;
    this.handler = handler;
    this.appId = appId;
  }

  @Override
  public final ApiTask execute()
  {
    try
    {
      this.result = new HttpAppQuery(String.valueOf(this.phoneId)).getCommentList(this.netType, this.appId, this.pageSize, this.pageIndex);
    }
    catch (Exception e)
    {
      this.handler.sendEmptyMessage(1000);
      e.printStackTrace();
    }
    return this;
  }
}
