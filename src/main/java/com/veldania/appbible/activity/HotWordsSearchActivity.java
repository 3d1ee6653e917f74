/*
 * Search entry screen that shows a flow of hot words, with up to four app tiles mixed in, plus a
 * search box with a hint dropdown, QR scanning and voice input. initViews first requests the app
 * list (type 16). onResult stores that list and then requests hot words (type 11), whose result
 * rebuilds the flow through showHotWords. Each request writes its type into task.total so the
 * shared onResult callback can tell them apart. Keywords go to SearchResultActivity, and app tiles
 * go to DetailActivity through the static AppState. onResume restores the filter and sort choices
 * from SharedPreferences.
 */
package com.veldania.appbible.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.google.zxing.CaptureActivity;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.bean.AppInfo;
import com.veldania.appbible.custom.FlowLayout;
import com.veldania.appbible.custom.LegendaryListView;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.HotwordTask;
import com.veldania.appbible.net.request.ResultTask;
import com.veldania.appbible.net.request.SearchTask;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.newbean.HotwordResult;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.PreferenceUtil;
import com.veldania.appbible.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HotWordsSearchActivity extends BaseActivity
		implements
			View.OnClickListener,
			AdapterView.OnItemClickListener,
			RecognizerDialogListener,
			ResultCallback {
	/**
	 * Clicking this button advances pageNo while it is enabled and then asks for a fresh page of
	 * hot words.
	 */
	private Button changeButton;
	// 热词存放容器
	private FlowLayout flowLayout;
	// 搜索框,删除按钮,搜索按钮
	AutoCompleteTextView searchInput;
	Button deleteButton, searchButton;
	// 扫码按钮,语音识别按钮
	private ImageButton zxingButton;
	ImageButton voiceButton;
	// 搜索框标题栏(安全过滤/去广告/排列方式)
	private RelativeLayout searchTitleLayout;
	// 搜索结果列表
	private LegendaryListView resultList;
	// 搜索框下拉提示列表
	private ArrayAdapter hintAdapter;
	// 搜索结果数量
	private TextView resultCountView;
	// 搜索结果列表容器
	private FrameLayout resultContainer;
	// 标题
	private TextView titleView;
	// 返回键、数据加载
	private Button backButton;
	private FrameLayout loadingLayout;
	// 搜索结果为空
	private RelativeLayout emptyLayout;
	// 热词适配器
	private HotWordAdapter hotWordsAdapter;
	private DisplayImageOptions imageOptions;
	// 下拉选择栏(安全过滤/去广告/排列方式)
	private CheckBox safeCheckBox, noAdvCheckBox;
	private Spinner sortSpinner;
	// 排列方式适配器、数据源
	private ArrayAdapter conditionAdapter;
	private String[] conditions;
	// 语音识别dialog、参数
	private RecognizerDialog recognizerDialog;
	private AlertDialog.Builder alertBuilder;
	private String recognizerParams;
	// 隐藏键盘
	private InputMethodManager inputMethodManager;
	// 安全过滤、去广告、排列方式参数数据记录
	private SharedPreferences preferences;
	SharedPreferences.Editor preferencesEditor;
	int safeValue, sortValue;
	int noAdvValue = 1;
	/**
	 * Holds the "keyWord" intent extra, so it becomes null when the extra is absent.
	 */
	private String keyWord = "";
	/**
	 * hotWords stays null until the first hot-word result arrives; hintWords starts empty and is
	 * replaced by each SearchTask result.
	 */
	List hotWords,
	// 下拉提示列表
			hintWords = new ArrayList();
	// 未跳转详情页时按热词搜索
	boolean searchOnly = true;
	/**
	 * Filled by the type-16 request. An app's seque of 1, 2, 3 or 4 ties it to hot-word slot 5, 6,
	 * 9 or 10 respectively.
	 */
	List appInfos;
	/**
	 * Starts at 1, is raised by the change button and is sent with each HotwordTask.
	 */
	private int pageNo = 1;
	/**
	 * Set to appInfos.size() and sent as "total" to DetailActivity.
	 */
	int totalCount = 0;
	static final int[] selectorBackgrounds = new int[]{
			R.drawable.gray_selector, R.drawable.blue_selector,
			R.drawable.green_selector, R.drawable.purple_selector,
			R.drawable.green_selector1, R.drawable.orange_selector,
			R.drawable.red_selector, R.drawable.sky_selector,
			R.drawable.pink_selector};

	@Override
	protected final void refresh() {
	}

	@Override
	protected final void handleDownloadIntent(Intent intent) {
	}


	/**
	 * type picks what to show: 11 rebuilds the hot-word cloud and 0 refreshes the hint dropdown.
	 * Any other value does nothing.
	 */
	private void showHotWords(int type) {
		// Once appInfos is loaded, slots 5, 6, 9 and 10 never show their own hot word; they show
		// the tile of every app with the matching seque. For example, with 12 words and a single
		// app of seque 2, slot 6 becomes that app's tile and slot 5 shows nothing.
		if (type == 11 && hotWords != null) {
			Logger.log("HotWordsSearchActivity", "hotwords=" + hotWords.toString());
			LayoutInflater inflater = LayoutInflater.from(this);
			flowLayout.removeAllViews();
			for (int i = 0; i < hotWords.size(); i++) {
				// When appInfos is null, every hot word, including slots 5, 6, 9 and 10, becomes a
				// plain text chip.
				if (appInfos != null
						&& (i == 5 || i == 6 || i == 9 || i == 10)) {
					for (int j = 0; j < appInfos.size(); j++) {
						switch (i) {
							case 5 :
								if (((AppInfo) appInfos.get(j)).getSeque() == 1) {
									addAdvItem(inflater, j);
									searchOnly = false;
								}
								break;
							case 6 :
								if (((AppInfo) appInfos.get(j)).getSeque() == 2) {
									addAdvItem(inflater, j);
									searchOnly = false;
								}
								break;
							case 9 :
								if (((AppInfo) appInfos.get(j)).getSeque() == 3) {
									addAdvItem(inflater, j);
									searchOnly = false;
								}
								break;
							case 10 :
								if (((AppInfo) appInfos.get(j)).getSeque() == 4) {
									addAdvItem(inflater, j);
									searchOnly = false;
								}
								break;
							default :
								break;
						}
					}
				} else {
					// Density is truncated to an int, so density 1.5 gives 1 and 20x8 px padding,
					// while density 3 gives 60x24 px padding.
					int padding = (int) GlobalApp
							.getInstance()
							.getResources()
							.getDisplayMetrics().density;

					View view = inflater.inflate(R.layout.hotword, null);
					view.setPadding(padding * 20, padding * 8, padding * 20, padding
							* 8);
					((TextView) view.findViewById(R.id.tvHot)).setText((CharSequence) hotWords
							.get(i));
					// The listener receives the hot-word index, not the text.
					view.setOnClickListener(new HotWordClickListener(this, i));
					flowLayout.addView(view);

				}
			}
			hotWordsAdapter = new HotWordAdapter(this, hotWords, appInfos,
					imageLoader);
		} else if (type == 0 && hintWords != null) {
			Logger.log("HotWordsSearchActivity", "hintList=" + hintWords.toString());
			// A new adapter is built for every hint result, using hint_item2 rows with their text
			// in tv_item.
			hintAdapter = new ArrayAdapter(this, R.layout.hint_item2,
					R.id.tv_item, hintWords);
			searchInput.setAdapter(hintAdapter);
			hintAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * index is the app's position in appInfos, not its slot. Indexes 0 to 3 choose one of four
	 * backgrounds plus scaled padding, and index 4 or higher keeps the layout's defaults. For
	 * example, appInfos index 2 gets hotwords_adv_9_selector whatever its seque is.
	 */
	private void addAdvItem(LayoutInflater inflater, int index) {
		View view = inflater.inflate(R.layout.hotword_adv, null);
		LinearLayout llAdv = (LinearLayout) view.findViewById(R.id.llAdv);
		int padding = (int) GlobalApp.getInstance().getResources()
				.getDisplayMetrics().density;
		switch (index) {
			case 0 :
				llAdv.setBackgroundResource(R.drawable.hotwords_adv_5_selector);
				llAdv.setPadding(padding * 20, padding * 8, padding * 20, padding * 8);
				break;
			case 1 :
				llAdv.setBackgroundResource(R.drawable.hotwords_adv_6_selector);
				llAdv.setPadding(padding * 20, padding * 8, padding * 20, padding * 8);
				break;
			case 2 :
				llAdv.setBackgroundResource(R.drawable.hotwords_adv_9_selector);
				llAdv.setPadding(padding * 20, padding * 8, padding * 20, padding * 8);
				break;
			case 3 :
				llAdv.setBackgroundResource(R.drawable.hotwords_adv_10_selector);
				llAdv.setPadding(padding * 20, padding * 8, padding * 20, padding
						* 8);
				break;
			default :
				break;
		}
		TextView tvName = (TextView) view.findViewById(R.id.tvName);
		ImageView ivLogo = (ImageView) view.findViewById(R.id.ivLogo);
		// The listener receives the appInfos index of this tile.
		view.setOnClickListener(new AppItemClickListener(this, index));
		tvName.setText(((AppInfo) appInfos.get(index)).getName());
		imageLoader.displayImage(((AppInfo) appInfos.get(index)).getLogo(), ivLogo,
				imageOptions);
		flowLayout.addView(view);
	}

	/**
	 * TextUtils.isEmpty treats null like "", so a missing keyword shows the toast instead of
	 * opening results.
	 */
	void startSearch(String keyWord) {
		if (!TextUtils.isEmpty(keyWord)) {
			Intent intent = new Intent(HotWordsSearchActivity.this,
					SearchResultActivity.class);
			intent.putExtra("keyWord", keyWord);
			startActivity(intent);
		} else {
			Toast.makeText(HotWordsSearchActivity.this, "输入内容为空！", Toast.LENGTH_SHORT)
					.show();
		}
	}

	private void openAppDetail(int index) {
		// DetailActivity receives the chosen app and the whole list through static AppState, so
		// both must be set before it starts; "appId" carries the list index.
		AppState.currentApp = (AppInfo) appInfos.get(index);
		AppState.appList = appInfos;
		Intent intent = new Intent(HotWordsSearchActivity.this,
				DetailActivity.class);
		intent.putExtra("type", 0);
		intent.putExtra("appId", index);
		intent.putExtra("dataType", 1);
		intent.putExtra("category", 0);
		intent.putExtra("rankType", 0);
		intent.putExtra("pageNo", 1);
		intent.putExtra("total", totalCount);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	// 请求类型: 11 热词, 0 搜索提示, 16 应用列表
	protected final void requestData(String keyWord, int type) {
		int networkType = NetworkUtils.getNetworkType(HotWordsSearchActivity.this);
		if (type == 11) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			// Page size depends on display height: 1280 px gives 20 and 800 px gives 16.
			HotwordTask task = new HotwordTask(
					HotWordsSearchActivity.this,
					this,
					handler,
					networkType,
					(metrics.heightPixels > 900 ? 20 : 16),
					pageNo);
			// Overwrites total with the request type; onResult dispatches on this value.
			task.total = type;
			MyPopWindow.startPro(HotWordsSearchActivity.this, task.layoutId);
			// This activity was passed as the ResultCallback, so the finished task comes back
			// through onResult.
			new RequestTask(task);
		} else if (type == 0) {
			SearchTask task = new SearchTask(
					HotWordsSearchActivity.this,
					this,
					handler,
					networkType,
					keyWord, 0, 0, 1);
			task.total = type;
			MyPopWindow.startPro(HotWordsSearchActivity.this, task.layoutId);
			new RequestTask(task);
		} else if (type == 16) {
			// Requests the app list used for the tiles, with an empty keyword and fixed arguments.
			ResultTask task = new ResultTask(HotWordsSearchActivity.this,
					this, handler, 0,
					networkType,
					"", 0, 0, 1, 125, 4, 1);
			task.total = type;
			MyPopWindow.startPro(HotWordsSearchActivity.this, task.layoutId);
			new RequestTask(task);
		}

	}

	@Override
	protected final void initViews() {
		// Loading, empty-URI and failed images all show icon_loading; images are cached in memory
		// and on disk, and RGB_565 uses 2 bytes per pixel.
		imageOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_loading)
				.showImageForEmptyUri(R.drawable.icon_loading).showImageOnFail(R.drawable.icon_loading)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		setContentView(R.layout.layout_hotwords_2);
		changeButton = (Button) findViewById(R.id.btnChange);
		flowLayout = (FlowLayout) findViewById(R.id.flow);
		// Starts the 16-then-11 request chain. changeButton and flowLayout, which the replies use,
		// are already bound above this line.
		requestData("", 16);
		// 防止输入法自动打开
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// 键盘隐藏
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 语音识别参数设置
		recognizerParams = "appid=" + getString(R.string.app_id);
		// 语音识别
		recognizerDialog = new RecognizerDialog(
				HotWordsSearchActivity.this, recognizerParams);
		// 搜索按钮
		searchButton = (Button) findViewById(R.id.btnSearch);
		// 扫码按钮
		zxingButton = (ImageButton) findViewById(R.id.ibZxing);
		// 语音识别按钮
		voiceButton = (ImageButton) findViewById(R.id.ibVoice);
		// 搜索框
		searchInput = (AutoCompleteTextView) findViewById(R.id.actvSearch);
		// Hints appear after one typed character. The dropdown is a quarter of
		// AppState.screenSize[1] tall, so 1280 gives 320.
		searchInput.setThreshold(1);
		searchInput.setDropDownHeight(AppState.screenSize[1] / 4);
		searchInput.clearFocus();
		// 加载动画
		loadingLayout = (FrameLayout) findViewById(R.id.flDataLoading);
		// 删除键
		deleteButton = (Button) findViewById(R.id.btnDel);
		// 搜索框标题
		searchTitleLayout = (RelativeLayout) findViewById(R.id.searchTitle);
		emptyLayout = (RelativeLayout) findViewById(R.id.rlSearchEmpty);
		resultList = (LegendaryListView) findViewById(R.id.lvCommon);
		resultCountView = (TextView) findViewById(R.id.tvResultCount);
		backButton = (Button) findViewById(R.id.btnBack);
		resultContainer = (FrameLayout) findViewById(R.id.lvPart);
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(R.string.search);
		safeCheckBox = (CheckBox) findViewById(R.id.cbSafe);
		noAdvCheckBox = (CheckBox) findViewById(R.id.cbNoAdv);
		sortSpinner = (Spinner) findViewById(R.id.spSort);
		// 获取关键字
		keyWord = getIntent().getStringExtra("keyWord");
		searchTitleLayout.setVisibility(View.VISIBLE);
		backButton.setVisibility(View.VISIBLE);
		// 搜索关键字不为空的情况下请求数据
		if (!TextUtils.isEmpty(keyWord)) {
			// A passed keyword is forwarded to results at once, and the box is then filled so that
			// returning to this screen shows it.
			startSearch(keyWord);
			searchInput.setText(keyWord);
			searchInput.performCompletion();
			deleteButton.setVisibility(View.VISIBLE);
		}
		// The watcher is attached last, so the setText above does not reach it.
		searchInput.addTextChangedListener(textWatcher);
	}

	@Override
	protected final void initListeners() {
		// Every field used here is assigned in initViews, so that method must run first.
		changeButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		zxingButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		recognizerDialog.setListener(this);
		backButton.setOnClickListener(this);
		safeCheckBox.setOnCheckedChangeListener(new SafeSearchCheckListener(
				this));
		noAdvCheckBox.setOnCheckedChangeListener(new NoAdvCheckListener(this));
		// 搜索框按键监听
		searchInput.setOnKeyListener(new SearchKeyListener(this));
		searchInput.setOnItemClickListener(new HintItemClickListener(
				HotWordsSearchActivity.this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the scan started in onClick with request code 0 is
		// handled. An empty result shows a toast; any other text asks for confirmation before it
		// is opened.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				String content = data.getExtras().getString("result");
				if (TextUtils.isEmpty(content)) {
					ToastUtils.show(HotWordsSearchActivity.this, "无效二维码");
				} else {
					alertBuilder = new AlertDialog.Builder(this);
					alertBuilder.setMessage("是否打开:" + content)
							.setPositiveButton("打开",
									new OpenUrlListener(
											HotWordsSearchActivity.this, content))
							.setNegativeButton("算了",
									new HotWordsDismissListener(
											HotWordsSearchActivity.this)).create()
							.show();
				}
			}
		}
	}

	public TextWatcher textWatcher = new HotWordsTextWatcher(this);
	/**
	 * Created with this activity and passed to every request task.
	 */
	private final Handler handler = new HotWordsHandler(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnDel :// 清除搜索框,显示"语音搜索按钮"
				searchInput.setText("");
				searchButton.setVisibility(View.GONE);
				deleteButton.setVisibility(View.GONE);
				voiceButton.setVisibility(View.VISIBLE);
				break;
			case R.id.ibZxing :// 二维码扫描
				Intent openCameraIntent = new Intent(HotWordsSearchActivity.this,
						CaptureActivity.class);
				startActivityForResult(openCameraIntent, 0);
				break;
			case R.id.ibVoice :// 语音识别
				// The sample rate comes from preferences; a value other than the four listed
				// leaves the dialog's rate unchanged.
				String iat = PreferenceUtil.getStringWithDefault(
						getString(R.string.preference_key_iat_rate),
						getString(R.string.preference_default_iat_rate));
				if (iat.equals("rate8k")) {
					recognizerDialog.setSampleRate(SpeechConfig.RATE.rate8k);
				} else if (iat.equals("rate11k")) {
					recognizerDialog.setSampleRate(SpeechConfig.RATE.rate11k);
				} else if (iat.equals("rate16k")) {
					recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
				} else if (iat.equals("rate22k")) {
					recognizerDialog.setSampleRate(SpeechConfig.RATE.rate22k);
				}
				// Clears the box so that onResults appends to empty text.
				searchInput.setText(null);
				recognizerDialog.show();
				break;
			case R.id.btnSearch :// 搜索事件监听
				// Trimming means input of only spaces becomes empty and shows the toast.
				String keyWord = searchInput.getText().toString().trim();
				startSearch(keyWord);
				break;
			case R.id.btnBack :// 点击返回事件
				finish();
				overridePendingTransition(R.anim.push_right_out,
						R.anim.push_right_in);
				break;
			case R.id.btnChange :// 换一换
				// pageNo only advances while the button is enabled, but the request is sent either
				// way.
				if (changeButton.isEnabled()) {
					pageNo++;
				}
				requestData("", 11);
				break;
			default :
				break;
		}
	}

	@Override
	public void onEnd(SpeechError error) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Uses the same slot mapping as showHotWords. Every app with the matching seque is opened,
		// and the hot word is searched only when none matched. For example, position 9 with no
		// seque-3 app searches hotWords.get(9).
		if (appInfos != null
				&& (position == 5 || position == 6 || position == 9 || position == 10)) {
			for (int j = 0; j < appInfos.size(); j++) {
				switch (position) {
					case 5 :
						if (((AppInfo) appInfos.get(j)).getSeque() == 1) {
							openAppDetail(j);
							searchOnly = false;
						}
						break;
					case 6 :
						if (((AppInfo) appInfos.get(j)).getSeque() == 2) {
							openAppDetail(j);
							searchOnly = false;
						}
						break;
					case 9 :
						if (((AppInfo) appInfos.get(j)).getSeque() == 3) {
							openAppDetail(j);
							searchOnly = false;
						}
						break;
					case 10 :
						if (((AppInfo) appInfos.get(j)).getSeque() == 4) {
							openAppDetail(j);
							searchOnly = false;
						}
						break;
					default :
						break;
				}
			}
			if (searchOnly) {
				String keyWord = (String) hotWords.get(position);
				startSearch(keyWord);
			}
			searchOnly = true;
		} else {
			String keyWord = (String) hotWords.get(position);
			startSearch(keyWord);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.push_right_out,
					R.anim.push_right_in);
			return true;
		}
		return false;
	}

	@Override
	public void onResult(ApiTask task) {
		// Runs first for every result type.
		MyPopWindow.stopPro(0);
		if (task.total == 11) {
			changeButton.setBackgroundResource(R.drawable.btn_red_selector);
			HotwordResult hotwordResult = ((HotwordTask) task).result;
			// A null result leaves the old cloud in place; otherwise the new list replaces
			// hotWords and the flow is rebuilt.
			if (hotwordResult != null) {
				if (hotWords != null && hotWords.size() > 0) {
					hotWords.clear();
				}
				hotWords = hotwordResult.getHotWords();
				showHotWords(11);
			}
		} else if (task.total == 0) {
			// Replaces the hint list with this task's result before the dropdown is rebuilt.
			hintWords = (List) ((SearchTask) task).result;
			showHotWords(0);
		} else if (task.total == 16) {
			// A null result leaves appInfos as it was (null on first load), yet hot words are
			// still requested, so the flow then shows only plain chips.
			if (((ResultTask) task).result != null) {
				appInfos = ((ResultTask) task).result.getAppInfos();
				totalCount = appInfos.size();
			}
			requestData("", 11);
		}

	}

	@Override
	public void onResults(ArrayList results, boolean isLast) {
		// Joins the text of every partial result in this batch.
		StringBuilder builder = new StringBuilder();
		for (RecognizerResult result : (ArrayList<RecognizerResult>) results) {
			builder.append(result.text);
		}
		String content = builder.toString();
		Logger.logError("HotWordsSearchActivity", "content=" + content);
		// This removes every "。" in the string, not only the last one, so "a。b。" becomes "ab".
		if (content.endsWith("。")) {
			content = content.replace("。", "");
		}
		// The search and delete buttons replace the voice button only when text was recognised;
		// the text is appended to the box either way.
		if (!TextUtils.isEmpty(content)) {
			searchButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			voiceButton.setVisibility(View.GONE);
		}
		searchInput.append(content);
		// 光标移至最后
		searchInput.setSelection(searchInput.length());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 初始化下拉列表
		conditions = getResources().getStringArray(R.array.search_condition);
		// The spinner adapter is rebuilt from R.array.search_condition on each resume.
		conditionAdapter = new ArrayAdapter(this,
				R.layout.spinner_selected, conditions);
		conditionAdapter.setDropDownViewResource(R.layout.spinner);
		sortSpinner.setAdapter(conditionAdapter);
		sortSpinner.setOnItemSelectedListener(new HotWordsSortListener(this));
		// Defaults are safe 0, noAdv 1 and sort 0. The safe box is checked when safe is 1, and the
		// no-ads box is checked when noAdv is 0, which is the inverse.
		preferences = getSharedPreferences("select_condition",
				Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();
		safeValue = preferences.getInt("safe", 0);
		noAdvValue = preferences.getInt("noAdv", 1);
		sortValue = preferences.getInt("sort", 0);
		if (safeValue == 1) {
			safeCheckBox.setChecked(true);
		} else {
			safeCheckBox.setChecked(false);
		}
		if (noAdvValue == 0) {
			noAdvCheckBox.setChecked(true);
		} else {
			noAdvCheckBox.setChecked(false);
		}
		// The saved sort value is used as a spinner position, so it must be less than
		// conditions.length.
		sortSpinner.setSelection(sortValue);
	}
}
