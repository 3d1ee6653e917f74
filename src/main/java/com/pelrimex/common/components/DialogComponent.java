package com.pelrimex.common.components;

import com.pelrimex.common.activities.AbstractBaseActivity;
import com.pelrimex.common.bars.Feature;
import com.pelrimex.common.stats.ScreenAdapter;

/**
 * 对话框功能点：在页面上弹出对话框之前使用。
 * 
 */
public final class DialogComponent extends Feature {

	/**
	 * @param acti 弹出对话框的页面。
	 */
	public DialogComponent(final AbstractBaseActivity acti) {
		super(acti);
	}

	/**
	 * 按弹出对话框的页面读取屏幕参数，使对话框的字号与尺寸按当前屏幕缩放。
	 */
	public final void initViews() {
		// The first call creates the adapter from this page; the second reads the metrics again
		// when it already existed.
		ScreenAdapter.getInstance(this.activity);
		ScreenAdapter.getInstance();
	}

	/**
	 * @see com.pelrimex.common.bars.Feature#getType()
	 * @return 227 功能点类型码，功能点工厂不制造它。
	 */
	@Override
	public final int getType() {
		return 227;
	}
}
