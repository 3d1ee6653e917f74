/*
 * Abstract base for the app's fragments. onCreate fetches the DownloadManager instance, and
 * onCreateView builds the view through the subclass's initViews and then setListener. Between
 * onStart and onStop, three broadcast receivers stay registered on the host activity. Each
 * receiver wraps an anonymous callback that forwards the broadcast's context and intent to one
 * abstract hook: onDownloadCallback, onInstalledCallback or onNetworkCallback. Subclasses
 * implement those hooks, plus constructRequest and processData for loading and binding their data.
 */
package com.veldania.appbible.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.receiver.AppInstallReceiver;
import com.veldania.appbible.receiver.DownloadCallback;
import com.veldania.appbible.receiver.DownloadReceiver;
import com.veldania.appbible.receiver.InstallCallback;
import com.veldania.appbible.receiver.NetworkCallback;
import com.veldania.appbible.receiver.NetworkReceiver;

/**
 * Fragment的基类
 */
public abstract class BaseFragment extends Fragment
{

	protected BaseAdapter bAdapter;
	protected Activity bContext;
	protected DownloadManager mgr;
	/**
	 * Shared image loader instance that subclasses pass to adapters or use directly to show
	 * pictures.
	 */
	protected ImageLoader loader = ImageLoader.getInstance();
	/**
	 * Fresh receivers are created in each onStart, and onStop unregisters whichever of them are
	 * non-null.
	 */
	private DownloadReceiver dataReceiver;
	private AppInstallReceiver installReceiver;
	private NetworkReceiver networkReceiver;

	/**
	 * 构造网络请求
	 */
	protected abstract void constructRequest(int requestType, String data);

	/**
	 * 初始化控件并返回根视图
	 */
	protected abstract View initViews(LayoutInflater inflater);

	/**
	 * 处理数据
	 */
	protected abstract void processData(int requestType);

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mgr = DownloadManager.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		// 返回视图，加载布局文件
		super.onCreateView(inflater, container, savedInstanceState);

		// setListener runs right after initViews on the same tree, so initViews must assign every
		// view that setListener touches.
		View rootView = initViews(inflater);
		setListener();
		return rootView;

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * 下载管理的回调函数，在主线程中执行
	 */
	protected abstract void onDownloadCallback(Context context, Intent intent);

	/**
	 * 安装的回调接口
	 */
	protected abstract void onInstalledCallback(Context context, Intent intent);

	/**
	 * 网络状态的回调接口
	 */
	protected abstract void onNetworkCallback(Context context, Intent intent);

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Registration repeats on every start, each time with new receiver objects, and is matched
		// by the unregister calls in onStop. The hooks therefore fire only while the fragment is
		// started.
		registerDownloadReceiver();
		registerInstalledReceiver();
		registerNetworkReceiver();
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// The null checks skip a receiver that was never created, for example when a registration
		// step did not run.
		if (dataReceiver != null)
		{
			// 取消注册回调接口
			getActivity().unregisterReceiver(dataReceiver);
		}
		if (installReceiver != null)
		{
			getActivity().unregisterReceiver(installReceiver);
		}
		if (networkReceiver != null)
		{
			getActivity().unregisterReceiver(networkReceiver);
		}
	}

	private void registerDownloadReceiver()
	{
		// The anonymous callback holds this fragment, so a matching broadcast reaches the
		// subclass's onDownloadCallback.
		dataReceiver = new DownloadReceiver(new DownloadCallback()
		{
			@Override
			public void onReceiveCallback(Context context, Intent intent)
			{
				onDownloadCallback(context, intent);
			}
		});
		IntentFilter filter = new IntentFilter();
		// Only broadcasts carrying this exact app-defined action string reach the download
		// receiver, so senders must use the same string.
		filter.addAction("com.veldania.appbible.download.ACTION_DOWNLOAD");
		getActivity().registerReceiver(dataReceiver, filter);
	}

	/**
	 * 注册安装应用广播接受者以及回调函数
	 */
	protected void registerInstalledReceiver()
	{
		// Same pattern as the download receiver: wrap the hook in a callback, filter on one custom
		// action and register on the host activity. The method is protected, so a subclass can
		// override it.
		installReceiver = new AppInstallReceiver(new InstallCallback()
		{
			@Override
			public void callback(Context context, Intent intent)
			{
				onInstalledCallback(context, intent);
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.veldania.appbible.action.ACTION_PACKAGE_ADDED_OR_REMOVED");
		getActivity().registerReceiver(installReceiver, filter);

	}

	/**
	 * 注册网络接受者
	 */
	protected void registerNetworkReceiver()
	{
		// A subclass's onNetworkCallback receives these broadcasts only between onStart and
		// onStop.
		networkReceiver = new NetworkReceiver(new NetworkCallback()
		{
			@Override
			public void callback(Context context, Intent intent)
			{
				onNetworkCallback(context, intent);
			}
		});
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.veldania.appbible.NetworkReceiver");
		getActivity().registerReceiver(networkReceiver, filter);

	}

	/**
	 * 设置视图的监听事件
	 */
	protected abstract void setListener();

}
