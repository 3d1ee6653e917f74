package com.veldania.appbible.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veldania.appbible.R;
import com.veldania.appbible.activity.BrandAppActivity;
import com.veldania.appbible.activity.TopicAppActivity;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.custom.MyListView;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.custom.ScaleImageView;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.BrandResultTask;
import com.veldania.appbible.net.request.TopicTask;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.newbean.Brand;
import com.veldania.appbible.newbean.BrandResult;
import com.veldania.appbible.newbean.Topic;
import com.veldania.appbible.newbean.TopicResult;
import com.veldania.appbible.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Shows a paged list of topics (mType 1) or brands (mType 2).
 */
public class TopicBrandFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, ResultCallback {

	Context mContext;

	private BrandAdapter bAdapter;
	private TopicAdapter tAdapter;

	private MyListView lvComm;

	/**
	 * Loading indicator at the bottom of the list
	 */
	FrameLayout bottomLoading;

	RelativeLayout rlListData;
	RelativeLayout rlNoData;

	private TextView tvRefresh;

	/**
	 * Time of the last "all shown" message, used to throttle it
	 */
	private long lastTime = 0;

	public TopicBrandFragment() {

	}

	/**
	 * mType = 1 shows topics, mType = 2 shows brands.
	 */
	public TopicBrandFragment(Context context, int mType, int category, int rankType) {
		mContext = context;
		this.mType = mType;
		this.mCategory = category;
		this.mRankType = rankType;
	}

	private int mType;

	private static final int BOTTOM_LOADING_GONE_MSG = 0x100;

	/**
	 * Only the first request shows the large loading view
	 */
	private boolean bigLoading = true;

	/**
	 * Whether a request is in progress
	 */
	private boolean isLoading = false;

	@Override
	protected void constructRequest(int refreshType, String data) {
		isLoading = true;
		int netType = NetworkUtils.getNetworkType(GlobalApp.getInstance());
		int layoutId = -1;
		// Only the first request passes the list container as layoutId. Every later request passes
		// -1.
		if (bigLoading) {
			layoutId = R.id.flCommListview;
			bigLoading = false;
		}

		if (mType == 1) {
			// The task gets this handler, which reacts to message codes 1000 and 4096.
			TopicTask topicTask = new TopicTask(mContext, this, handler, layoutId, netType, pageNo);
			// The refresh type goes into the task's total field. Scroll paging passes 12 for
			// topics and 13 for brands, and first display passes -1.
			topicTask.total = refreshType;
			MyPopWindow.startPro(mContext, topicTask.layoutId);
			new RequestTask(topicTask);
		} else if (mType == 2) {
			BrandResultTask brandTask = new BrandResultTask(mContext, this, handler, layoutId, netType, pageNo);
			brandTask.total = refreshType;
			MyPopWindow.startPro(mContext, brandTask.layoutId);
			new RequestTask(brandTask);
		}

	}

	/**
	 * pageNo starts at 1 and only moves in steps of one. A scroll to the end raises it before the
	 * next request, and onResult lowers it again when that page comes back empty or fails. Example:
	 * if page 3 is empty, pageNo returns to 2, and the next scroll to the end asks for page 3 again.
	 */
	int pageNo = 1;// current page

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// These display options are built once per fragment and reused by every getView call of
		// both adapters.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.topic_loading1).showImageForEmptyUri(R.drawable.topic_loading1).showImageOnFail(R.drawable.topic_loading1).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	DisplayImageOptions options;

	/**
	 * The handler is bound to the looper of the thread that created this fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 1000:
				ToastUtils.show(mContext, mContext.getResources().getString(R.string.get_data_failed));
				break;
			case 4096:
				isLoading = false;
				bottomLoading.setVisibility(View.GONE);
				// No network: the request ends here, without onResult. A failed later page keeps its
				// loaded rows and steps back, so the next scroll asks for it again; only page 1
				// switches to the no-data view.
				if (pageNo == 1) {// filter wrong pageNo
					rlListData.setVisibility(View.GONE);
					rlNoData.setVisibility(View.VISIBLE);
				} else {
					pageNo--;
				}
				break;
			case BOTTOM_LOADING_GONE_MSG:
				bottomLoading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};

	private TopicResult tResult;
	private BrandResult bResult;

	@Override
	public void onResult(ApiTask task) {

		// The progress popup is stopped first, so it closes even when task is null.
		MyPopWindow.stopPro(0);

		isLoading = false;

		if (bottomLoading.getVisibility() == View.VISIBLE) {
			bottomLoading.setVisibility(View.GONE);
		}

		if (task != null) {
			if (task instanceof TopicTask) {
				tResult = ((TopicTask) task).result;

				if (tResult == null) {
					// A null result on a later page keeps the rows already loaded and steps the page
					// back, so the next scroll asks for it again. The empty view appears only on page
					// 1 or when nothing has been loaded yet.
					if (pageNo == 1 || topicList == null || topicList.size() == 0) {// filter
																					// no
																					// more
						rlListData.setVisibility(View.GONE);
						rlNoData.setVisibility(View.VISIBLE);
					} else {
						pageNo--;
					}
				} else {
					rlListData.setVisibility(View.VISIBLE);
					rlNoData.setVisibility(View.GONE);
					// This local list hides the field; this.topicList is the field. The first
					// non-empty page becomes the field itself, and later pages are appended to it.
					// The adapter reads that same field, so a notify is enough to show new rows.
					List topicList = tResult.getTopicList();
					if (topicList == null || topicList.size() == 0) {
						// An empty page means there is no more data, so the page counter steps
						// back. It never goes below 1.
						if(pageNo > 1) pageNo--;// filter no more
					} else {
						if (this.topicList == null) {
							this.topicList = topicList;
						} else {
							this.topicList.addAll(topicList);
						}
					}
				}
			} else if (task instanceof BrandResultTask) {
				bResult = ((BrandResultTask) task).result;
				if (bResult == null) {
					if (pageNo == 1 || brandList == null || brandList.size() == 0) {// filter
																					// no
																					// more
						rlListData.setVisibility(View.GONE);
						rlNoData.setVisibility(View.VISIBLE);
					} else {
						pageNo--;
					}
				} else {
					rlListData.setVisibility(View.VISIBLE);
					rlNoData.setVisibility(View.GONE);
					List brandList = bResult.getBrandList();
					if (brandList == null || brandList.size() == 0) {
						if(pageNo > 1) pageNo--;// filter no more
					} else {
						if (this.brandList == null) {
							this.brandList = brandList;
						} else {
							this.brandList.addAll(brandList);
						}
					}

				}
			}

			// This runs once per non-null task, whether or not the result was null.
			processData(mType);

		} else {
			if (pageNo == 1) {// filter wrong pageNo
				rlListData.setVisibility(View.GONE);
				rlNoData.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected View initViews(LayoutInflater inflater) {
		FrameLayout child = (FrameLayout) inflater.inflate(R.layout.topic_listview, null);
		bottomLoading = (FrameLayout) child.findViewById(R.id.flDataLoading);
		rlListData = (RelativeLayout) child.findViewById(R.id.rlHasData);
		rlNoData = (RelativeLayout) child.findViewById(R.id.rlNoData);

		tvRefresh = (TextView) child.findViewById(R.id.tvRefresh);

		lvComm = (MyListView) child.findViewById(R.id.lvCommon);
		tAdapter = (TopicAdapter) lvComm.getAdapter();
		bAdapter = (BrandAdapter) lvComm.getAdapter();
		return child;
	}

	@Override
	protected void processData(int type) {
		// Each adapter is created on the first data of its type and then only notified.
		if (type == 1) {
			if (topicList != null) {
				if (tAdapter == null) {
					tAdapter = new TopicAdapter();
					lvComm.setAdapter(tAdapter);
					tAdapter.notifyDataSetChanged();
				} else {
					tAdapter.notifyDataSetChanged();
				}
			}
		} else if (type == 2) {
			// The brand divider is set again on every brand result.
			lvComm.setDivider(getActivity().getResources().getDrawable(R.drawable.divider_line2));

			if (brandList != null) {
				if (bAdapter == null) {
					bAdapter = new BrandAdapter();
					lvComm.setAdapter(bAdapter);
				}
				bAdapter.notifyDataSetChanged();
			}
		}

	}

	List topicList;

	List brandList;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {

		super.setUserVisibleHint(isVisibleToUser);
		// The first request is made when the page becomes visible. The list stays null until a
		// non-empty page arrives, so each later visible call retries until one does, unless a
		// request is still out.
		if (isVisibleToUser) {
			if (mType == 1) {
				if (topicList == null && !isLoading) {
					constructRequest(-1, "");
				}
			} else if (mType == 2) {
				if (brandList == null && !isLoading) {
					constructRequest(-1, "");
				}
			}
		}
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {

	}

	@Override
	protected void onDownloadCallback(Context context, Intent intent) {

	}

	@Override
	protected void onInstalledCallback(Context context, Intent intent) {

	}

	@Override
	protected void setListener() {
		lvComm.setOnItemClickListener(this);
		lvComm.setOnScrollListener(this);
		tvRefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pageNo = 1;
				constructRequest(-1, "");
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// When scrolling stops at the end of the list, load the next page

		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// The +1 turns the zero-based index into a row count. With 20 rows, the last visible
			// index 19 becomes 20, which matches listTotal.
			int lastVisiblePosition = view.getLastVisiblePosition() + 1;
			if (mType == 1) {
				if (topicList != null) {
					int listTotal = topicList.size();
					// Paging stops once the loaded rows equal the topic count from the latest
					// result and the last row is on screen. A failed page leaves no count.
					if ((tResult != null && tResult.getTopicCount() == listTotal) && lastVisiblePosition == listTotal) {
						// The "all shown" toast appears at most once every 5 seconds. A lastTime
						// of 0 means it has never been shown.
						if ((lastTime != 0 && (System.currentTimeMillis() - lastTime) > 5 * 1000) || lastTime == 0) {
							ToastUtils.show(mContext, mContext.getResources().getString(R.string.shawn_all_topics));
							lastTime = System.currentTimeMillis();
						}
						// Returning here skips the adapter refresh at the end of this method.
						return;
					} else if (lastVisiblePosition == listTotal && !isLoading) {// judge
																	// no
																	// more
						bottomLoading.setVisibility(View.VISIBLE);
						pageNo++;
						constructRequest(12, "");
					}

					break;
				} else {
					bottomLoading.setVisibility(View.GONE);
					// The bottom indicator is hidden now and hidden again 1500 ms later by
					// BOTTOM_LOADING_GONE_MSG.
					handler.sendEmptyMessageDelayed(BOTTOM_LOADING_GONE_MSG, 1500);
				}
			} else if (mType == 2) {
				if (brandList != null) {
					int listTotal = brandList.size();
					// In brand mode the "all shown" check runs whenever scrolling stops, whatever
					// row is visible. A failed page leaves no count.
					if (bResult != null && bResult.getBrandCount() == listTotal) {// judge no
																// more
						if ((lastTime != 0 && (System.currentTimeMillis() - lastTime) > 5 * 1000) || lastTime == 0) {
							ToastUtils.show(mContext, mContext.getResources().getString(R.string.shawn_all_brands));
							lastTime = System.currentTimeMillis();
						}
						return;
					} else if (lastVisiblePosition == listTotal && !isLoading) {
						bottomLoading.setVisibility(View.VISIBLE);
						pageNo++;
						constructRequest(13, "");
					}
					break;
				} else {
					bottomLoading.setVisibility(View.GONE);
					handler.sendEmptyMessageDelayed(BOTTOM_LOADING_GONE_MSG, 1500);
				}
			}
			break;
		default:
			break;
		}
		// This refresh runs for every scroll state except the "all shown" returns above, once an
		// adapter exists.
		if (mType == 1 && tAdapter != null) {
			tAdapter.notifyDataSetChanged();
		} else if (mType == 2 && bAdapter != null) {
			bAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent in = null;
		if (mType == 1) {
			in = new Intent(mContext, TopicAppActivity.class);
			Topic tp = (Topic) topicList.get(position);
			in.putExtra("title", tp.getTitle());
			in.putExtra("desc", tp.getDescription());
			in.putExtra("img", tp.getImageurl());
			in.putExtra("id", tp.getTopicId());

		} else if (mType == 2) {
			in = new Intent(mContext, BrandAppActivity.class);
			Brand brand = (Brand) brandList.get(position);
			in.putExtra("title", brand.getTitle());
			// The click passes the brand's subimage URL, while the row shows getImageurl. The
			// topic click also passes a description.
			in.putExtra("img", brand.getSubimageurl());
			in.putExtra("id", brand.getBrandId());
		}
		mContext.startActivity(in);
	}

	private int mCategory;

	private int mRankType;

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();
		// The progress popup is closed on pause so it does not stay over another screen.
		MyPopWindow.stopPro(0);
	}

	class BrandAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return brandList.size();
		}

		@Override
		public Object getItem(int position) {
			return brandList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			BrandHolder holder;
			// A recycled row reuses the holder stored in its tag, so findViewById runs only when
			// the row is first inflated.
			if (convertView == null) {
				holder = new BrandHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.brand_parent_item, null);
				holder.tvBrandName = (TextView) convertView.findViewById(R.id.tvBrandName);
				holder.summary = (TextView) convertView.findViewById(R.id.tvSummary);
				holder.ivBrandImg = (ScaleImageView) convertView.findViewById(R.id.ivBrandImg);
				convertView.setTag(holder);
			} else {
				holder = (BrandHolder) convertView.getTag();
			}
			Brand brand = (Brand) getItem(position);

			String name = brand.getTitle();
			holder.tvBrandName.setText(name);
			holder.summary.setText(brand.getSummary());

			String brandurl = brand.getImageurl();
			loader.displayImage(brandurl, holder.ivBrandImg,options);

			return convertView;
		}

		class BrandHolder {
			ScaleImageView ivBrandImg;

			TextView tvBrandName;

			TextView summary;
		}

	}

	class TopicAdapter extends BaseAdapter {

		private static final String TAG = "TopicAdapter";

		@Override
		public int getCount() {
			return topicList.size();
		}

		@Override
		public Object getItem(int position) {
			return topicList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TopicHolder holder;
			if (convertView == null) {
				holder = new TopicHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_item, null);
				holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTopicTitle);
				holder.tvTime = (TextView) convertView.findViewById(R.id.tvTopicSummary);
				holder.ivTopic = (ScaleImageView) convertView.findViewById(R.id.ivTopic);
				convertView.setTag(holder);
			} else {
				holder = (TopicHolder) convertView.getTag();
			}
			Topic topic = (Topic) getItem(position);

			holder.tvTitle.setText(topic.getTitle());
			// This pattern prints a four-digit year, then a two-digit month and day, each followed
			// by its Chinese unit. A new formatter is made for each row, so no SimpleDateFormat
			// instance is shared.
			SimpleDateFormat ft = new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINESE);
			String str = ft.format(topic.getPubDate());
			holder.tvTime.setText(str);

			String topicurl = topic.getImageurl();
			loader.displayImage(topicurl, holder.ivTopic,options);

			return convertView;
		}

		class TopicHolder {
			ScaleImageView ivTopic;

			TextView tvTitle;

			TextView tvTime;// publication date
		}
	}

	static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * This list is static, so it is shared by every listener and grows by one entry per
		 * distinct URI. Nothing clears it.
		 */
		static final List displayedImages = Collections.synchronizedList(new LinkedList());

		private AnimateFirstDisplayListener() {
		}

		// Fades an image in only the first time it is shown
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				if (!displayedImages.contains(imageUri)) {
					FadeInBitmapDisplayer.animate(imageView, 1000);
					displayedImages.add(imageUri);
				}
			}
		}
	}

}
