/*
 * Shows a grid of game categories loaded by a GridTask, binds them through CategoryGameAdapter and
 * opens CategoryChildActivity for a tapped item. Requests start when the page first becomes
 * visible without data, when the refresh text is tapped, or on a network broadcast with state 1050
 * or 1052 while the list is empty. constructRequest also shows the MyPopWindow progress for the
 * task's layoutId. onResult stores the returned list, stops the progress, switches between the
 * grid and no-data panels and binds the list in processData. The handler, passed to each task,
 * shows the no-data panel on message 4096.
 */
package com.veldania.appbible.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.veldania.appbible.adapter.CategoryGameAdapter;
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

public class CategoryGameFragment extends BaseFragment implements OnClickListener, OnItemClickListener, ResultCallback {
	private final static String TAG = "CategoryGameFragment";

	private Context context = null;
	private TextView tvRefresh;
	private MyGridView gvCategory;
	/**
	 * Last GridTask result. It is null before any result and after a failed one.
	 */
	private List categories;
	RelativeLayout rlGridData;
	RelativeLayout rlNoData;
	/**
	 * Set only by the two-argument constructor and sent with every GridTask.
	 */
	private int categoryId;
	
	/**
	 * Passed to every GridTask. Message 4096 hides the grid and shows the no-data panel.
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

	public CategoryGameFragment() {

	}

	/**
	 * Takes the context used for toasts, the adapter and starting activities, and the category
	 * whose children are loaded.
	 */
	public CategoryGameFragment(Context context, int categoryId) {
		this.context = context;
		this.categoryId = categoryId;
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
		// The value defaults to -1 when the extra is missing, which matches no case.
		int netstate = intent.getIntExtra("netstate", -1);
		switch (netstate) {
		case 1050:
		case 1052: {
			// Reloads only when nothing was loaded, so a reconnect leaves a shown grid alone.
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
		// Every caller passes 4. It is kept on the task's total field, and the data argument is
		// not read.
		task.total = requestType;
		// Progress is shown over the task's layoutId before the request starts, and onResult or
		// onPause stops it.
		MyPopWindow.startPro(context, task.layoutId);
		new RequestTask(task);
	}
	@Override
	protected void processData(int type) {

		if (categories != null) {

			// Nothing is padded here, so a -1 id reaches onItemClick only if the data itself
			// carries it. A later result is a new list, so the grid gets an adapter over it.
			CategoryGameAdapter adapter = (CategoryGameAdapter) gvCategory.getAdapter();
			if (adapter == null) {
				adapter = new CategoryGameAdapter(context, categories, loader);
				gvCategory.setAdapter(adapter);
			} else {
				gvCategory.setAdapter(new CategoryGameAdapter(context, categories, loader));
			}

		}

	}
	@Override
	protected View initViews(LayoutInflater inflater) {

		RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.grid_layout, null);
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
			// The retry text on the no-data panel reloads the full list.
			constructRequest(4, "");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A failed result leaves categories null, so becoming visible again retries. After a
		// success no further request is made here.
		if (isVisibleToUser && categories == null) {
			constructRequest(4, "");
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Stops the progress popup started in constructRequest if the page leaves before the
		// result arrives.
		MyPopWindow.stopPro(0);
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position maps straight into categories, because the adapter is built over the same list.
		Category category = (Category) categories.get(position);
		if(category.getId()!=-1){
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
		// Stopped before the result is examined, so the popup closes on every outcome.
		MyPopWindow.stopPro(0);
		if (task != null && task instanceof GridTask) {
			// This is the same list reference the task holds. Null signals a failed request.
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
			// For any other task type the grid is shown and the stored list is not changed.
			rlGridData.setVisibility(View.VISIBLE);
			rlNoData.setVisibility(View.GONE);
		}
	}
}
