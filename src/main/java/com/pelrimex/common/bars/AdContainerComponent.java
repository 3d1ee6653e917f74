/*
 * Builds the ad container view on demand and cleans up ad SDK views when leaving. getViews
 * inflates the ad layout, finds its inner content container, and returns the two as a content and
 * bottom pair. It keeps loading again on later calls until both are found. goNext looks up the top
 * and bottom ad views in the activity and compares each view's runtime class name with three SDK
 * view classes. For a match it calls that SDK's cleanup method by reflection, so no SDK class is
 * referenced at compile time.
 */
package com.pelrimex.common.bars;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.stats.ReflectUtil;

import java.util.ArrayList;

/**
 *<pre> 功能：广告容器类 。</pre>
 */
public final class AdContainerComponent extends Feature {
	//移动广告的容器控件
	private ViewGroup adContainer = null;
	
	//主容器中内容容器
	private LinearLayout contentContainer = null;
	
	/**
	 * 构造函数<br>
	 * @param activity 关联的Activity
	 */
	public AdContainerComponent(AbstractBaseActivity activity) {
		super(activity);
	}

	/**
	 * 退出时执行的函数<br>
	 */
	@Override
	public final void goNext() {
		//1、将要析构的控件数组：
		ArrayList<View> adedArray= new ArrayList<View>();
		View adView1 = activity.findViewById(activity.getResourceId("R.id.model_adViewTop"));
		View adView2 = activity.findViewById(activity.getResourceId("R.id.model_adViewBottom"));
		adedArray.add(adView1);
		adedArray.add(adView2);
		//2、循环析构控件：
		try{
			// One try wraps the whole loop, so an exception while cleaning the top view also skips
			// the bottom view. The failure is only logged.
			for(View view: adedArray){
				// Either ad view may be missing from the current layout; findViewById then gave
				// null and that slot is skipped.
				if(view==null)
					continue;
				//2.1、Adwo:
				if(view.getClass().getName().equals("com.adwo.adsdk.AdwoAdView")){
					ReflectUtil.invokeMethod(view, "finalize", null);
				}
				
				//2.2、Guohead:
				if(view.getClass().getName().equals("com.guohead.sdk.GuoheAdLayout")){
					ReflectUtil.invokeStaticMethod("com.guohead.sdk.GuoheAdManager", "finish",new Object[]{this});
				}
				
				//2.3、AdMogo:
				if(view.getClass().getName().equals("com.admogo.AdMogoLayout")){
					ReflectUtil.invokeStaticMethod("com.admogo.AdMogoManager", "clear", new Object[0]);
				}
			}
		}
		catch(Exception e){
			Log.w("PelrimexAndroidCommon", "析构可能存在的控件时发生错误。", e);
		}
	}

	/**
	 * Activity返回结果代码<br>
	 */
	@Override
	public final int getRequestCode() {
		return Integer.MAX_VALUE;
	}

	@Override
	public final FeatureViews getViews() {
		//1、任一必要控件不存在时需要加载：
		boolean needLoad = false;
		// Both fields must be present to reuse them. A load that failed midway leaves adContainer
		// set but contentContainer null, so the next call inflates again.
		for (Object view : new Object[]{adContainer, contentContainer}) {
			if (ReflectUtil.isEmpty(view)) {
				needLoad = true;
				break;
			}
		}
		if(needLoad){
			//2、获取通用配置广告的Id，动态加载广告容器：
			int imageContainerId = activity.getResourceId("layout.adv_model");
			// getResourceId returns -1 for an unknown name, and every lookup below stops and
			// returns null on that value.
			if (imageContainerId == -1 ) {		
				Log.d("PelrimexAndroidCommon", getClass().getName()+" : 无法找到广告通用配置ID：(layout.adv_model)，广告创建失败！");
				return null;
			}
			
			//3、动态加载内容控件到广告容器LinearLayout中：
			adContainer = (LinearLayout) activity.inflateView(imageContainerId);
			if (adContainer == null) {
				Log.d("PelrimexAndroidCommon", getClass().getName()+" : 无法根据广告通用配置ID找到对应控件：(layout.adv_model)，广告创建失败！");
				return null;
			}
			
			//4、获取广告容器中内容容器的Id：
			int contentContainerId = activity.getResourceId("id.model_layoutContentContainer");
			if (contentContainerId == -1 ) {
				Log.d("PelrimexAndroidCommon", getClass().getName()+" : 无法找到缩小后的内容容器ID：(id.model_layoutContentContainer)，广告创建失败！");
				return null;
			}
			
			contentContainer = (LinearLayout) adContainer.findViewById(contentContainerId);
			if (contentContainer == null) {
				Log.d("PelrimexAndroidCommon", getClass().getName()+" : 无法根据容器ID找到对应控件：(id.model_layoutContentContainer)，广告创建失败！");
				return null;
			}
		}
		
		FeatureViews f = new FeatureViews();
		f.setContentView(adContainer);
		f.setBottomView(contentContainer);
		return f;
	}

	/**
	 * 获取控件类型<br>
	 * @return 类型
	 */
	@Override
	public final int getType() {
		return 225;
	}
}
