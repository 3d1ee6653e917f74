package com.pelrimex.common.bars;

import android.os.Message;

import com.pelrimex.common.activities.AbstractBaseActivity;

/**
 * 功能点的抽象基类。
 * 
 */
public abstract class Feature {

	/**
	 * 持有的具体对象，对象装饰的基础。
	 */
	protected AbstractBaseActivity activity = null;

	/**
	 * 唯一的构造器需要上下文作为参数。
	 * 
	 * @param acti
	 *            Activity上下文。
	 */
	public Feature(final AbstractBaseActivity acti) {
		// The activity is the only state kept here, and subclasses reach it through the protected
		// field.
		this.activity = acti;
	}

	/**
	 * Activity对象的返回请求值代理方法。
	 * 
	 * @see android.app.Activity#startActivityForResult
	 * @return 返回请求值。
	 */
	public int getRequestCode() {
		// -1 is the default for features that make no result request.
		return -1;
	}

	/**
	 * 当前功能点的类别。
	 * 
	 * @return int 类型码
	 */
	public abstract int getType();

	/**
	 * 获取视图。
	 * 
	 * @return FeatureViews 视图的封装对象。
	 */
	public FeatureViews getViews() {
		// The default has no views, so callers must accept null.
		return null;
	}

	/**
	 * Activity对象的消息处理函数的代理。
	 * 
	 * @param msg
	 *            Message对象。
	 */
	public void handleMessage(final Message msg) {

	}

	/**
	 * Activity对象的onCreate方法的扩充。
	 * 
	 * @see android.app.Activity#onCreate
	 */
	public void onCreate() {

	}

	/**
	 * Activity对象的onDestroy方法的扩充。
	 * 
	 * @see android.app.Activity#onDestroy
	 */
	public void onDestroy() {

	}

	/**
	 * Activity对象的onPause方法的扩充。
	 * 
	 * @see android.app.Activity#onPause
	 */
	public void onPause() {

	}

	/**
	 * Activity对象的onResume方法的扩充。
	 * 
	 * @see android.app.Activity#onResume
	 */
	public void onResume() {

	}

	/**
	 * 设置标题文字，缺省实现不做处理。
	 * 
	 * @param txt
	 *            文字的CharSequence对象。
	 */
	public void setTitle(final CharSequence txt) {

	}

	/**
	 * 前往下一个页面任务。
	 */
	public void goNext() {

	}
}
