/*
 * Registers the device. It turns the PhoneInfo into JSON, posts it as a form value named data
 * through DataTransfer, and parses the reply as an integer id into registeredId. A null reply, a
 * reply that is not a whole number, or any other exception posts message 1000 to the handler and
 * leaves registeredId as it was.
 */
package com.veldania.appbible.net.request;

import android.content.Context;
import android.os.Handler;

import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.bean.MyRequest;
import com.veldania.appbible.bean.PhoneInfo;
import com.veldania.appbible.net.DataTransfer;
import com.veldania.appbible.net.DefaultHttpQuery;
import com.veldania.appbible.utils.JsonUtil;

import java.util.HashMap;

public final class PhoneIdTask extends ApiTask {
	public Integer registeredId;
	private PhoneInfo phoneInfo;
	private Handler handler;
	private PhoneIdTask(Context context, ResultCallback cb, Handler h, int netType) {
		super(context, cb, h, 0, netType);
	}
	
	public PhoneIdTask(Context context, ResultCallback cb, Handler handler, int netType, PhoneInfo phoneInfo) {
		this(context, cb, handler, netType);
		this.phoneInfo = phoneInfo;
		this.handler = handler;
	}

	@Override
	public final ApiTask execute() {
		
		try {
			new DefaultHttpQuery();
			MyRequest request = new MyRequest();
			// The request is a POST whose only extra value is the JSON text under the key data.
			request.reqUrl = "http://appserver.example/appserver/getid";
			request.reqMethod = "POST";
			String json = JsonUtil.toJson(phoneInfo);
			HashMap map = new HashMap();
			map.put("data", json);
			request.extraData = map;
			String data = new DataTransfer(request).execute();
			if (data != null) {
				// A reply of "42" stores 42. Non-numeric text throws NumberFormatException, which
				// the catch below turns into message 1000.
				registeredId = Integer.parseInt(data);
			}else{
				
				// A null reply is turned into an exception so that it takes the same failure path
				// as a network error.
				throw new Exception("网络连接异常");
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(1000);
			e.printStackTrace();
		} 
		return this;
	}

}
