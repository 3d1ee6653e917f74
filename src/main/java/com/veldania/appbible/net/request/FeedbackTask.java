/*
 * Posts a user's feedback to the app server. The feedback object is serialized to JSON and sent as
 * the "data" form field of a POST through DataTransfer. Nothing is kept on success, and a failure
 * at any step, including an unaccepted reply, sends code 1000 to the handler.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.bean.BibleFeedBack;
import com.veldania.appbible.bean.MyRequest;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.net.DataTransfer;
import com.veldania.appbible.net.HttpAppQuery;
import com.veldania.appbible.utils.JsonUtil;
import com.veldania.appbible.utils.Logger;

import java.util.HashMap;

public final class FeedbackTask extends ApiTask
{
  private BibleFeedBack feedback;
  private Handler handler;

  private FeedbackTask(Context context, ResultCallback callback, Handler handler, int netType)
  {
    super(context, callback, handler, -1, netType);
  }

  public FeedbackTask(Context context, ResultCallback callback, Handler handler, int netType, BibleFeedBack feedBack)
  {
    this(context, callback, handler, netType);
    this.handler = handler;
    this.feedback = feedBack;
  }

  @Override
  public final ApiTask execute()
  {
    try
    {
      new HttpAppQuery(String.valueOf(this.phoneId));
      MyRequest myRequest = new MyRequest();
      myRequest.reqUrl = ("http://appstoreserver.example" + "/appserver/feedback");
      Logger.e("HttpAppQuery", "submitAdvice=" + myRequest.reqUrl);
      myRequest.reqMethod = "POST";
      String jsonFeedback = JsonUtil.toJson(feedback);
      Logger.e("HttpAppQuery", "adviceStr=" + jsonFeedback);
      HashMap map = new HashMap<>();
      map.put("data", jsonFeedback);
      myRequest.extraData = map;
      // execute returns the reply as a string, which is checked just below.
      String result = new DataTransfer(myRequest).execute();
      // null is a lost connection and "f" a refusal; either is reported with 1000 below.
      if (result == null || result.startsWith("f"))
        throw new Exception(result);
    }
    catch (Exception e)
    {
      this.handler.sendEmptyMessage(1000);
      e.printStackTrace();
    }
    return this;
  }
}
