/*
 * Supplies a title bar feature: onCreate hides the window title, inflates the title layout and
 * finds its inner container, title text and left and right buttons, then styles them in initViews.
 * Each lookup stops at the first missing resource id (-1) or view. So initViews runs only when all
 * of them were found and can use them without null checks. getViews returns the outer and inner
 * containers, or null if either was not found, and setTitle updates the text once the title view
 * exists.
 */
package com.pelrimex.common.bars;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.stats.ScreenAdapter;

/**
 *<pre> 功能：标题组件类。</pre>
 */
public final class TitleComponent extends Feature {
	//外部与内部容器：
	private LinearLayout outerContainer = null;
	private LinearLayout innerContainer = null;
	
	//1、主容器中标题：
	private TextView titleView = null;
	private LinearLayout buttonContainer = null;
	//左侧按钮：
	private Button leftButton = null;
	private LinearLayout extraContainer = null;
	//右侧按钮：
	private Button rightButton = null;
	private LinearLayout spareContainer = null;
	
	/**<pre> 构造函数:</pre>
	 * @param activity 关联的Activity
	 */
	public TitleComponent(AbstractBaseActivity activity) {
		super(activity);
	}

	/**初始化视图参数等：
	 */
	private void initViews(){
		//设置标题的边距、颜色、字体、大小：
		int padding = ScreenAdapter.getInstance().scaleNumber(5.0F).intValue();
		titleView.setPadding(padding, padding, padding, padding);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().scaleFontSize(22.0F).floatValue());
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setText(activity.getTitle());
		titleView.setGravity(Gravity.CENTER);
		
		//左侧按钮作为返回按钮：
		leftButton.setTypeface(Typeface.DEFAULT_BOLD);
		leftButton.getPaint().setFakeBoldText(true);
		int captionId = activity.getResourceId("string.app_back_button_caption");
		// Uses the app's string resource when one is defined, and the literal caption otherwise.
		String caption = captionId != -1 ? activity.getResources().getString(captionId) : "返回";
		leftButton.setText(caption);
		leftButton.setOnClickListener(new BackClickListener(this));
		
		rightButton.setTypeface(Typeface.DEFAULT_BOLD);
		rightButton.getPaint().setFakeBoldText(true);
		rightButton.setOnClickListener(new AboutClickListener(this));
		
		//设置按钮通用样式：
		for (Button button : new Button[]{leftButton, rightButton}) {
			button.setTextColor(Color.WHITE);
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.getInstance().scaleFontSize(19.0F).floatValue());
		}
	}
	
	/**
	 * 获取控件类型<br>
	 * @return 类型
	 */
	@Override
	public final int getType() {
		return 224;
	}

	@Override
	public final void setTitle(CharSequence title) {
		// Until onCreate has found the title view the new title is dropped, and initViews later
		// shows the activity's own title instead.
		if(titleView!=null){
			titleView.setText(title);
		}
	}
	
	@Override
	public final int getRequestCode() {
		return 100;
	}
	
	/**
	 * 布局获取函数<br>
	 */
	@Override
	public final FeatureViews getViews() {
		// This returns null when onCreate stopped before finding either container, so callers must
		// handle a null result.
		if (outerContainer == null) {
			Log.e("PelrimexAndroidCommon", "没有找到包含有通用标题功能的外部容器。请确认通用标题功能初始化正常。");
			return null;
		}
		if (innerContainer == null) {
			Log.e("PelrimexAndroidCommon", "没有找到通用标题功能的内部容器。请确认通用标题功能初始化正常。");
			return null;
		}
		FeatureViews f = new FeatureViews();
		f.setContentView(outerContainer);
		f.setBottomView(innerContainer);
		return f;
	}
	
	@Override
	public final void onCreate() {
		//去掉窗体标题栏：
		try {
			// requestWindowFeature must run before content is added to the window and throws if
			// that already happened. The exception is swallowed so that the title layout still
			// loads.
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		} catch (Exception e) {

		}
		
		//1、加载通用标题布局：
		int titleId = activity.getResourceId("layout.common_title");
		if (titleId == -1 ) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法找到通用标题的布局文件ID：(layout.common_title)，不能初始化可能存在的组件。");
			return ;
		}
		
		// The inner container, title view and both buttons are all searched inside this inflated
		// layout.
		outerContainer = (LinearLayout)activity.inflateView(titleId);
		//2、查找内部容器：
		if (outerContainer == null) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法根据布局文件创建通用标题的容器：(layout.common_title)");
			return;
		}
		
		int innerID = activity.getResourceId("R.id.commontitle_innerContainer");
		if (innerID == -1 ) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法找到通用标题的内部容器ID：(R.id.commontitle_innerContainer)。");
			return;
		}
		
		innerContainer = (LinearLayout)outerContainer.findViewById(innerID);
		if (innerContainer == null) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法根据通用标题的内部容器ID找到对应的控件：(R.id.commontitle_innerContainer)");
			return ;
		}
		
		//3、查找标题控件：
		int titleContainerId = activity.getResourceId("R.id.commontitle_txtTitle");
		if (titleContainerId == -1 ) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法找到通用标题的标题ID：(R.id.commontitle_txtTitle)。");
			return ;
		}
		
		titleView = (TextView)outerContainer.findViewById(titleContainerId);
		if (titleView == null) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法根据通用标题的标题ID找到对应的控件：(R.id.commontitle_txtTitle)");
			return ;
		}
			
		//4、查找左右按钮：
		int leftButtonContainerId = activity.getResourceId("R.id.commontitle_btnLeftBaseButton");
		if (leftButtonContainerId == -1 ) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法找到通用标题的左侧按钮ID：(R.id.commontitle_btnLeftBaseButton)。");
			return ;
		}
				
		// The view is cast to Button here, so a view of another type under this id would throw
		// ClassCastException.
		leftButton = (Button)outerContainer.findViewById(leftButtonContainerId);
		if (leftButton == null) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法根据通用标题的左侧按钮ID找到对应的控件：(R.id.commontitle_btnLeftBaseButton)");
			return ;
		}
		
		int rightButtonContainerId = activity.getResourceId("R.id.commontitle_btnRightBaseButton");
		if (rightButtonContainerId == -1 ) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法找到通用标题的右侧按钮ID：(R.id.commontitle_btnRightBaseButton)。");
			return ;
		}
		
		rightButton = (Button)outerContainer.findViewById(rightButtonContainerId);
		if (rightButton == null) {
			Log.d("PelrimexAndroidCommon", getClass().getSimpleName()+" : 无法根据通用标题的右侧按钮ID找到对应的控件：(R.id.commontitle_btnRightBaseButton)");
			return ;
		}
		
		//5、初始化UI样式：
		initViews();
	}
}
