package com.pelrimex.common.activities;

/**
 * 启动画面的基类，使用启动画面功能点(226)。
 * <p>
 * 页面显示期间在后台线程调用initialize()，显示时间到了并且初始化完成后前往getNextActivityClass()给出的页面。
 * </p>
 * 
 */
public abstract class FlashBaseActivity extends AbstractBaseActivity {

	/**
	 * 初始化是否完成。
	 */
	private volatile boolean initComplete = false;

	@Override
	protected int[] getFeatureTypes() {
		return new int[] { 226 };
	}

	/**
	 * @return 初始化完成时返回true。
	 */
	public boolean isInitComplete() {
		return this.initComplete;
	}

	/**
	 * 启动画面之后的页面。
	 * 
	 * @return 页面的类，null表示退出应用。
	 */
	public abstract Class getNextActivityClass();

	/**
	 * 在后台线程执行的初始化，出错时抛出异常。
	 * <p>
	 * 子类覆盖时，在自己的初始化完成后调用super.initialize()。
	 * </p>
	 * 
	 * @throws Exception 初始化出错
	 */
	public void initialize() throws Exception {
		this.initComplete = true;
	}
}
