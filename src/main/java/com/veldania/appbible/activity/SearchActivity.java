/*
 * Front search screen. Every edit of the input box sends a hint request, and the answer fills the
 * box's dropdown. Choosing search or a hint opens SearchResultActivity with the trimmed text under
 * the "keyWord" extra. Requests are SearchTask objects run through RequestTask with this activity
 * as ResultCallback, and task.total carries the request type so onResult can tell hint answers
 * apart. Text can also come from the speech dialog, whose result is appended to the box, or from
 * the QR scanner, whose result is offered as a link to open. Back asks before exiting the whole
 * app through GlobalApp.
 */
package com.veldania.appbible.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.zxing.CaptureActivity;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechConfig;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialog;
import com.iflytek.ui.RecognizerDialogListener;
import com.veldania.appbible.R;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.SearchTask;
import com.veldania.appbible.download.DownloadManager;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.PreferenceUtil;
import com.veldania.appbible.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener,
		RecognizerDialogListener, ResultCallback {
	/**
	 * Assigned in initViews; used to hide the keyboard after a search, after a hint tap and in
	 * onPause.
	 */
	InputMethodManager inputMethodManager;

	/**
	 * 提示信息列表
	 */
	List hintList = new ArrayList();

	/**
	 * 联想词列表适配器
	 */
	private ArrayAdapter hintAdapter;

	/**
	 * The search box. With threshold 1 its dropdown opens after one typed character and shows the
	 * list set in onResult.
	 */
	AutoCompleteTextView searchInput;

	/**
	 * 搜索
	 */
	Button searchButton;

	/**
	 * 语音搜索
	 */
	ImageButton voiceButton;

	/**
	 * 扫描二维码
	 */
	private ImageButton zxingButton;

	/**
	 * 清空输入框
	 */
	Button clearButton;

	/**
	 * Rebuilt for each scan result in onActivityResult.
	 */
	private AlertDialog.Builder dialogBuilder;

	/**
	 * Passed to every SearchTask, along with this activity as context and as callback.
	 */
	private final Handler handler = new SearchHandler(this);

	/**
	 * Empty: no view on this screen is redrawn on refresh.
	 */
	@Override
	public final void refresh() {
	}

	@Override
	protected final void handleDownloadIntent(Intent intent) {
	}

	/**
	 * 获取联想词
	 * 
	 * @param keyword
	 * @param type
	 *            : 0 时请求联想词
	 * @param pageNo
	 */
	protected final void requestData(String keyword, int type, int pageNo) {
		// The network type goes into the task unchanged. Unlike SearchResultActivity, a value of
		// -1 does not stop the request here.
		int netType = NetworkUtils.getNetworkType(this);
			if (type == 0) {
				// Only type 0 (hints) sends anything; the text watcher passes -1 as pageNo.
				SearchTask task = new SearchTask(
						this, this, handler, netType, keyword,
						pageNo, 0 ,1);
				// onResult reads total back to route the answer; 0 marks a hint list.
				task.total = type;
				// No reference to the task is kept; the answer comes back through onResult.
				new RequestTask(task);
			}
				
	}

	@Override
	protected final void initViews() {
		// Registered with GlobalApp so that GlobalApp.exitApp(), called from the exit dialog, also
		// covers this screen.
		GlobalApp.getInstance().addActivity(this);
		setContentView(R.layout.activity_search);
		// Keeps the keyboard closed when the screen opens, until the box is tapped.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		recognizerParams = "appid=" + getString(R.string.app_id);
		recognizerDialog = new RecognizerDialog(this, recognizerParams);
		searchButton = (Button) this.findViewById(R.id.btnSearch);
		zxingButton = (ImageButton) this.findViewById(R.id.ibZxing);
		voiceButton = (ImageButton) this.findViewById(R.id.ibVoice);
		searchInput = (AutoCompleteTextView) this
				.findViewById(R.id.actvSearch);
		// The dropdown appears from the first character, and its height is fixed at 300 pixels.
		searchInput.setThreshold(1);
		searchInput.setDropDownHeight(300);
		searchInput.clearFocus();
		searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				inputMethodManager.hideSoftInputFromWindow(searchInput
						.getWindowToken(), 0);
				String str = searchInput.getText().toString().trim();
				if (!TextUtils.isEmpty(str)) {
					searchInput.dismissDropDown();
					Intent intent = new Intent(SearchActivity.this
							.getParent(), SearchResultActivity.class);
					intent.putExtra("keyWord", str);
					startActivity(intent);
				}
			}
		});
		clearButton = (Button) this.findViewById(R.id.btnDel);
		// Type 11 matches no branch in requestData, so this call reads the network type and sends
		// no request.
		requestData("", 11, -1);
	}

	@Override
	protected final void initListeners() {
		searchButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		zxingButton.setOnClickListener(this);
		voiceButton.setOnClickListener(this);
		recognizerDialog.setListener(this);
		searchInput.addTextChangedListener(textWatcher);

		searchInput.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				return false;
			}
		});
		// Replaces the item listener set in initViews. Choosing a hint now goes through the search
		// button, which also refuses empty text and logs the query.
		searchInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				searchButton.performClick();
			}
		});
	}

	/**
	 * Calls requestData for every change of the text, including the setText(null) before voice
	 * input and the appends from speech results. So each edit sends one hint request with the
	 * whole current text.
	 */
	public TextWatcher textWatcher = new TextWatcher() {

		public void afterTextChanged(Editable s) {

		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			 requestData(s.toString(), 0, -1);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 is the one used to start CaptureActivity in onClick; the scanner's text
		// comes back in the "result" extra.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				Bundle bundle = data.getExtras();
				String content = bundle.getString("result");
				if (TextUtils.isEmpty(content)) {
					ToastUtils.show(SearchActivity.this, "无效二维码");
				} else {
					// The scanned text is shown as it is, and it only becomes a Uri when the open
					// button is pressed.
					dialogBuilder = new AlertDialog.Builder(
							SearchActivity.this);
					dialogBuilder.setMessage("是否打开:" + content)
							.setPositiveButton("打开",
									new OpenUrlListener(content))
							.setNegativeButton("算了", new CancelListener()).create()
							.show();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibZxing:
			Intent intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.btnDel:
			// Clearing also fires the text watcher, which sends a hint request for the empty
			// string.
			searchInput.setText("");
			break;
		case R.id.btnSearch:
			// Input of only whitespace trims to empty and is refused with a toast instead of
			// opening results.
			String str = searchInput.getText().toString().trim();
			Logger.debug("SearchActivity", "SEARCH_content=" + str);
			if (TextUtils.isEmpty(str)) {
				Toast.makeText(this,
						getResources().getString(R.string.can_not_be_empty),
						Toast.LENGTH_SHORT).show();
			} else {
				searchInput.dismissDropDown();
				Intent intent1 = new Intent(this,
						SearchResultActivity.class);
				intent1.putExtra("keyWord", str);
				startActivity(intent1);
				inputMethodManager.hideSoftInputFromWindow(searchInput
						.getWindowToken(), 0);
			}
			break;
		case R.id.ibVoice:
			// The sample rate preference is read each time the dialog opens. A stored value other
			// than the four names leaves the dialog's current rate unchanged.
			String rate = PreferenceUtil.getStringWithDefault(this
					.getString(R.string.preference_key_iat_rate),
					this.getString(R.string.preference_default_iat_rate));
			if (rate.equals("rate8k")) {
				recognizerDialog.setSampleRate(SpeechConfig.RATE.rate8k);
			} else if (rate.equals("rate11k")) {
				recognizerDialog.setSampleRate(SpeechConfig.RATE.rate11k);
			} else if (rate.equals("rate16k")) {
				recognizerDialog.setSampleRate(SpeechConfig.RATE.rate16k);
			} else if (rate.equals("rate22k")) {
				recognizerDialog.setSampleRate(SpeechConfig.RATE.rate22k);
			}
			// The box is emptied so the text appended in onResults replaces what was typed.
			searchInput.setText(null);
			recognizerDialog.show();
			break;
		default:
			break;
		}
	}

	private String recognizerParams;

	private RecognizerDialog recognizerDialog;

	@Override
	public void onResults(ArrayList list, boolean isLast) {
		StringBuilder builder = new StringBuilder();

		// The list holds RecognizerResult items, and their text pieces are joined in order.
		for (RecognizerResult recoResult : (ArrayList<RecognizerResult>) list) {
			builder.append(recoResult.text);
		}
		String content = builder.toString();
		Logger.e("SearchActivity", "content=" + content);
		// When the text ends with the ideographic full stop, every one in it is removed, not just
		// the last: "你好。再见。" becomes "你好再见". Text without a trailing one is kept whole.
		content = (content.endsWith("。")) ? content.replace("。", "") : content;
		// Appending fires the text watcher, so a hint request follows; the cursor is then moved to
		// the end.
		searchInput.append(content);
		searchInput.setSelection(searchInput.length());
	}

	@Override
	public void onEnd(SpeechError error) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.exit_app_title_str);
			final DownloadManager downloadManager = DownloadManager
					.getInstance();
			// Only the message changes with the number of running downloads; both versions offer
			// the same exit and cancel buttons.
			final int runningCount = downloadManager.runningCount();
			if (runningCount > 0) {
				builder.setMessage(R.string.exit_app_warning_unfinish);
			} else {// 没有正在下载的应用
				builder.setMessage(R.string.exit_app_warning_str);
			}

			builder.setPositiveButton(R.string.confirm_str, new ExitListener());
			builder.setNegativeButton(R.string.cancel_str, new DismissListener());
			builder.create().show();
			// Consuming the key keeps the default back handling from closing the screen; leaving
			// goes through the dialog's exit button.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the progress popup and hides the keyboard before the screen goes to the
		// background.
		MyPopWindow.stopPro(0);
		inputMethodManager.hideSoftInputFromWindow(searchInput
				.getWindowToken(), 0);
	}

	@Override
	public void onResult(ApiTask task) {
		MyPopWindow.stopPro(0);
		// Only hint answers (total 0) are handled. A null result leaves the previous dropdown in
		// place.
		if (task.total == 0) {
			hintList = ((SearchTask) task).result;
			if (hintList != null) {
				Logger.debug("SearchActivity", "hintList=" + hintList.toString());
				// A new adapter is built for each answer, so the dropdown shows the newest
				// answer's words.
				hintAdapter = new ArrayAdapter(this, R.layout.hint_item2,
						R.id.tv_item, hintList);
				searchInput.setAdapter(hintAdapter);
				hintAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 打开扫描结果
	 */
	class OpenUrlListener implements DialogInterface.OnClickListener {

		private String url;

		public OpenUrlListener(String url) {
			super();
			this.url = url;
		}

		public void onClick(DialogInterface dialog, int which) {
			// Uri.parse accepts any text, so an unusable link only shows up when startActivity
			// finds no handler.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Scanned plain text has no scheme that any app opens.
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException e) {
				ToastUtils.show(SearchActivity.this, "不是网络链接!");
			}
		}

	}

	/**
	 * 关闭
	 */
	class CancelListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}

	}

	/**
	 * 退出程序
	 */
	private class ExitListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// The dialog is dismissed first, then GlobalApp closes the app.
			GlobalApp.getInstance().exitApp();

		}
	}

	private class DismissListener implements DialogInterface.OnClickListener {

		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

}
