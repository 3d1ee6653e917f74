/*
 * Builds each page from features chosen by type code. onCreate asks the feature factory for each
 * code from getFeatureTypes and keeps the non-null results in that order, outermost first.
 * Lifecycle calls, title changes, finish and every handler message are then forwarded to the kept
 * features in list order. setContentView nests each feature's content view inside the previous
 * feature's bottom view and puts the page's own view innermost. The page also records itself in
 * AppGlobals.currentActivity on create and on resume.
 */
package com.pelrimex.common.activities;

import android.app.ActivityGroup;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrimex.common.bars.Feature;
import com.pelrimex.common.bars.FeatureFactory;
import com.pelrimex.common.bars.FeatureViews;
import com.pelrimex.common.config.AppGlobals;
import com.pelrimex.common.stats.ResourceResolver;
import com.pelrimex.common.stats.ScreenAdapter;

import java.util.ArrayList;

/**
 * 由功能点装饰的Activity的基类。
 * <p>
 * 子类在getFeatureTypes()中给出功能点的类型码，本类通过功能点工厂创建它们，把生命周期和消息交给它们，
 * 并把它们的视图由外向内套在内容视图的外面。
 * </p>
 * 
 */
public abstract class AbstractBaseActivity extends ActivityGroup {

	/**
	 * 本页面的功能点，由外向内。
	 */
	private final ArrayList<Feature> features = new ArrayList<Feature>();

	/**
	 * 把消息交给各功能点的处理器。
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(final Message msg) {
			// Every message reaches all features in list order, whatever its what code, including
			// the delayed 192 from scheduleNextTask.
			for (Feature feature : features) {
				feature.handleMessage(msg);
			}
		}
	};

	/**
	 * 本页面使用的功能点类型码，由外向内：224 标题, 225 广告, 226 启动画面, 228 Tab。
	 * 
	 * @return 类型码数组，缺省没有功能点。
	 */
	protected int[] getFeatureTypes() {
		// A fresh empty array means no features, so setContentView falls back to the plain
		// super.setContentView.
		return new int[0];
	}

	/**
	 * 获取本页面的功能点。
	 * 
	 * @param type 功能点类型码
	 * @return 功能点，没有时返回null。
	 */
	public final Feature getFeature(final int type) {
		// This is a linear search. If a code was listed twice, two features exist and the first
		// one in list order is returned.
		for (Feature feature : this.features) {
			if (feature.getType() == type) {
				return feature;
			}
		}

		return null;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The page is recorded here and again in onResume, so the global points at the page last
		// created or returned to.
		AppGlobals.currentActivity = this;
		ScreenAdapter.getInstance(this);

		for (int type : this.getFeatureTypes()) {
			// A null from the factory, such as for a code it does not make, is simply dropped.
			Feature feature = FeatureFactory.getInstance().createFeature(type, this);

			if (feature != null) {
				this.features.add(feature);
			}
		}

		// All features are created and listed before any onCreate runs, so during onCreate
		// getFeature can already find every one of them.
		for (Feature feature : this.features) {
			feature.onCreate();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppGlobals.currentActivity = this;

		for (Feature feature : this.features) {
			feature.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		for (Feature feature : this.features) {
			feature.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		for (Feature feature : this.features) {
			feature.onDestroy();
		}

		// Runs after the features are destroyed, so a pending delayed 192 or any queued message
		// cannot reach a destroyed feature.
		this.handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/**
	 * 离开本页面前，各功能点执行前往下一个页面的任务。
	 */
	@Override
	public void finish() {
		// goNext runs for every feature before the activity finishes. exitApp goes through this
		// path too.
		for (Feature feature : this.features) {
			feature.goNext();
		}

		super.finish();
	}

	@Override
	protected void onTitleChanged(final CharSequence title, final int color) {
		super.onTitleChanged(title, color);

		for (Feature feature : this.features) {
			feature.setTitle(title);
		}
	}

	@Override
	public void setContentView(final int layoutResID) {
		this.setContentView(this.inflateView(layoutResID));
	}

	/**
	 * 把各功能点的视图由外向内套起来，内容视图放在最内层。
	 */
	@Override
	public void setContentView(final View view) {
		// Example with features A (outer) and B: root is A's content view, B's content view goes
		// into A's bottom view, and the page view goes into B's bottom view. A feature whose
		// getViews is null is skipped.
		ViewGroup root = null;
		ViewGroup container = null;

		for (Feature feature : this.features) {
			// A feature without views, or whose layout was not found, is left out.
			FeatureViews views = feature.getViews();

			if (views == null) {
				continue;
			}

			ViewGroup outer = views.getContentView();

			if (container == null) {
				root = outer;
			} else {
				AbstractBaseActivity.place(outer, container);
			}

			container = views.getBottomView();
		}

		// No feature offered views, so the page view is set directly.
		if (container == null) {
			super.setContentView(view);
			return;
		}

		AbstractBaseActivity.place(view, container);

		// The root is detached from any earlier parent so it can be set again when setContentView
		// is called a second time.
		if (root.getParent() != null) {
			((ViewGroup) root.getParent()).removeView(root);
		}

		super.setContentView(root);
	}

	/**
	 * 把视图作为容器的唯一子视图，占满容器。
	 */
	private static void place(final View view, final ViewGroup container) {
		// A view that still has a parent would make addView throw IllegalStateException, so it is
		// detached first.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}

		// The container is cleared so the placed view ends up as its only child.
		container.removeAllViews();
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/**
	 * 按名称获取本应用的资源ID。
	 * 
	 * @param strResId 资源名称，例如 layout.common_title 或者 R.id.commontitle_txtTitle
	 * @return 资源ID，找不到时返回-1。
	 */
	public int getResourceId(final String strResId) {
		// The name is resolved by ResourceResolver against this application's package name.
		return ResourceResolver.getResourceId(strResId, this.getPackageName());
	}

	/**
	 * 同getResourceId。
	 */
	public int getResId(final String strResId) {
		return this.getResourceId(strResId);
	}

	/**
	 * 加载布局。
	 * 
	 * @param layoutId 布局ID
	 * @return 布局的根视图，加载失败时返回null。
	 */
	public View inflateView(final int layoutId) {
		try {
			// The layout is inflated with no parent, so its root gets no layout params until it is
			// placed. Any failure is logged and returns null.
			return LayoutInflater.from(this).inflate(layoutId, null);
		} catch (Exception e) {
			Log.w("PelrimexAndroidCommon", "无法加载布局：" + layoutId, e);
			return null;
		}
	}

	/**
	 * 标签切换时子页面的动画，子类可以改用自己的动画。
	 * 
	 * @return 动画资源ID
	 */
	public int getTabAnimationId() {
		return android.R.anim.fade_in;
	}

	/**
	 * 计划在给定的时间后执行下一个页面任务（消息192）。
	 * 
	 * @param delayMillis 毫秒数
	 */
	public void scheduleNextTask(final long delayMillis) {
		// The delay is queued on the main-looper handler, and removeMessage(192) cancels it.
		this.handler.sendEmptyMessageDelayed(192, delayMillis);
	}

	/**
	 * 发送消息给各功能点，可以在任何线程调用。
	 * 
	 * @param what 消息码
	 */
	public void sendMessage(final int what) {
		// The handler is bound to the main looper, so features receive the message on the UI
		// thread whatever thread sends it.
		this.handler.sendEmptyMessage(what);
	}

	/**
	 * 删除计划的消息。
	 * 
	 * @param what 消息码
	 */
	public void removeMessage(final int what) {
		this.handler.removeMessages(what);
	}

	/**
	 * 退出应用：关闭本页面。
	 */
	public void exitApp() {
		this.finish();
	}
}
