/*
 * Loads a page of popular search words from a network task and shows them as a grid. Tapping a
 * word opens SearchResultActivity with that word as the "keyWord" extra. initViews sends the first
 * request, and btnChange sends the next one. onResult takes the HotwordResult from the
 * HotwordTask, replaces words and calls processData, which advances the page and sets a new
 * adapter. The handler shows a failure toast when it gets message 1000.
 */
package com.veldania.appbible.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.veldania.appbible.R;
import com.veldania.appbible.activity.SearchResultActivity;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.HotwordTask;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.newbean.HotwordResult;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.ToastUtils;

import java.util.List;

public class HotWordsFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback {
	private Button btnChange;
	private GridView gv;
	private HotWordsAdapter adapter;
	Activity mContext;
	/**
	 * Read by onItemClick and shared with the current adapter. Each successful result replaces it.
	 */
	private List words;
	/**
	 * The page number sent with the next request. It advances after each loaded result, so a tap of
	 * btnChange asks for the page after the one shown.
	 */
	private int hotPageCount = 1;
	private static final String TAG = "HotWordsFragment";
	/**
	 * Nine background drawables. HotWordsAdapter cycles through them by position.
	 */
	final static int[] COLORS = { R.drawable.gray_selector, R.drawable.blue_selector, R.drawable.green_selector,
			R.drawable.purple_selector, R.drawable.green_selector1, R.drawable.orange_selector,
			R.drawable.red_selector, R.drawable.sky_selector, R.drawable.pink_selector };

	public HotWordsFragment() {
	}

	public HotWordsFragment(Activity context) {
		this.mContext = context;
	}

	@Override
	protected void processData(int action) {
		if (words != null) {
			hotPageCount++;
			Logger.log(TAG, "hotwords=" + words.toString());
			// A new adapter is set each time so the grid rebuilds every cell with its fade-in.
			adapter = new HotWordsAdapter(this, words);
			gv.setAdapter(adapter);
		}
	}

	private int getScreenHeight() {
		DisplayMetrics displaysMetrics = new DisplayMetrics();
		// Needs mContext, so this only works once the Activity constructor has set it.
		mContext.getWindowManager().getDefaultDisplay().getMetrics(displaysMetrics);
		return displaysMetrics.heightPixels;
	}

	private void search(String keyWord) {
		if (!TextUtils.isEmpty(keyWord)) {
			Intent i = new Intent(mContext, SearchResultActivity.class);
			i.putExtra("keyWord", keyWord);
			startActivity(i);
		}
	}

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// request failed
			case 1000:
				ToastUtils.showRes(mContext, R.string.get_data_failed);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void constructRequest(int action, String data) {
		int type = NetworkUtils.getNetworkType(mContext);
		// Taller screens get more words per page. A 1280-pixel-high screen asks for 20, and an
		// 800-pixel-high one asks for 16.
		int pageSize = getScreenHeight() > 900 ? 20 : 16;
		HotwordTask rt = new HotwordTask(mContext, HotWordsFragment.this, handler, type, pageSize, hotPageCount);
		rt.total = action;
		new RequestTask(rt);
	}

	@Override
	protected View initViews(LayoutInflater inflater) {
		RelativeLayout rl = (RelativeLayout) inflater.inflate(R.layout.layout_hotwords, null);
		btnChange = (Button) rl.findViewById(R.id.btnChange);
		gv = (GridView) rl.findViewById(R.id.gv);
		// The first request is sent while the view is being built, before setListener wires up the
		// button and grid.
		constructRequest(11, "");
		return rl;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnChange:
			// The button stays disabled until onResult, so repeated taps send no overlapping
			// requests.
			btnChange.setEnabled(false);
			btnChange.setBackgroundResource(R.drawable.btn_ignore_pressed);
			constructRequest(11, "");
			break;
		}
	}

	@Override
	protected void onDownloadCallback(Context context, Intent intent) {
	}

	@Override
	protected void onInstalledCallback(Context context, Intent intent) {
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
	}

	@Override
	protected void setListener() {
		btnChange.setOnClickListener(this);
		gv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position indexes words directly, because the adapter shows this same list.
		search((String) words.get(position));
	}

	@Override
	public void onResult(ApiTask task) {
		// The popup and the button are reset before the result is checked, so a null result still
		// re-enables btnChange for a retry.
		MyPopWindow.stopPro(0);
		btnChange.setEnabled(true);
		btnChange.setBackgroundResource(R.drawable.btn_red_selector);
		HotwordResult hwr = ((HotwordTask) task).result;
		if (hwr != null) {
			// This clears the list the current adapter still holds, before words is pointed at the
			// new one.
			if (words != null && words.size() > 0)
				words.clear();
			words = hwr.getHotWords();
			// The argument is not read by processData. It acts only when words is non-null.
			this.processData(11);
		}
	}
}
