/*
 * Mutable set of public fields describing one network request: request string, URL and method,
 * context, handler, loading text resource, XML flag and result, and extra data.
 */
package com.veldania.appbible.bean;

import android.content.Context;
import android.os.Handler;

import java.util.HashMap;

/**
 * 网络请求bean
 * 
 */
public class MyRequest{
	public String reqJson;// 请求字符串
	public Context mContext;
	public Handler handler;
	public String r_xmlStr;// 用与保存获取的xml数据
	public boolean r_bXmlData;// 是否是加载xml数据
	public String reqMethod;
	public String reqUrl;// 请求连接
	public int loadingResId;//对话框显示的提示内容（资源ID）
	public HashMap extraData;
	
}
