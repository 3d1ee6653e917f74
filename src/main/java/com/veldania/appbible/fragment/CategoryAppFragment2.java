/*
 * Category page that shows the first ten categories from a GridTask in ten fixed tiles instead of
 * a grid. Each tile is a LinearLayout holding an ImageView and a TextView. The tiles start hidden.
 * onResult shows them once a list arrives, then processData pads the list and setCategoryItem
 * binds pictures through the shared loader and names by index. constructRequest opens a progress
 * popup, which onResult or onPause closes. Tapping a tile maps its view id to an index from 0 to 9
 * and opens CategoryChildActivity for that entry unless it is padding with id -1.
 */
package com.veldania.appbible.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.veldania.appbible.R;
import com.veldania.appbible.activity.CategoryChildActivity;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.bean.Category;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.GridTask;
import com.veldania.appbible.utils.Logger;

import java.util.List;

public class CategoryAppFragment2 extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback
{
	RelativeLayout rlNoData;
	RelativeLayout rlGridData;
	/**
	 * The tag text is the same as CategoryAppFragment's, so log lines from the two pages read
	 * alike.
	 */
	private static final String TAG = "CategoryAppFragment";
	private int categoryId;
	private Context context;
	/**
	 * Null until the first successful result. After processData it holds at least ten entries, and
	 * tile k reads entry k.
	 */
	private List categories;

	private TextView tvRefresh;

	/**
	 * Tile views share one naming scheme: ll is the clickable container, iv the picture and tv the
	 * name. The trailing digit is the list index the tile shows.
	 */
	private LinearLayout llSYGW0;
	private LinearLayout llSJTX1;
	private LinearLayout llZXYD2;
	private LinearLayout llYYSX3;
	private LinearLayout llZTLS4;
	private LinearLayout llSHJK5;
	private LinearLayout llLYDH6;
	private LinearLayout llBGCW7;
	private LinearLayout llSJGJ8;
	private LinearLayout llXXJY9;
	private ImageView ivSYGW0;
	private ImageView ivSJTX1;
	private ImageView ivZXYD2;
	private ImageView ivYYSX3;
	private ImageView ivZTLS4;
	private ImageView ivSHJK5;
	private ImageView ivLYDH6;
	private ImageView ivBGCW7;
	private ImageView ivSJGJ8;
	private ImageView ivXXJY9;
	private TextView tvSYGW0;
	private TextView tvSJTX1;
	private TextView tvZXYD2;
	private TextView tvYYSX3;
	private TextView tvZTLS4;
	private TextView tvSHJK5;
	private TextView tvLYDH6;
	private TextView tvBGCW7;
	private TextView tvSJGJ8;
	private TextView tvXXJY9;
	/**
	 * Built in the two-argument constructor and used for all ten tile pictures.
	 */
	private DisplayImageOptions options;
	/**
	 * Given to every GridTask. A message whose what is 4096 swaps to the no-data panel.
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

	public CategoryAppFragment2()
	{
		super();
	}

	/**
	 * Sets the context and categoryId that requests and tile clicks use, and builds the tile image
	 * options.
	 */
	public CategoryAppFragment2(Context context, int categoryId)
	{
		this.context = context;
		this.categoryId = categoryId;
		// The same placeholder drawable is used while loading, for an empty URI and on failure.
		// Images are cached in memory and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading).showImageOnFail(R.drawable.icon_loading)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * 设置分类列表
	 */
	private void setCategoryItem()
	{
		// Needs at least ten entries, or get() throws IndexOutOfBoundsException. processData pads
		// an odd count or one under ten, so 9 entries or 6 become 10. Entries past index 9 are never
		// shown.
		loader.displayImage(((Category) categories.get(0)).getPic(), ivSYGW0, options);
		loader.displayImage(((Category) categories.get(1)).getPic(), ivSJTX1, options);
		loader.displayImage(((Category) categories.get(2)).getPic(), ivZXYD2, options);
		loader.displayImage(((Category) categories.get(3)).getPic(), ivYYSX3, options);
		loader.displayImage(((Category) categories.get(4)).getPic(), ivZTLS4, options);
		loader.displayImage(((Category) categories.get(5)).getPic(), ivSHJK5, options);
		loader.displayImage(((Category) categories.get(6)).getPic(), ivLYDH6, options);
		loader.displayImage(((Category) categories.get(7)).getPic(), ivBGCW7, options);
		loader.displayImage(((Category) categories.get(8)).getPic(), ivSJGJ8, options);
		loader.displayImage(((Category) categories.get(9)).getPic(), ivXXJY9, options);
		// Names come from the same ten indices as the pictures, so each tile pairs the picture and
		// name of one entry.
		tvSYGW0.setText(((Category) categories.get(0)).getName());
		tvSJTX1.setText(((Category) categories.get(1)).getName());
		tvZXYD2.setText(((Category) categories.get(2)).getName());
		tvYYSX3.setText(((Category) categories.get(3)).getName());
		tvZTLS4.setText(((Category) categories.get(4)).getName());
		tvSHJK5.setText(((Category) categories.get(5)).getName());
		tvLYDH6.setText(((Category) categories.get(6)).getName());
		tvBGCW7.setText(((Category) categories.get(7)).getName());
		tvSJGJ8.setText(((Category) categories.get(8)).getName());
		tvXXJY9.setText(((Category) categories.get(9)).getName());
	}

	/**
	 * 构造请求
	 */
	@Override
	protected void constructRequest(int requestType, String data)
	{
		int netType = NetworkUtils
				.getNetworkType(GlobalApp.getInstance());
		// The network type and categoryId go into the task, and requestType is stored in total.
		// Every call in this class passes 4.
		GridTask task = new GridTask(context, this, handler, netType, categoryId);
		task.total = requestType;
		// Opens a progress popup keyed by the task's layoutId. onResult and onPause both close
		// it.
		MyPopWindow.startPro(context, task.layoutId);
		// The RequestTask is not kept. The result returns through onResult, because this fragment
		// is the ResultCallback given to GridTask.
		new RequestTask(task);
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected View initViews(LayoutInflater inflater)
	{
		// The layout is inflated without a parent and returned to BaseFragment.onCreateView.
		RelativeLayout rootView = (RelativeLayout) inflater.inflate(
				R.layout.app_category_layout_2, null);
		llSYGW0 = (LinearLayout) rootView.findViewById(R.id.llSYGW0);
		llSJTX1 = (LinearLayout) rootView.findViewById(R.id.llSJTX1);
		llZXYD2 = (LinearLayout) rootView.findViewById(R.id.llZXYD2);
		llYYSX3 = (LinearLayout) rootView.findViewById(R.id.llYYSX3);
		llZTLS4 = (LinearLayout) rootView.findViewById(R.id.llZTLS4);
		llSHJK5 = (LinearLayout) rootView.findViewById(R.id.llSHJK5);
		llLYDH6 = (LinearLayout) rootView.findViewById(R.id.llLYDH6);
		llBGCW7 = (LinearLayout) rootView.findViewById(R.id.llBGCW7);
		llSJGJ8 = (LinearLayout) rootView.findViewById(R.id.llSJGJ8);
		llXXJY9 = (LinearLayout) rootView.findViewById(R.id.llXXJY9);

		// Tiles stay hidden until onResult has a list, so an unloaded page shows no empty tiles
		// and none can be tapped.
		llSYGW0.setVisibility(View.GONE);
		llSJTX1.setVisibility(View.GONE);
		llZXYD2.setVisibility(View.GONE);
		llYYSX3.setVisibility(View.GONE);
		llZTLS4.setVisibility(View.GONE);
		llSHJK5.setVisibility(View.GONE);
		llLYDH6.setVisibility(View.GONE);
		llBGCW7.setVisibility(View.GONE);
		llSJGJ8.setVisibility(View.GONE);
		llXXJY9.setVisibility(View.GONE);

		// All ten tiles share onClick, which maps the view id back to a list index.
		llSYGW0.setOnClickListener(this);
		llSJTX1.setOnClickListener(this);
		llZXYD2.setOnClickListener(this);
		llYYSX3.setOnClickListener(this);
		llZTLS4.setOnClickListener(this);
		llSHJK5.setOnClickListener(this);
		llLYDH6.setOnClickListener(this);
		llBGCW7.setOnClickListener(this);
		llSJGJ8.setOnClickListener(this);
		llXXJY9.setOnClickListener(this);

		tvSYGW0 = (TextView) rootView.findViewById(R.id.tvSYGW0);
		tvSJTX1 = (TextView) rootView.findViewById(R.id.tvSJTX1);
		tvZXYD2 = (TextView) rootView.findViewById(R.id.tvZXYD2);
		tvYYSX3 = (TextView) rootView.findViewById(R.id.tvYYSX3);
		tvZTLS4 = (TextView) rootView.findViewById(R.id.tvZTLS4);
		tvSHJK5 = (TextView) rootView.findViewById(R.id.tvSHJK5);
		tvLYDH6 = (TextView) rootView.findViewById(R.id.tvLYDH6);
		tvBGCW7 = (TextView) rootView.findViewById(R.id.tvBGCW7);
		tvSJGJ8 = (TextView) rootView.findViewById(R.id.tvSJGJ8);
		tvXXJY9 = (TextView) rootView.findViewById(R.id.tvXXJY9);

		ivSYGW0 = (ImageView) rootView.findViewById(R.id.ivSYGW0);
		ivSJTX1 = (ImageView) rootView.findViewById(R.id.ivSJTX1);
		ivZXYD2 = (ImageView) rootView.findViewById(R.id.ivZXYD2);
		ivYYSX3 = (ImageView) rootView.findViewById(R.id.ivYYSX3);
		ivZTLS4 = (ImageView) rootView.findViewById(R.id.ivZTLS4);
		ivSHJK5 = (ImageView) rootView.findViewById(R.id.ivSHJK5);
		ivLYDH6 = (ImageView) rootView.findViewById(R.id.ivLYDH6);
		ivBGCW7 = (ImageView) rootView.findViewById(R.id.ivBGCW7);
		ivSJGJ8 = (ImageView) rootView.findViewById(R.id.ivSJGJ8);
		ivXXJY9 = (ImageView) rootView.findViewById(R.id.ivXXJY9);

		rlGridData = (RelativeLayout) rootView.findViewById(R.id.rlGridData);
		rlNoData = (RelativeLayout) rootView.findViewById(R.id.rlNoData);
		tvRefresh = (TextView) rootView.findViewById(R.id.tvRefresh);
		return rootView;
	}

	@Override
	public void onClick(View v)
	{
		// -1 marks a click that is not on a tile, such as the refresh text, so no entry is read.
		int index = -1;
		switch (v.getId())
		{
		case R.id.tvRefresh:
			constructRequest(4, "");
			break;
		case R.id.llSYGW0:
			index = 0;
			break;
		case R.id.llSJTX1:
			index = 1;
			break;
		case R.id.llZXYD2:
			index = 2;
			break;
		case R.id.llYYSX3:
			index = 3;
			break;
		case R.id.llZTLS4:
			index = 4;
			break;
		case R.id.llSHJK5:
			index = 5;
			break;
		case R.id.llLYDH6:
			index = 6;
			break;
		case R.id.llBGCW7:
			index = 7;
			break;
		case R.id.llSJGJ8:
			index = 8;
			break;
		case R.id.llXXJY9:
			index = 9;
			break;
		default:
			break;
		}

		// Reading an entry assumes categories is non-null with ten entries. That holds once
		// onResult has bound a list, since the tiles are hidden before then.
		if (index != -1)
		{
			Category category = (Category) categories.get(index);
			// A padding entry with id -1 opens nothing.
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
			// Reloads only when nothing is loaded, so a network change does not repeat a load that
			// produced entries.
			if (categories == null || categories.size() == 0)
			{
				constructRequest(4, "");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * pause
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		// Closes the popup that constructRequest opened if the page leaves before the result
		// arrives.
		MyPopWindow.stopPro(0L);
	}

	/**
	 * 回调接口
	 */
	@Override
	public void onResult(ApiTask response)
	{
		// The popup is closed first, so it disappears on success and on failure.
		MyPopWindow.stopPro(0L);
		// A null response or another task type shows the grid panel but leaves the tiles and
		// categories as they were.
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
				// All ten tiles are shown even when fewer categories arrived. processData then
				// fills the missing slots with id -1 entries.
				llSYGW0.setVisibility(View.VISIBLE);
				llSJTX1.setVisibility(View.VISIBLE);
				llZXYD2.setVisibility(View.VISIBLE);
				llYYSX3.setVisibility(View.VISIBLE);
				llZTLS4.setVisibility(View.VISIBLE);
				llSHJK5.setVisibility(View.VISIBLE);
				llLYDH6.setVisibility(View.VISIBLE);
				llBGCW7.setVisibility(View.VISIBLE);
				llSJGJ8.setVisibility(View.VISIBLE);
				llXXJY9.setVisibility(View.VISIBLE);
				processData(4);
			}
			else
			{
				// On a null result the tiles stay as they were, and only the no-data panel is
				// shown.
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

	/**
	 * resume
	 */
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
			// As a further example, 13 entries get one padding entry (i=13 is odd, i=14 stops the
			// loop), and 12 entries get none.
			int size = categories.size();
			// 数量为奇数或不足十个时补空位
			for (int i = size; i % 2 != 0 || i < 10; i++)
			{
				// Padding entries get id -1, e.g. 9 or 6 categories become 10, which is exactly the
				// count the ten tiles need.
				Category temp = new Category();
				temp.setId(-1);
				categories.add(temp);
			}
			// Binding happens only after padding, so the ten indexed reads in setCategoryItem find
			// an entry.
			setCategoryItem();
		}

	}

	/**
	 * 注册监听事件
	 */
	@Override
	protected void setListener()
	{
		// Only the refresh text is registered here; the tiles got their listener in initViews.
		tvRefresh.setOnClickListener(this);

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser)
	{
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser)
		{
			// Only a visible page without a list requests. A list that did arrive, even an empty
			// one, is not requested again here.
			if (categories == null)
			{
				constructRequest(4, "");
			}
		}
	}
}
