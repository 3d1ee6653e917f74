/*
 * Shows the category list returned by a GridTask in a grid and opens CategoryChildActivity for the
 * tapped entry. A load goes through constructRequest when the page becomes visible without a list,
 * when the refresh text is tapped, or when a network broadcast carries netstate 1050 or 1052 while
 * the list is empty. onResult stores the task's result in categories, switches between the grid
 * and no-data panels, and calls processData to pad and bind the list. The handler passed to each
 * task can also switch to the no-data panel.
 */
package com.veldania.appbible.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldania.appbible.R;
import com.veldania.appbible.activity.CategoryChildActivity;
import com.veldania.appbible.adapter.CategoryAppAdapter;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.bean.Category;
import com.veldania.appbible.custom.MyGridView;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.GridTask;
import com.veldania.appbible.utils.Logger;

import java.util.List;

public class CategoryAppFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback
{
	/**
	 * rlGridData and rlNoData are shown alternately: the grid when a list arrives, the no-data
	 * panel on a null result or a message whose what is 4096.
	 */
	RelativeLayout rlNoData;
	RelativeLayout rlGridData;
	private static final String TAG = "CategoryAppFragment";
	private int categoryId;
	private Context context;
	/**
	 * Raw list taken from GridTask.result. Null means no list has arrived yet, which
	 * setUserVisibleHint checks before requesting.
	 */
	private List categories;
	private MyGridView gvCategory;
	private TextView tvRefresh;

	/**
	 * Given to every GridTask. A message whose what is 4096 swaps to the no-data panel, and other
	 * codes are ignored.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 4096:
				rlGridData.setVisibility(View.GONE);
				rlNoData.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
	};

	public CategoryAppFragment()
	{
		super();
	}

	/**
	 * This constructor sets context and categoryId and keeps categoryId in the arguments; after the
	 * no-argument one, onCreate sets both. Requests, item clicks and the failure toast all use them.
	 */
	public CategoryAppFragment(Context context, int categoryId)
	{
		this.context = context;
		this.categoryId = categoryId;
		Bundle args = new Bundle();
		args.putInt("categoryId", categoryId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Recreated by the system through the no-argument constructor, the page takes its host and
		// the category from its arguments.
		if (context == null)
		{
			context = getActivity();
			categoryId = getArguments().getInt("categoryId");
		}
	}

	/**
	 * 构造请求
	 */
	@Override
	protected void constructRequest(int requestType, String data)
	{
		// The network type, read through the application instance, goes into the task together
		// with categoryId. requestType is stored in total, and every call in this class passes 4.
		int netType = NetworkUtils
				.getNetworkType(GlobalApp.getInstance());
		GridTask task = new GridTask(context, this, handler, netType, categoryId);
		task.total = requestType;
		// The RequestTask is not kept. The response comes back through onResult, because this
		// fragment is passed to GridTask as the ResultCallback.
		new RequestTask(task);
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected View initViews(LayoutInflater inflater)
	{
		// The layout is inflated without a parent, so layout params on its XML root are not
		// applied. The view is returned to BaseFragment.onCreateView.
		RelativeLayout rootView = (RelativeLayout) inflater.inflate(
				R.layout.app_category_layout, null);
		gvCategory = (MyGridView) rootView.findViewById(R.id.gvCommon);

		rlGridData = (RelativeLayout) rootView.findViewById(R.id.rlGridData);
		rlNoData = (RelativeLayout) rootView.findViewById(R.id.rlNoData);
		tvRefresh = (TextView) rootView.findViewById(R.id.tvRefresh);
		return rootView;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tvRefresh:
			// Refresh always reloads, even if a list is already shown.
			constructRequest(4, "");
			break;

		default:
			break;
		}

	}

	/**
	 * 下载管理的回调
	 */
	@Override
	protected void onDownloadCallback(Context context, Intent intent)
	{

	}

	/**
	 * 安装应用的回调
	 */
	@Override
	protected void onInstalledCallback(Context context, Intent intent)
	{

	}

	/**
	 * 点击分类，打开该分类的应用列表
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id)
	{
		// position indexes categories directly, so the grid's adapter must be built over this same
		// list. A padding entry with id -1 is ignored.
		Category category = (Category) categories.get(position);
		if (category.getId() != -1)
		{
			String cateName = category.getName();
			int cateId = category.getId();
			Intent intent = new Intent(context, CategoryChildActivity.class);
			intent.putExtra("categoryId", cateId);
			intent.putExtra("categoryName", cateName);
			context.startActivity(intent);
			Logger.e(TAG, "name=" + cateName + " is clicked");
		}
	}

	/**
	 * 网络状态变化的回调
	 */
	@Override
	protected void onNetworkCallback(Context context, Intent intent)
	{
		// A missing extra reads as -1 and falls to the default branch.
		int netState = intent.getIntExtra("netstate", -1);
		switch (netState)
		{
		case 1050:
		case 1052:
			// Reloads only when nothing is shown, so a later network change does not repeat a load
			// that already produced entries.
			if (categories == null || categories.size() == 0)
			{
				constructRequest(4, "");
			}
			break;
		default:
			break;
		}

	}

	
	@Override
	public void onPause()
	{
		super.onPause();
		// Closes the progress popup when the page leaves the foreground.
		MyPopWindow.stopPro(0L);
	}

	
	@Override
	public void onResult(ApiTask response)
	{
		// The popup is closed first, so it goes away on success and failure alike.
		MyPopWindow.stopPro(0L);
		// A null response or another task type shows the grid panel and leaves categories
		// unchanged.
		if (response != null && response instanceof GridTask)
		{
			GridTask rTask = (GridTask) response;
			// The task's list is used directly, and processData appends padding to this same
			// object.
			categories = rTask.result;
			if (categories != null)
			{
				rlGridData.setVisibility(View.VISIBLE);
				rlNoData.setVisibility(View.GONE);
				processData(4);
			}
			else
			{
				Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
				rlGridData.setVisibility(View.GONE);
				rlNoData.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			rlGridData.setVisibility(View.VISIBLE);
			rlNoData.setVisibility(View.GONE);
		}

	}


	@Override
	public void onResume()
	{
		super.onResume();
	}

	
	/**
	 * 处理数据
	 */
	@Override
	protected void processData(int requestType)
	{
		if (categories != null)
		{
			int size = categories.size();
			// 数量为奇数时补一个空位
			if (size % 2 != 0)
			{
				// For example, 7 categories become 8. The extra Category gets id -1, which
				// onItemClick skips.
				Category temp = new Category();
				temp.setId(-1);
				categories.add(temp);
			}

			CategoryAppAdapter adapter = (CategoryAppAdapter) gvCategory
					.getAdapter();
			// The first result creates the adapter; a later result is a new list, so the grid gets
			// an adapter over it.
			if (adapter == null)
			{
				adapter = new CategoryAppAdapter(context, categories,loader);
				gvCategory.setAdapter(adapter);
			}
			else
			{
				gvCategory.setAdapter(new CategoryAppAdapter(context, categories, loader));
			}
		}

	}

	/**
	 * 注册监听事件
	 */
	@Override
	protected void setListener()
	{
		// Both views were assigned by initViews, which BaseFragment calls just before this.
		tvRefresh.setOnClickListener(this);
		gvCategory.setOnItemClickListener(this);
	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			// Only a visible page without a list requests here. A list that did arrive, even an
			// empty one, is not requested again by this path.
			if (categories == null)
			{
				constructRequest(4, "");
			}
		}
	}
}
