/*
 * Handles clicks on tab toggle buttons by reading the PageTag attached to each button and acting
 * on it. It first runs the tag's own click listener, then takes one of three paths: finish the
 * activity, start a separate activity, or load the target activity into the owner TabComponent's
 * view container through the owner activity's local activity manager. Only that last path marks
 * the clicked button as the selected tab and unchecks the previous one.
 */
package com.pelrimex.common.bars;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ToggleButton;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.components.PageTag;
import com.pelrimex.common.stats.ActivityNavigator;

final class TabClickListener implements OnClickListener{
	final TabComponent owner;

	TabClickListener(TabComponent tabComponent) {
		this.owner = tabComponent;
	}
	
	/**
	 * 点击事件
	 * @param view 被点击的控件
	 */
	@Override
	public final void onClick(View view) {
		//1、只处理ToggleButton：
		if (!(view instanceof ToggleButton)) {
			return;
		}
		
		final ToggleButton	tb=(ToggleButton)view;
		//还原点击造成的选中状态改变：
		tb.setChecked(!tb.isChecked());
		
		//2、取出内嵌标签数据：
		PageTag pageTag=(PageTag)tb.getTag();
		if(pageTag==null){
			Log.w("PelrimexAndroidCommon", "按钮没有设置Tag，请确认按钮配置(页面跳转信息)正确!");
			return;
		}
		
		//3、封装该按钮的点击事件，调用先前设置的任务Task—立即执行,同步操作:
		if(pageTag.getOnClickListener()!=null){
			pageTag.getOnClickListener().onClick(view);
		}
		
		//4、判断是否存在目标界面：
		final Class<?> targetClass=pageTag.getTargetClass();
		if(targetClass==null){
			//没有目标Activity时，若需要结束当前Activity则结束：
			if(pageTag.isStartNewActivity()==true&&pageTag.isFinishCurrent()==true){
				this.owner.activity.finish();
			}
			return;
		}
		
		//5、若跳转到其他父Activity：
		if(pageTag.isStartNewActivity()){
			if(pageTag.getExtras()==null){
				//无附加数据时直接跳转:
				ActivityNavigator.navigate(this.owner.activity, targetClass, pageTag.isFinishCurrent());
				return;
			}
			
			AbstractBaseActivity activity = this.owner.activity;
			boolean finish = pageTag.isFinishCurrent();
			Bundle data = pageTag.getExtras();
			// Because result is empty, the branch below always starts the activity without a
			// request code, then finishes the current one when finish is set.
			int[] result = new int[]{};
			
			//跳转到新Activity
			Intent intent = new Intent();
			intent.setClass(activity, targetClass);
			
			//是否需要传递数据
			if(data!=null) intent.putExtras(data);
			
			//是否需要返回执行任务
			if(result.length==0){
				activity.startActivity(intent);
				if(finish) activity.finish();
			}
			else
				activity.startActivityForResult(intent,result[0]);
			return;
		}
		
		//6、跳转到同父Activity内开启子Activity：
		Intent intent=new Intent(this.owner.activity,targetClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		if(pageTag.getExtras()!=null){
			intent.putExtras(pageTag.getExtras());
		}
		Animation animation=AnimationUtils.loadAnimation(this.owner.activity,this.owner.activity.getTabAnimationId());
		//这里使用LayoutAnimationController
		LayoutAnimationController lac = new LayoutAnimationController(animation);
		//设置LayoutAnimationController
		this.owner.tabViewContainer.setLayoutAnimation(lac);
		this.owner.tabViewContainer.startLayoutAnimation();
		
		// Old tab content is cleared before the new decor view is added. The embedded activity's
		// id is the target's simple class name, so two targets with the same simple name share one
		// id.
		this.owner.tabViewContainer.removeAllViews();
		//添加当前Activity的View：
		this.owner.tabViewContainer.addView(
				this.owner.activity.getLocalActivityManager()
					.startActivity(targetClass.getSimpleName(),intent).
					getDecorView(), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT
		);
		
		//7、选择按钮，取消先前选定按钮:
		if(tb!=null){
			if(this.owner.selectedButton!=null){
				this.owner.selectedButton.setChecked(false);
			}
			tb.setChecked(true);
			this.owner.selectedButton=tb;
		}
	}
}
