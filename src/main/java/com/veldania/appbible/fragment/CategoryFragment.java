/*
 * Shows a grid of categories loaded by a GridTask and opens CategoryChildActivity for a tapped
 * one. A request starts through constructRequest when the page first becomes visible with no data,
 * when the refresh text is tapped, or when a network broadcast with state 1050 or 1052 arrives
 * while the list is empty. The GridTask answers through onResult, which stores the list, switches
 * between the grid and no-data panels and calls processData to pad and bind it. The handler,
 * passed to each task, shows the no-data panel on message 4096.
 */
package com.veldania.appbible.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veldania.appbible.R;
import com.veldania.appbible.adapter.CategoryAdapter;
import com.veldania.appbible.activity.CategoryChildActivity;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.net.request.GridTask;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.bean.Category;
import com.veldania.appbible.custom.MyGridView;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.utils.Logger;

import java.util.List;

public class CategoryFragment extends BaseFragment implements OnClickListener, OnItemClickListener, ResultCallback {
	private final static String TAG = "GameCategoryFragment";
	private Context context = null;
	private TextView tvRefresh;
	private MyGridView gvCategory;
	/**
	 * Raw list of Category items from the last GridTask result. It is null until a result arrives
	 * or after a failed one, and setUserVisibleHint uses that to decide whether to request.
	 */
	private List categories;
	RelativeLayout rlGridData;
	RelativeLayout rlNoData;
	/**
	 * Category whose children the grid lists, sent with every GridTask.
	 */
	private int categoryId;

	/**
	 * Given to each GridTask in constructRequest. Message 4096 swaps the grid for the no-data
	 * panel.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4096:
				rlGridData.setVisibility(View.GONE);
				rlNoData.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	public CategoryFragment() {

	}

	/**
	 * The context passed here is used for the adapter, the toast and for starting the child
	 * activity. After the no-argument constructor, onCreate takes it and categoryId, which this one
	 * keeps in the arguments.
	 */
	public CategoryFragment(Context context, int categoryId) {
		this.context = context;
		this.categoryId = categoryId;
		Bundle args = new Bundle();
		args.putInt("categoryId", categoryId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system through the no-argument constructor, the page takes its host and
		// the category from its arguments.
		if (context == null) {
			context = getActivity();
			categoryId = getArguments().getInt("categoryId");
		}
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
		// The value is -1 when the broadcast has no netstate extra, which matches no case and does
		// nothing.
		int netstate = intent.getIntExtra("netstate", -1);
		switch (netstate) {
		case 1050:
		case 1052: {
			// Only a missing or empty list triggers a reload, so a reconnect does not refetch data
			// already on screen.
			if (categories == null || categories.size() == 0) {
				constructRequest(4, "");
			}
			break;
		}
		default:
			break;
		}
	}
	@Override
	protected void onInstalledCallback(Context context, Intent intent) {

	}

	@Override
	protected void onDownloadCallback(Context context, Intent intent) {

	}

	@Override
	protected void constructRequest(int requestType, String data) {
		int netType = NetworkUtils.getNetworkType(GlobalApp.getInstance());
		GridTask task = new GridTask(context, this, handler, netType, categoryId);
		// The request type is stored on the task's total field. Every caller in this class passes
		// 4, and the data argument is not read.
		task.total = requestType;
		// The RequestTask is not kept. This fragment was passed to the GridTask as its
		// ResultCallback, so the outcome comes back in onResult.
		new RequestTask(task);
	}
	@Override
	protected void processData(int type) {

		if (categories != null) {
			// pad to an even count with a placeholder item
			if (categories.size() % 2 != 0) {
				// For example, 7 categories get one placeholder with id -1, making 8. The list is
				// changed in place, so the task's result list grows with it.
				Category category = new Category();
				category.setId(-1);
				categories.add(category);
			}
			// A later result is a new list, so the grid gets an adapter over it.
			CategoryAdapter adapter = (CategoryAdapter) gvCategory.getAdapter();
			if (adapter == null) {
				adapter = new CategoryAdapter(context, categories, loader);
				gvCategory.setAdapter(adapter);
			} else {
				gvCategory.setAdapter(new CategoryAdapter(context, categories, loader));
			}

		}

	}
	@Override
	protected View initViews(LayoutInflater inflater) {

		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.grid_layout, null);
		// All four views are looked up in grid_layout and later used without null checks, so the
		// layout must define each id.
		gvCategory = (MyGridView) view.findViewById(R.id.gvCommon);
		rlGridData = (RelativeLayout) view.findViewById(R.id.rlGridData);
		rlNoData = (RelativeLayout) view.findViewById(R.id.rlNoData);
		tvRefresh = (TextView) view.findViewById(R.id.tvRefresh);
		return view;
	}
	@Override
	protected void setListener() {
		tvRefresh.setOnClickListener(this);
		gvCategory.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvRefresh) {
			// Retry from the no-data panel, which refetches the whole list.
			constructRequest(4, "");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// After a successful result categories stays non-null, so this requests only once. A
		// failed result leaves it null, so showing the page again retries.
		if (isVisibleToUser && categories == null) {
			constructRequest(4, "");
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Hides the progress popup so it does not outlive the paused page.
		MyPopWindow.stopPro(0);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes categories directly, because the adapter is built over this same list,
		// placeholder included.
		Category category = (Category) categories.get(position);
		// An id of -1 marks the padding cell added by processData, so tapping it does nothing.
		if (category.getId() != -1) {
			String categoryName = category.getName();
			int categoryId = category.getId();
			Intent intent = new Intent(context, CategoryChildActivity.class);
			intent.putExtra("categoryId", categoryId);
			intent.putExtra("categoryName", categoryName);
			context.startActivity(intent);
			Logger.e(TAG, "name=" + categoryName + " is clicked");
		}
	}

	@Override
	public void onResult(ApiTask task) {
		// The popup is stopped first, so it goes away on success and on failure alike.
		MyPopWindow.stopPro(0);
		if (task != null && task instanceof GridTask) {
			// Replaces the list reference. A null result means the request failed.
			categories = ((GridTask) task).result;
			if (categories == null) {
				Toast.makeText(context, "请求数据失败", Toast.LENGTH_SHORT).show();
				rlGridData.setVisibility(View.GONE);
				rlNoData.setVisibility(View.VISIBLE);
			} else {
				rlGridData.setVisibility(View.VISIBLE);
				rlNoData.setVisibility(View.GONE);
				processData(4);
			}
		} else {
			// A callback for any other task type keeps the grid visible and leaves categories
			// untouched.
			rlGridData.setVisibility(View.VISIBLE);
			rlNoData.setVisibility(View.GONE);
		}
	}
}
