/*
 * Result screen for a keyword. It loads results page by page, filtered by a safe flag and a no-ad
 * flag and ordered by a rank type picked in a spinner, and it also serves hints, voice input and
 * QR scanning. A new keyword, filter or sort goes through reload, which resets to page 1 and calls
 * requestData. requestData builds a ResultTask (type 1) or a SearchTask (type 0), tags it through
 * task.total and hands it to RequestTask. onResult routes the answer by that tag, appends apps to
 * appInfoList and calls showResults, and stopping the scroll at the last row asks for the next
 * page. pageNo, loading, totalCount and appInfoList are shared by these paths, and the filter and
 * sort choices persist in the "select_condition" preferences.
 */
package com.veldania.appbible.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.CaptureActivity;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.adapter.SearchResultAdapter;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.bean.ResultInfo;
import com.veldania.appbible.custom.MyListView;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.ResultTask;
import com.veldania.appbible.net.request.SearchTask;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.PreferenceUtil;
import com.veldania.appbible.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		RecognizerDialogListener, ResultCallback {

	/**
	 * 标题
	 */
	private RelativeLayout titleLayout;

	private ImageButton zxingButton;

	/**
	 * 语音搜索
	 */
	ImageButton voiceButton;

	/**
	 * 返回
	 */
	private Button backButton;

	/**
	 * 搜索
	 */
	Button searchButton;

	AutoCompleteTextView searchInput;

	/**
	 * Shows the total from the server as red HTML text; it is hidden while a reload runs.
	 */
	private TextView resultCountView;

	/**
	 * 搜索结果列表
	 */
	private MyListView resultListView;

	private SearchResultAdapter resultAdapter;

	/**
	 * All loaded apps across pages. It is null until the first non-empty page arrives; that page's
	 * list object itself is then kept, and later pages are added to it.
	 */
	private List appInfoList;

	private RelativeLayout emptyLayout;

	/**
	 * 加载进度
	 */
	private FrameLayout loadingLayout;

	private FrameLayout listLayout;

	/**
	 * 清除输入框
	 */
	Button clearButton;

	/**
	 * Static, so its value carries over to every instance. While it is true, searching the current
	 * keyword again does nothing (see startSearch). Within this class only the no-network path in
	 * requestData sets it false.
	 */
	public static boolean firstLoad = true;

	private TextView titleView;

	private String keyWord = "";

	private CheckBox safeCheckBox;

	private CheckBox noAdCheckBox;

	private Spinner sortSpinner;

	private ArrayAdapter sortAdapter;

	private String[] conditionNames;

	private SharedPreferences preferences;

	private InputMethodManager inputMethodManager;

	SharedPreferences.Editor preferencesEditor;

	/**
	 * 1 when the safe box is checked; read from preferences with a default of 0.
	 */
	int safeMode;

	/**
	 * Inverted against its box: 0 when the no-ad box is checked, 1 when it is not.
	 */
	int noAdvMode = 1;

	/**
	 * 排序方式下标，由 toRankType 转换为排名类型
	 */
	int sortMode;
	/**
	 * Rank code sent with each result request. It is always derived from sortMode through
	 * toRankType; 101 matches position 0.
	 */
	int rankType = 101;

	/**
	 * 已经显示全部app结果
	 */
	private boolean allShown = false;

	/**
	 * 搜索结果页码
	 */
	private int pageNo = 1;

	/**
	 * 结果app总数
	 */
	private int totalCount = -1;

	private ResultInfo resultInfo;

	/**
	 * 联想词列表适配器
	 */
	private ArrayAdapter hintAdapter;
	/**
	 * 提示词列表
	 */
	List hintList = new ArrayList();

	/**
	 * When true, the next requestData passes R.id.searchResultLayout as the progress popup's
	 * layout and clears the flag. Later requests pass -1.
	 */
	boolean firstRequest = true;

	private AlertDialog.Builder dialogBuilder;

	private final Handler handler = new SearchResultHandler(this);

	/**
	 * True from requestData until onResult or the no-network path. While it is set, scrolling to
	 * the end starts no new page.
	 */
	private boolean loading = false;

	/**
	 * 二次搜索
	 * @param keyword
	 */
	void startSearch(String keyword) {
		// Set even when the search below is skipped, so whichever request comes next gets the
		// layout id.
		firstRequest = true;
		if (!TextUtils.isEmpty(keyword)) {
			// Repeating the current keyword while firstLoad is true sends nothing. For example,
			// searching the same word again after a successful load leaves the list as it is.
			if (keyword.equals(keyWord) && firstLoad) {
			} else {
				firstLoad = true;
				keyWord = keyword;
				reload();
				clearButton.setVisibility(View.VISIBLE);
				searchInput.clearFocus();
				inputMethodManager.hideSoftInputFromWindow(searchInput
						.getWindowToken(), 0);
			}

		} else {
			Toast.makeText(this,
					getResources().getString(R.string.can_not_be_empty),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A new keyword, filter or sort starts from page 1, and the old rows are cleared and redrawn so
	 * new results are not appended after them.
	 */
	private void reload() {
		pageNo = 1;
		if (appInfoList != null) {
			appInfoList.clear();
			resultAdapter.notifyDataSetChanged();
			resultCountView.setVisibility(View.GONE);
		}
		// Always a result request (type 1) with the current rankType; requestData reads the safe
		// and no-ad flags from the fields.
		requestData(keyWord, 1, rankType);
	}

	@Override
	public final void refresh() {
		if (null != resultAdapter) {
			resultAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected final void handleDownloadIntent(Intent intent) {
		// A download broadcast redraws the rows only if its "status" extra is 303 or 326, and only
		// once the adapter exists.
		if (null != resultAdapter
				&& (303 == intent.getExtras().getInt("status") || 326 == intent
						.getExtras().getInt("status"))) {
			resultAdapter.notifyDataSetChanged();
		}
	}

	protected final void requestData(String keyWord, int type, int rankType) {
		int layoutId = -1;
		if (firstRequest) {
			layoutId = R.id.searchResultLayout;
			firstRequest = false;
		}
		loading = true;
		int netType = NetworkUtils.getNetworkType(this);
		// A network type of -1 shows a toast and sends nothing. No onResult ends the request
		// then: a later page steps back as a failed one does, and the same word may be searched
		// again.
		if (netType == -1) {
			loading = false;
			firstLoad = false;
			// Only a later page steps back, so the next scroll to the end asks for the same page
			// again; page 1 stays 1.
			if (type == 1 && pageNo > 1) {
				pageNo -= 1;
			}
			Toast.makeText(SearchResultActivity.this,
					getResources().getString(R.string.net_error),
					Toast.LENGTH_SHORT).show();
		} else {
			if (type == 1) {
				ResultTask task = null;
				// The empty keyword always asks for page 1 with -1 as layout, and 40 in place of
				// 50, whatever pageNo holds.
				if (TextUtils.isEmpty(keyWord)) {
					task = new ResultTask(this, this, handler, -1, netType, "",
							0, safeMode, noAdvMode, rankType, 40, 1);
				} else {
					task = new ResultTask(this, this, handler, layoutId,
							netType, keyWord, 0, safeMode, noAdvMode, rankType,
							50, pageNo);
				}
				// onResult routes by total: 1 for results, 0 for hints.
				task.total = type;
				MyPopWindow.startPro(this, task.layoutId);
				new RequestTask(task);
			} else if (type == 0) {
				SearchTask task = new SearchTask(this, this, handler, netType,
						keyWord, 0, safeMode, noAdvMode);
				task.total = type;
				MyPopWindow.startPro(this, task.layoutId);
				new RequestTask(task);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void showResults(int type) {
		if (type == 1) {
			// 搜索结果
			if (null != appInfoList) {
				// 显示数量总数
				resultCountView.setVisibility(View.VISIBLE);
				// The list's current adapter is reused and only told to redraw. A new
				// SearchResultAdapter, with appInfoList as its rows, is built when none is
				// attached yet.
				resultAdapter = (SearchResultAdapter) resultListView.getAdapter();
				if (null == resultAdapter) {
					resultAdapter = new SearchResultAdapter(
							SearchResultActivity.this, appInfoList, imageLoader, downloadManager);
					resultListView.setAdapter(resultAdapter);
				} else {
					resultAdapter.notifyDataSetChanged();
				}
				listLayout.setVisibility(View.VISIBLE);
				resultListView.setOnItemClickListener(this);
			} else {
				Toast.makeText(
						this,
						getResources().getString(R.string.search_result_empty),
						Toast.LENGTH_SHORT).show();
			}
		} else if (type == 0) {
			// 联想词
			if (hintList != null) {
				Logger.debug("SearchResultActivity", "hintList=" + hintList.toString());
				// Each hint answer gets a fresh adapter on the box.
				hintAdapter = new ArrayAdapter(this, R.layout.hint_item2,
						R.id.tv_item, hintList);
				searchInput.setAdapter(hintAdapter);
				hintAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected final void initViews() {
		setContentView(R.layout.activity_search_result);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		recognizerParams = "appid=" + getString(R.string.app_id);
		recognizerDialog = new RecognizerDialog(this, recognizerParams);
		searchButton = (Button) this.findViewById(R.id.btnSearch);
		zxingButton = (ImageButton) this.findViewById(R.id.ibZxing);
		voiceButton = (ImageButton) this.findViewById(R.id.ibVoice);
		// This screen starts with the search button shown and the voice button hidden; btnDel and
		// onResults swap them.
		voiceButton.setVisibility(View.GONE);
		searchButton.setVisibility(View.VISIBLE);
		searchInput = (AutoCompleteTextView) this
				.findViewById(R.id.actvSearch);
		searchInput.setThreshold(1);
		// The dropdown height is a quarter of AppState.screenSize[1]; for 1280 that is 320 pixels.
		searchInput.setDropDownHeight(AppState.screenSize[1] / 4);
		searchInput.clearFocus();
		loadingLayout = (FrameLayout) this.findViewById(R.id.flDataLoading);

		clearButton = (Button) this.findViewById(R.id.btnDel);
		titleLayout = (RelativeLayout) this
				.findViewById(R.id.searchResultTitle);
		emptyLayout = (RelativeLayout) this.findViewById(R.id.rlSearchEmpty);
		resultListView = (MyListView) this.findViewById(R.id.lvCommon);
		resultCountView = (TextView) this.findViewById(R.id.tvResultCount);
		backButton = (Button) this.findViewById(R.id.btnBack);
		listLayout = (FrameLayout) this.findViewById(R.id.lvPart);
		titleView = (TextView) this.findViewById(R.id.tvTitle);
		titleView.setText(R.string.search_result);

		safeCheckBox = (CheckBox) this.findViewById(R.id.cbSafe);
		noAdCheckBox = (CheckBox) this.findViewById(R.id.cbNoAdv);
		sortSpinner = (Spinner) this.findViewById(R.id.spSort);
		conditionNames = this.getResources().getStringArray(
				R.array.search_condition);
		sortAdapter = new ArrayAdapter(this, R.layout.spinner_selected,
				conditionNames);
		sortAdapter.setDropDownViewResource(R.layout.spinner);
		sortSpinner.setAdapter(sortAdapter);
		sortSpinner.setOnItemSelectedListener(new SortSelectedListener());
		// Saved choices are read back here. The defaults are safe 0, no-ad 1 and sort 0, which
		// leave both boxes unchecked.
		preferences = getSharedPreferences("select_condition", MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		safeMode = preferences.getInt("safe", 0);
		noAdvMode = preferences.getInt("noAdv", 1); 
		sortMode = preferences.getInt("sort", 0);

		// initListeners uses views found in this method, so it runs later. The boxes are therefore
		// set before their listeners exist, and restoring them starts no reload.
		if(safeMode == 1){
			safeCheckBox.setChecked(true);
		}
		// A stored 0 checks the no-ad box, matching the inverted noAdvMode.
		if(noAdvMode == 0){
			noAdCheckBox.setChecked(true);
		}
		sortSpinner.setSelection(sortMode);
		this.rankType = toRankType(sortMode);

		// A missing extra leaves the keyword empty, so a later filter or sort asks for the list of
		// the empty keyword.
		keyWord = this.getIntent().getStringExtra("keyWord");
		if (keyWord == null) {
			keyWord = "";
		}
		titleLayout.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(keyWord)){
			// The first search is sent before the text goes into the box. The text watcher is only
			// added at the end, so filling the box here starts no hint request.
			requestData(keyWord, 1, rankType);
			searchInput.setText(keyWord);
			searchInput.performCompletion();
			clearButton.setVisibility(View.VISIBLE);
		}
		searchInput.addTextChangedListener(textWatcher);
	}

	@Override
	protected final void initListeners() {
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		zxingButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		recognizerDialog.setListener(this);
		backButton.setOnClickListener(this);
		resultListView.setOnScrollListener(this);
		safeCheckBox.setOnCheckedChangeListener(new SafeCheckListener());
		noAdCheckBox.setOnCheckedChangeListener(new NoAdvCheckListener());

		searchInput.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		// Picking a hint runs the search button's path, which reads the box and calls startSearch.
		searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				searchButton.performClick();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				Bundle bundle = data.getExtras();
				String content = bundle.getString("result");
				if (TextUtils.isEmpty(content)) {
					ToastUtils.show(SearchResultActivity.this, "无效二维码");
				} else {
					dialogBuilder = new AlertDialog.Builder(
							SearchResultActivity.this);
					dialogBuilder.setMessage("是否打开:" + content)
							.setPositiveButton("打开",
									new OpenUrlListener(this, content))
							.setNegativeButton("算了",
									new DismissListener()).create()
							.show();
				}
			}
		}
	}

	public TextWatcher textWatcher = new SearchResultTextWatcher(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSearch:
			// Shadows the field; startSearch decides whether this text becomes the new keyword.
			String keyWord = searchInput.getText().toString().trim();
			startSearch(keyWord);
			break;
		case R.id.ibZxing:
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.btnBack:
			this.finish();
			this.overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			break;
		case R.id.btnDel:
			searchInput.setText("");
			// After clearing, only the voice button is left beside the box, until speech text
			// brings the other two back.
			searchButton.setVisibility(View.GONE);
			clearButton.setVisibility(View.GONE);
			voiceButton.setVisibility(View.VISIBLE);
			break;
		case R.id.ibVoice:
			String rate = PreferenceUtil.getStringWithDefault(this
					.getString(R.string.preference_key_iat_rate),
					this.getString(R.string.preference_default_iat_rate));
			// Same mapping as on the search screen; an unknown stored rate leaves the dialog's
			// rate unchanged.
			if (rate.equals("rate8k")) {
				recognizerDialog.setSampleRate(SpeechConfig.RATE.rate8k);
			} else if (rate.equals("rate11k")) {
				recognizerDialog.setSampleRate(SpeechConfig.RATE.rate11k);
			} else if (rate.equals("rate16k")) {
				recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
			} else if (rate.equals("rate22k")) {
				recognizerDialog.setSampleRate(SpeechConfig.RATE.rate22k);
			}
			searchInput.setText(null);
			recognizerDialog.show();
			break;
		default:
			break;
		}
	}

	/**
	 * 安全搜索
	 */
	private class SafeCheckListener implements
			CompoundButton.OnCheckedChangeListener {

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// Changing the filter searches again with the current keyword and rank from page 1, then
			// saves the choice.
			safeMode = isChecked ? 1 : 0;
			reload();
			preferencesEditor.putInt("safe", safeMode);
			preferencesEditor.commit();
		}

	}

	/**
	 * 去除广告
	 */
	private class NoAdvCheckListener implements CompoundButton.OnCheckedChangeListener {

		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				noAdvMode = 0;

			} else {
				noAdvMode = 1;
			}
			// Like the safe box: a new search from page 1 runs first, then the choice is saved
			// under "noAdv".
			reload();
			preferencesEditor.putInt("noAdv", noAdvMode);
			preferencesEditor.commit();
		}

	}

	/**
	 * 排序方式转换为排名类型
	 * 
	 * @param sortMode
	 */
	static int toRankType(int sortMode) {
		// Spinner positions map 0 to 101, 1 to 104, 2 to 102 and 3 to 107, and any other position
		// falls back to 101. For example, sortMode 2 gives 102.
		int rankType = 101;
		switch (sortMode) {
		case 0: {
			rankType = 101;
			break;
		}
		case 1: {
			rankType = 104;
			break;
		}
		case 2: {
			rankType = 102;
			break;
		}
		case 3: {
			rankType = 107;
			break;
		}
		default:
			break;
		}
		return rankType;
	}

	/**
	 * 排序设置改变
	 */
	private class SortSelectedListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {

			// The spinner reports the position set in initViews on its first layout: that is no
			// change, and the search for it is already under way.
			if (position == sortMode) {
				return;
			}
			// The new position is kept, turned into rankType and searched from page 1, then saved
			// under "sort".
			sortMode = position;
			rankType = toRankType(sortMode);
			reload();
			preferencesEditor.putInt("sort", sortMode);
			preferencesEditor.commit();

		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

	/**
	 * Empty: paging is decided in onScrollStateChanged once scrolling stops.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	// 停止滚动后控制数据显示
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		switch (scrollState) {
		// The check runs once the list stops moving.
		case SCROLL_STATE_IDLE:
			// pos is the number of rows up to the last visible one. With 50 apps loaded and row 49
			// visible, pos is 50. If totalCount is also 50, the all-shown toast appears; otherwise
			// page 2 is requested unless a load is under way.
			int pos = view.getLastVisiblePosition() + 1;
			if (appInfoList != null) {
				if (totalCount == appInfoList.size()
						&& pos == appInfoList.size()) {
					allShown = true;
					ToastUtils.show(this, "已显示全部结果");
				}
				// 显示更多
				else if (pos == appInfoList.size() && !loading) {
					loadingLayout.setVisibility(View.VISIBLE);
					// The page is raised before the request; onResult or the no-network path lower
					// it again when nothing comes back.
					pageNo += 1;
					requestData(keyWord, 1, rankType);
				}
			} else {
				loadingLayout.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The tapped app, the whole loaded list and the current page go into AppState statics
		// before DetailActivity starts. The extras carry the position, rank, keyword, page and
		// total.
		AppState.currentApp = (AppInfo) appInfoList.get(position);
		AppState.appList = appInfoList;
		AppState.listPageNo = pageNo;
		Intent intent = new Intent(SearchResultActivity.this,
				DetailActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("appId", position);
		intent.putExtra("dataType", 1);
		intent.putExtra("category", 0);
		intent.putExtra("rankType", rankType);
		intent.putExtra("keyword", keyWord);
		intent.putExtra("pageNo", pageNo);
		intent.putExtra("total", totalCount);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	class DismissListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back works like the back button, with the same slide animation, and the key is
			// consumed.
			this.finish();
			this.overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);

			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyPopWindow.stopPro(0);
		// onResume treats 10000 as no stored page. So pageNo survives the pause unless
		// AppState.savedPageNo holds another value by the time this screen resumes.
		AppState.savedPageNo = 10000;
		inputMethodManager.hideSoftInputFromWindow(searchInput
				.getWindowToken(), 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(ApiTask task) {
		// Cleared first, so a page that failed or came back empty does not block the next scroll
		// load.
		loading = false;
		MyPopWindow.stopPro(0);
		if(loadingLayout.getVisibility() == View.VISIBLE){
			loadingLayout.setVisibility(View.GONE);
		}
		if (task.total == 1) {
			resultInfo = ((ResultTask) task).result;
			// A null result means no usable answer. A later page steps back so it is asked for
			// again.
			if (resultInfo == null) {
				// 结果返回错误
				if (pageNo > 1) {
					pageNo -= 1;
				}

			} else {
				totalCount = resultInfo.getAppCount();
				// A zero total swaps the list for the empty layout and still writes the count of
				// 0.
				if (totalCount == 0) {
					emptyLayout.setVisibility(View.VISIBLE);
					listLayout.setVisibility(View.GONE);
					String str = "一共搜到<font color='red'>" + totalCount
					+ "</font>个结果";
					resultCountView.setText(Html.fromHtml(str));
				} else {
					emptyLayout.setVisibility(View.GONE);
				}
				List appInfos = resultInfo.getAppInfos();

				if (appInfos != null) {
					if (appInfos.size() == 0) {
						// An empty page counts as a failed one. With pageNo 3 it returns to 2, and
						// the next scroll to the end asks for page 3 again.
						if (pageNo > 1) {
							pageNo -= 1;
						}
					} else {
						String str = "一共搜到<font color='red'>" + totalCount
								+ "</font>个结果";
						resultCountView.setText(Html.fromHtml(str));

						if (appInfoList != null) {
							appInfoList.addAll(appInfos);
						} else {
							// The first page's list object becomes appInfoList itself, and later
							// pages are added to it.
							appInfoList = appInfos;
						}
						showResults(1);

					}
				}
			}

		} else if (task.total == 0) {
			// Hint answers replace hintList, null included. showResults skips a null list, so the
			// old dropdown stays.
			hintList = ((SearchTask) task).result;
			showResults(0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any value other than the 10000 written in onPause replaces pageNo. The rows are then
		// redrawn.
		if (AppState.savedPageNo != 10000) {
			pageNo = AppState.savedPageNo;
		}
		if (resultAdapter != null) {
			resultAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private String recognizerParams;

	private RecognizerDialog recognizerDialog;

	@Override
	public void onResults(ArrayList list, boolean isLast) {
		StringBuilder builder = new StringBuilder();

		for (RecognizerResult recoResult : (ArrayList<RecognizerResult>) list) {
			builder.append(recoResult.text);
		}
		String content = builder.toString();
		Logger.e("SearchResultActivity", "content=" + content);
		// Same cleanup as on the search screen: a trailing ideographic full stop removes every
		// such stop in the text.
		content = (content.endsWith("。")) ? content.replace("。", "") : content;
		// Non-empty speech text brings back the search and clear buttons and hides the voice
		// button.
		if (!TextUtils.isEmpty(content)) {
			searchButton.setVisibility(View.VISIBLE);
			clearButton.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.GONE);
		}
		searchInput.append(content);
		searchInput.setSelection(searchInput.length());
	}

	@Override
	public void onEnd(SpeechError error) {

	}

}
