/*
 * Sends one Report to the server through HttpAppQuery with the stored network type. There is no
 * result, and execute returns this whether or not the send worked.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.bean.Report;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.HttpAppQuery;

public final class ReportTask extends ApiTask
{
  private Handler handler;
  private Report report;

  private ReportTask(Context context, ResultCallback callback, Handler handler, int netType)
  {
    super(context, callback, handler, -1, netType);
  }

  public ReportTask(Context context, ResultCallback callback, Handler handler, int netType, Report report)
  {
    this(context, callback, handler, netType);
    this.handler = handler;
    this.report = report;
  }

  @Override
  public final ApiTask execute()
  {
    try
    {
      new HttpAppQuery(String.valueOf(this.phoneId)).sendReport(this.netType, this.report);
    }
    catch (Exception e)
    {
      // A failed send is printed to the log and dropped, so execute returns normally.
      try
      {
        e.printStackTrace();
      }
      catch (Exception e1)
      {
        this.handler.sendEmptyMessage(1000);
        e1.printStackTrace();
      }
    }
    return this;
  }
}
