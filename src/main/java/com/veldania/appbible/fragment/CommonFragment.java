/*
 * Shows a paged list or grid of apps for one category and rank type, where viewType 2 builds the
 * grid widgets and 1 the list widgets, and opens DetailActivity for a tapped app. constructRequest
 * sends a ResultTask for the current pageNo, and onResult appends the returned AppInfos to
 * appList, records the reported app count and rebinds through processData. A failure shows the
 * no-data panel when nothing is shown yet, or otherwise steps pageNo back. Scrolling to the last
 * item while idle advances pageNo and requests the next page until appList size equals the
 * reported count. isLoading prevents overlapping requests, and AppState carries the list, position
 * and page to and from the detail screen.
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
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.appbible.R;
import com.veldania.appbible.adapter.AppGridAdapter;
import com.veldania.appbible.adapter.AppListAdapter;
import com.veldania.appbible.activity.DetailActivity;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.ResultTask;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.ResultInfo;
import com.veldania.appbible.AppState;
import com.veldania.appbible.custom.MyGridView;
import com.veldania.appbible.custom.MyListView;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.custom.ScrollBottomScrollView;
import com.veldania.appbible.view.AppItemHolder;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.ToastUtils;

import java.util.List;

public class CommonFragment extends BaseFragment implements OnClickListener, OnScrollListener, OnItemClickListener,
		ResultCallback {
	private final static String TAG = "CommonFragment";
	/**
	 * Posted 1500 ms after an idle scroll with no data, to hide the bottom spinner.
	 */
	private final static int BOTTOM_LOADING_GONE_MSG = 256;
	private MyListView lv;
	FrameLayout bottomLoading;
	/**
	 * The 1-based page last requested. It goes up before a load-more request and back down when
	 * that page fails or comes back empty.
	 */
	int pageNo = 1;
	/**
	 * App count reported by the last successful result, forwarded to DetailActivity.
	 */
	private int total = 0;
	/**
	 * All pages loaded so far, in order. It is first taken from a result's list and appended to
	 * afterwards.
	 */
	private List appList;
	private Context mContext;
	private RelativeLayout parent;
	private ScrollBottomScrollView sbsv;
	private TextView tvRefresh;
	private AppListAdapter listAdapter;
	private int viewType;
	private int category;
	private int rankType;
	private AppGridAdapter gridAdapter;
	/**
	 * Last result from a ResultTask, null after a failure. Its app count decides in
	 * onScrollStateChanged whether more pages remain.
	 */
	private ResultInfo result = null;
	private MyGridView gv;
	RelativeLayout rlGridData;
	RelativeLayout rlListData;
	RelativeLayout rlNoData;

	/**
	 * True until the first type-1 request. Only that request passes a layout id, so the popup
	 * covers the whole grid or list area, while later requests pass -1.
	 */
	private boolean bigLoading = true;
	/**
	 * Set in constructRequest and cleared in onResult or on message 4096.
	 */
	private boolean isLoading = false;
	private boolean isBotton = false;

	/**
	 * Messages 4096 and 1000 both hide the bottom spinner. They swap in the no-data panel only on
	 * page 1, so later-page failures keep what is already shown. 1000 also shows a toast. 4096 (no
	 * network, no onResult) ends the request and steps a later page back, so the next scroll asks
	 * for it again.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BOTTOM_LOADING_GONE_MSG:
				bottomLoading.setVisibility(View.GONE);
				break;
			case 4096:
				isLoading = false;
				bottomLoading.setVisibility(View.GONE);
				if (pageNo == 1) {
					if (viewType == 2) {
						rlGridData.setVisibility(View.GONE);
					} else if (viewType == 1) {
						rlListData.setVisibility(View.GONE);
					}
					rlNoData.setVisibility(View.VISIBLE);
				} else {
					pageNo--;
				}

				break;
			case 1000:
				bottomLoading.setVisibility(View.GONE);
				if (pageNo == 1) {
					if (viewType == 2) {
						rlGridData.setVisibility(View.GONE);
					} else if (viewType == 1) {
						rlListData.setVisibility(View.GONE);
					}
					rlNoData.setVisibility(View.VISIBLE);
				}
				ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.get_data_failed));
				break;
			}
		}

	};

	public CommonFragment() {
	}

	public CommonFragment(Context mContext, int category, int rankType, int viewType) {
		this.mContext = mContext;
		this.category = category;
		this.rankType = rankType;
		this.viewType = viewType;
		// Kept in the arguments for the copy the system recreates through the empty constructor.
		Bundle args = new Bundle();
		// Order matters: onCreate reads index 0 as category, 1 as rankType and 2 as viewType.
		args.putIntArray("list", new int[] { category, rankType, viewType });
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A copy recreated by the system takes its context from the activity.
		if (mContext == null) {
			mContext = getActivity();
			int[] list = getArguments().getIntArray("list");
			category = list[0];
			rankType = list[1];
			viewType = list[2];
		}
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
		int netstate = intent.getIntExtra("netstate", -1);
		switch (netstate) {
		case 1050:
		case 1052: {
			// Reloads only when nothing is shown and no request is in flight. It uses the current
			// pageNo.
			if ((appList == null || appList.size() == 0) && !isLoading) {
				constructRequest(1, "");
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Finds the row tagged with tag in listView and, if it exists, sets its download button to the
	 * continue label. Status 302 only adds a log line.
	 */
	private void updateStatus(AbsListView listView, Integer tag, int status) {
		Logger.e(TAG, "updateStatus......");
		if (status == 302) {
			Logger.e(TAG, "收到暂停下载通知...");
		}
		View itemView = listView.findViewWithTag(tag);
		if (itemView == null) {
			Logger.e(TAG, "itemView IS  NULL");
		} else {
			Logger.e(TAG, "itemView IS NOT NULL");
			AppItemHolder holder = new AppItemHolder(itemView);
			holder.downloadButton.setText(R.string.continue_);
		}
	}

	@Override
	protected void constructRequest(int requestType, String data) {
		// isLoading stays true until onResult (or 4096), which keeps onScrollStateChanged,
		// setUserVisibleHint and onNetworkCallback from asking again meanwhile.
		isLoading = true;
		int netType = NetworkUtils.getNetworkType(GlobalApp.getInstance());
		ResultTask taskHome = null;
		int layout = -1;
		// Only requestType 1 builds and sends a request.
		if (requestType == 1) {
			if (bigLoading) {
				if (viewType == 2) {
					layout = R.id.rlGridLayout;
				} else if (viewType == 1) {
					layout = R.id.rlListLayout;
				}
				bigLoading = false;
			}
			// Sends category, rankType and the current pageNo with the request.
			taskHome = new ResultTask(mContext, this, handler, layout, netType, null, category, 0, 1, rankType,
					50, pageNo);
			taskHome.total = requestType;
			MyPopWindow.startPro(mContext, taskHome.layoutId);
			new RequestTask(taskHome);
		}
	}

	@Override
	protected void processData(int requestType) {
		if (requestType == 1) {
			if (appList != null) {
				if (viewType == 2) {
					// The grid adapter is reused and only notified, because it was built over
					// appList and onResult appends to that same list.
					gridAdapter = (AppGridAdapter) gv.getAdapter();
					if (gridAdapter == null) {
						gridAdapter = new AppGridAdapter(mContext, appList, loader, mgr);
						gv.setAdapter(gridAdapter);
					} else {
						gridAdapter.notifyDataSetChanged();
					}
				} else if (viewType == 1) {
					// Notifying the kept list adapter is enough, because onResult grows the same
					// appList instance it was built over.
					if (listAdapter == null) {
						listAdapter = new AppListAdapter(mContext, appList, loader, mgr);
						lv.setAdapter(listAdapter);
					} else {
						listAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
	@Override
	protected void onInstalledCallback(Context context, Intent intent) {
		// Install broadcasts redraw whichever adapter matches viewType, so the rows reflect the
		// new state.
		if (gridAdapter != null && viewType == 2) {
			gridAdapter.notifyDataSetChanged();
		} else if (listAdapter != null && viewType == 1) {
			listAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onDownloadCallback(Context context, Intent intent) {
		if (viewType == 2) {
			if (gridAdapter != null) {
				// Only status 302, 303 or 326 redraws the rows. Other statuses are ignored.
				int status = intent.getExtras().getInt("status");
				if (302 == status || 303 == status || 326 == status) {
					gridAdapter.notifyDataSetChanged();
				}
			}
		} else if (viewType == 1) {
			if (listAdapter != null) {
				int status = intent.getExtras().getInt("status");
				if (302 == status || 303 == status || 326 == status)
					listAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	protected View initViews(LayoutInflater inflater) {
		if (viewType == 2) {
			parent = (RelativeLayout) inflater.inflate(R.layout.grid_layout, null);
			gv = (MyGridView) parent.findViewById(R.id.gvCommon);
			rlGridData = (RelativeLayout) parent.findViewById(R.id.rlGridData);
		} else if (viewType == 1) {
			parent = (RelativeLayout) inflater.inflate(R.layout.list_layout, null);
			lv = (MyListView) parent.findViewById(R.id.lvCommon);
			// Picks up an adapter already set on the list view. Otherwise it is null and
			// processData creates one.
			listAdapter = (AppListAdapter) lv.getAdapter();
			rlListData = (RelativeLayout) parent.findViewById(R.id.rlListData);
		}
		// These three views are looked up in both layouts, so both must define these ids.
		rlNoData = (RelativeLayout) parent.findViewById(R.id.rlNoData);
		tvRefresh = (TextView) parent.findViewById(R.id.tvRefresh);
		bottomLoading = (FrameLayout) parent.findViewById(R.id.flDataLoading);
		return parent;
	}

	@Override
	protected void setListener() {
		if (viewType == 2) {
			gv.setOnItemClickListener(this);
			gv.setOnScrollListener(this);
		} else if (viewType == 1) {
			lv.setOnItemClickListener(this);
			lv.setOnScrollListener(this);
		}
		tvRefresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tvRefresh) {
			// Refresh starts again from page 1.
			pageNo = 1;
			constructRequest(1, "");
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Fetches on visibility only while no list exists and no request is pending.
		if (isVisibleToUser && appList == null && !isLoading) {
			constructRequest(1, "");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the progress popup if the page pauses during a request.
		MyPopWindow.stopPro(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// When AppState.savedPageNo is not 10000 and rankType and category match
		// savedRankType and savedCategory, pageNo is taken from savedPageNo. All three
		// fields are then reset to 10000, 1000 and 1000, so this takes effect once.
		if (AppState.savedPageNo != 10000) {
			if (rankType == AppState.savedRankType && category == AppState.savedCategory) {
				// For example, returning with savedPageNo 3 for the same rank and category sets
				// pageNo to 3, so the next load-more asks for page 4.
				pageNo = AppState.savedPageNo;
				AppState.savedPageNo = 10000;
				AppState.savedRankType = 1000;
				AppState.savedCategory = 1000;
			}
		}
		// Rebinds appList on every resume. It does nothing while appList is null.
		processData(1);
	}

	@Override
	public void onResult(ApiTask task) {
		MyPopWindow.stopPro(0);
		isLoading = false;
		// Hides the load-more spinner that onScrollStateChanged showed.
		if (bottomLoading.getVisibility() == View.VISIBLE) {
			bottomLoading.setVisibility(View.GONE);
		}
		if (task != null && task instanceof ResultTask) {
			result = ((ResultTask) task).result;
			if (result == null) {
				// A failed request shows the no-data panel only when nothing is on screen yet. A
				// failed later page steps back, so the next scroll asks for it again.
				if (pageNo == 1 || appList == null || appList.size() == 0) {
					if (viewType == 2) {
						rlGridData.setVisibility(View.GONE);
					} else if (viewType == 1) {
						rlListData.setVisibility(View.GONE);
					}
					rlNoData.setVisibility(View.VISIBLE);
				} else {
					pageNo--;
				}
			} else {
				// The server's count is kept for DetailActivity and compared with the appList size
				// when scrolling.
				total = result.getAppCount();
				if (viewType == 2) {
					rlGridData.setVisibility(View.VISIBLE);
				} else if (viewType == 1) {
					rlListData.setVisibility(View.VISIBLE);
				}
				rlNoData.setVisibility(View.GONE);
				List apps = result.getAppInfos();
				if (apps == null || apps.size() == 0) {
					// An empty later page undoes the increment. For example, pageNo 4 with no apps
					// becomes 3, so the next scroll asks for 4 again.
					if (pageNo > 1) {
						pageNo -= 1;
					}
				} else {
					if (appList == null) {
						// The first non-empty result becomes appList itself. Later pages are
						// appended so the adapters see them.
						appList = result.getAppInfos();
					} else {
						appList.addAll(apps);
					}
				}
				processData(1);
			}
		} else {
			// A callback for any other task type shows the no-data panel on page 1 only.
			if (pageNo == 1) {
				if (viewType == 2) {
					rlGridData.setVisibility(View.GONE);
				} else if (viewType == 1) {
					rlListData.setVisibility(View.GONE);
				}
				rlNoData.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_IDLE:
			// getLastVisiblePosition is 0-based, so adding 1 gives the count up to the bottom row.
			// For example, last index 49 with 50 loaded means the end is reached.
			int lastItem = view.getLastVisiblePosition() + 1;
			if (appList != null) {
				int allListCount = appList.size();
				// When the loaded count equals the server's app count, reaching the bottom only
				// shows the all-data toast and sends no request.
				if (result != null && (result.getAppCount() == allListCount)) {
					if (lastItem == allListCount) {
						ToastUtils.showToast(mContext, R.string.whawn_all_data);
					}
				} else {
					if (lastItem == allListCount) {
						Logger.e(TAG, "到底了.....");
						// isLoading blocks a second page request while one is pending. The spinner
						// is shown and pageNo advanced before the request is built.
						if (!isLoading) {
							bottomLoading.setVisibility(View.VISIBLE);
							pageNo++;
							constructRequest(1, "");
						}
					}
				}
			} else {
				// With no data yet, the spinner is hidden now and again after 1500 ms by
				// BOTTOM_LOADING_GONE_MSG.
				bottomLoading.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(BOTTOM_LOADING_GONE_MSG, 1500);
			}
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes appList, because both adapters are built over it.
		AppState.currentApp = (AppInfo) appList.get(position);
		AppState.appList = appList;
		AppState.listPageNo = pageNo;
		Intent intent = new Intent(mContext, DetailActivity.class);
		intent.putExtra("type", 0);
		// appId is given the list position. The detail screen also gets the shared list and page
		// through AppState.
		intent.putExtra("appId", position);
		intent.putExtra("dataType", 1);
		intent.putExtra("category", category);
		intent.putExtra("rankType", rankType);
		intent.putExtra("pageNo", pageNo);
		intent.putExtra("total", total);
		mContext.startActivity(intent);
		// Runs right after startActivity, so the slide animation applies to this transition.
		this.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
}
