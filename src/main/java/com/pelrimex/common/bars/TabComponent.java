/*
 * Provides a tab bar feature: onCreate inflates the tab layout, finds its outer, inner, content
 * and button containers, and then sets a transparent empty layout as the activity content. addTab
 * appends equally weighted ToggleButtons that all share one TabClickListener. That listener reads
 * this class's package-private tabViewContainer and selectedButton to swap the shown page and
 * track the checked tab. getViews returns the outer and inner containers only if both were found,
 * and null otherwise.
 */
package com.pelrimex.common.bars;

import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ToggleButton;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.components.PageTag;

/**
 *<pre> 功能：通用标签类。</pre>
 */
public final class TabComponent extends Feature {
	//1、UI组件：
	//标签View容器：
	LinearLayout tabViewContainer = null;
	private LinearLayout outerContainer = null;
	private LinearLayout innerContainer = null;
	//标签按钮容器：
	private LinearLayout tabButtonContainer = null;
	
	//按钮点击任务:
	private TabClickListener clickListener=null;
	//外部指定的专用回调即委托接口:
	private TabCallback callback=null;
	//选定按钮:
	CompoundButton selectedButton=null;
	
	//标签按钮布局:
	private LayoutParams buttonParams=new LayoutParams(0, LayoutParams.WRAP_CONTENT);
	
	/**
	 * 构造函数:<br>
	 * @param activity 关联的Activity
	 */
	public TabComponent(AbstractBaseActivity activity) {
		super(activity);
		// Width 0 with weight 1 splits the row equally among the buttons; for example, four tabs
		// each take a quarter of the width. The same params object is reused for every button.
		buttonParams.gravity=Gravity.CENTER;
		buttonParams.weight=1.0f;
		buttonParams.setMargins(0, 0, 0, 0);
		//创建按钮的点击监听者
		if (clickListener == null) {
			clickListener = new TabClickListener(this);
		}
	}

	@Override
	public final int getType() {
		return 228;
	}

	@Override
	public final int getRequestCode() {
		return Integer.MIN_VALUE;
	}
	
	@Override
	public final FeatureViews getViews() {
		if (outerContainer == null) {
			Log.e("PelrimexAndroidCommon", "没有找到包含有通用标签功能的外部容器。请确认通用标签功能初始化正常。");
			return null;
		}
		if (innerContainer == null) {
			Log.e("PelrimexAndroidCommon", "没有找到通用标签功能的内部容器。请确认通用标签功能初始化正常。");
			return null;
		}
		FeatureViews f = new FeatureViews();
		f.setContentView(outerContainer);
		f.setBottomView(innerContainer);
		return f;
	}
	
	@Override
	public final void onCreate() {
		// Orientation is set only when every container was found, while the transparent content
		// view below is set either way.
		if (initContainers()) {
			tabButtonContainer.setOrientation(LinearLayout.HORIZONTAL);
		}
		
		//5、设置透明的空布局到窗体：
		LinearLayout bar = new LinearLayout(activity);
		bar.setBackgroundColor(Color.TRANSPARENT);
		activity.setContentView(bar);
	}

	/**
	 * 添加标签按钮<br>
	 * @param text 标签文字
	 * @param tag 点击标签时的页面跳转信息
	 * @return 标签按钮
	 */
	public final ToggleButton addTab(CharSequence text, PageTag tag) {
		// addTab needs onCreate to have found tabButtonContainer, because it is used without a
		// null check. The text is set as both the on and off caption so that toggling never
		// changes the label.
		ToggleButton button = new ToggleButton(activity);
		button.setText(text);
		button.setTextOn(text);
		button.setTextOff(text);
		button.setTag(tag);
		button.setOnClickListener(clickListener);
		tabButtonContainer.addView(button, buttonParams);
		return button;
	}

	/**
	 * 加载通用标签的布局并查找各容器<br>
	 * @return 全部找到时为true
	 */
	private boolean initContainers() {
		//1、加载通用标签布局：
		int tabId = activity.getResourceId("layout.common_tab");
		// Each step returns false at the first missing resource or view, leaving the containers
		// found before it assigned, which makes getViews return null when inner is missing.
		if (tabId == -1 ) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法找到通用标签的布局文件ID：(layout.common_tab)，不能初始化可能存在的组件。");
			return false;
		}
		
		// The inner, content and button containers are all searched inside this inflated outer
		// container, not in the activity's window.
		outerContainer = (LinearLayout)activity.inflateView(tabId);
		if (outerContainer == null) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法根据布局文件创建通用标签的容器：(layout.common_tab)");
			return false;
		}
		
		//2、查找内部容器：
		int innerID = activity.getResourceId("R.id.commontab_innerContainer");
		if (innerID == -1 ) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法找到通用标签的内部容器ID：(R.id.commontab_innerContainer)。");
			return false;
		}
		
		innerContainer = (LinearLayout)outerContainer.findViewById(innerID);
		if (innerContainer == null) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法根据通用标签的内部容器ID找到对应的控件：(R.id.commontab_innerContainer)");
			return false;
		}
		
		//3、创建相应标签显示View的容器：
		int tabViewContainerId = activity.getResourceId("R.id.commontab_TabViewContainer");
		if (tabViewContainerId == -1 ) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法找到通用Tab显示内容的容器ID：(R.id.commontab_TabViewContainer)。");
			return false;
		}
				
		tabViewContainer = (LinearLayout)outerContainer.findViewById(tabViewContainerId);
		if (tabViewContainer == null) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法根据通用Tab显示内容容器ID找到对应的控件：(R.id.commontab_TabViewContainer)");
			return false;
		}
		
		//4、创建相应标签按钮的容器：
		int tabButtonContainerId = activity.getResourceId("R.id.commontab_TabButtonContainer");
		if (tabButtonContainerId == -1 ) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法找到通用Tab按钮的容器ID：(R.id.commontab_TabButtonContainer)。");
			return false;
		}
		
		tabButtonContainer = (LinearLayout)outerContainer.findViewById(tabButtonContainerId);
		if (tabButtonContainer == null) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法根据通用Tab按钮容器ID找到对应的控件：(R.id.commontab_TabButtonContainer)");
			return false;
		}
		return true;
	}

	/**
	 * 析构
	 */
	@Override
	public final void onDestroy() {
		if (callback != null) {
			if(tabViewContainer!=null){
			}
			if (tabButtonContainer != null){
				//遍历按钮:
				for(int i=0,l=tabButtonContainer.getChildCount();i<l;i++){
					if(tabButtonContainer.getChildAt(i) instanceof Button){
					}
				}
			}
		}
	}
}
