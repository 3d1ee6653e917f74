/*
 * Shows the comments for the app in AppState.currentApp page by page, and lets the user post one
 * with an overall rating, a free or paid choice and up to three named sub-ratings. Loading starts
 * from setUserVisibleHint, the refresh text, a network callback or a scroll to the end, all of
 * which call constructRequest(9). That starts a CommentTask for pageNo; onResult appends the
 * returned page to commList, and processData(9) refreshes the adapter. Posting builds a BmComment
 * and sends it through constructRequest(10); with a network it is also inserted at the top of the
 * list without waiting for the reply. processStatus reloads the app's state and enables input only
 * when the app is installed.
 */
package com.veldania.appbible.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veldania.appbible.AppState;
import com.veldania.appbible.R;
import com.veldania.appbible.app.GlobalApp;
import com.veldania.appbible.async.RequestTask;
import com.veldania.appbible.async.ResultCallback;
import com.veldania.appbible.bean.BmComment;
import com.veldania.appbible.bean.ResComment;
import com.veldania.appbible.net.NetworkUtils;
import com.veldania.appbible.custom.MyPopWindow;
import com.veldania.appbible.net.request.ApiTask;
import com.veldania.appbible.net.request.CommentTask;
import com.veldania.appbible.net.request.CommentTask2;
import com.veldania.appbible.utils.Logger;
import com.veldania.appbible.utils.PreferenceUtil;
import com.veldania.appbible.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 评论
 * 
 * 
 */
public class DetaiCommentFragment extends BaseFragment implements
		View.OnClickListener, AbsListView.OnScrollListener,
		RatingBar.OnRatingBarChangeListener, ResultCallback {
	private static final String TAG = "DetaiCommentFragment";
	private Button btnSubmit, btnOk, btnCancel;
	private ListView lvComment;// 评论列表
	private RelativeLayout rlNoData;
	private TextView tvRefresh;
	/**
	 * Id of the current app, refreshed from AppState.currentApp by processStatus and
	 * onInstalledCallback and sent with every page request.
	 */
	private int appId;// 应用ID
	private LinearLayout layout;
	private RatingBar rbRating;
	/**
	 * Overall rating in stars as last read from rbRating; submit reads the bar again before using
	 * it.
	 */
	private float star;
	private LinearLayout llRating;
	private ImageView ivFree, ivCost;
	private RelativeLayout rlcomm2, rlcomm3, rlcomm4;
	private TextView tv2, tv3, tv4;// 各评论的名称
	/**
	 * Holds -1 when no phone id has been saved in preferences.
	 */
	private int phoneId; // 手机id
	private String packName;
	private CommentsAdapter adapter;
	String nickName;// 用户昵称
	/**
	 * The current app's comma-separated "name:score" items. Their names label the sub-rating rows,
	 * and their count decides how many sub-ratings a new comment carries.
	 */
	private String recommDesc;
	private String appName;
	/**
	 * Both 256 (BOTTOM_LOADING_GONE_MSG, 2 << 7) and 4096 hide the bottom loading view; other
	 * messages are ignored. 4096 (no network, no onResult) also steps back a later page that a
	 * scroll asked for, so the next scroll asks for it again.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BOTTOM_LOADING_GONE_MSG:
				flBottomLoading.setVisibility(View.GONE);
				break;
			case 4096:
				if (pageNo > 1 && flBottomLoading.getVisibility() == View.VISIBLE) {
					pageNo--;
				}
				flBottomLoading.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	private final static int BOTTOM_LOADING_GONE_MSG = 2 << 7;
	/**
	 * Cleared in onStop and recomputed by processStatus; it gates posting and the rating hint
	 * toast.
	 */
	private boolean isInstalled; // 是否已安装
	private PopupWindow popupWindow;
	/**
	 * true means the free option; it is the default and is set again after each post.
	 */
	private boolean newFree = true;
	private int position = 0;
	/**
	 * Host activity, set by the one-argument constructor or in onCreate; the popup, the toasts and
	 * the adapter all use it.
	 */
	Activity mContext;

	/**
	 * Registers this fragment for clicks, scrolling and rating changes, so the views found by
	 * initViews must already exist.
	 */
	@Override
	protected void setListener() {
		// 设置监听器
		btnSubmit.setOnClickListener(this);
		lvComment.setOnScrollListener(this);
		rbRating.setOnRatingBarChangeListener(this);
		rbRating2.setOnRatingBarChangeListener(this);
		rbRating3.setOnRatingBarChangeListener(this);
		rbRating4.setOnRatingBarChangeListener(this);
		tvRefresh.setOnClickListener(this);
		llFree.setOnClickListener(this);
		llCost.setOnClickListener(this);
		llRating.setOnClickListener(this);
	}

	/**
	 * Only the overall bar updates star; the sub-rating bars are read directly by process when a
	 * comment is submitted.
	 */
	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		switch (ratingBar.getId()) {
		case R.id.rbRating:
			star = rbRating.getRating();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreated by the system through the no-argument constructor, the tab takes its host.
		if (mContext == null) {
			mContext = getActivity();
			imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			drawableEmpty = getResources().getDrawable(R.drawable.smile);
			drawableFailed = getResources().getDrawable(R.drawable.ic_cry);
		}
		// An empty nickname makes submit open the nickname popup instead of posting.
		nickName = PreferenceUtil.getStringWithDefault("nickName", "");
		phoneId = PreferenceUtil.getIntWithDefault("phoneId", -1);
	}

	/**
	 * Inflates detail_comment and looks up every view the other methods touch; setListener,
	 * processStatus, constructRequest and onResult would all fail on null views if they ran before
	 * it.
	 */
	@Override
	protected View initViews(LayoutInflater layoutInflater) {
		Logger.log(TAG, "onCreateView");
		layout = (LinearLayout) layoutInflater.inflate(R.layout.detail_comment,
				null);
		etComment = (EditText) layout.findViewById(R.id.etComment);
		btnSubmit = (Button) layout.findViewById(R.id.btnSubmit);
		lvComment = (ListView) layout.findViewById(R.id.lvComments);
		flBottomLoading = (FrameLayout) layout
				.findViewById(R.id.flDataLoading); // 底部加载布局
		rlNoData = (RelativeLayout) layout.findViewById(R.id.rlNoData);
		tvRefresh = (TextView) layout.findViewById(R.id.tvRefresh);
		// rbRating
		rbRating = (RatingBar) layout.findViewById(R.id.rbRating);
		rbRating2 = (RatingBar) layout.findViewById(R.id.rbRating2);
		rbRating3 = (RatingBar) layout.findViewById(R.id.rbRating3);
		rbRating4 = (RatingBar) layout.findViewById(R.id.rbRating4);
		rlcomm2 = (RelativeLayout) layout.findViewById(R.id.rlcomm2);
		rlcomm3 = (RelativeLayout) layout.findViewById(R.id.rlcomm3);
		rlcomm4 = (RelativeLayout) layout.findViewById(R.id.rlcomm4);
		tv2 = (TextView) layout.findViewById(R.id.tv2);
		tv3 = (TextView) layout.findViewById(R.id.tv3);
		tv4 = (TextView) layout.findViewById(R.id.tv4);
		ivFree = (ImageView) layout.findViewById(R.id.ivFree);
		ivCost = (ImageView) layout.findViewById(R.id.ivCost);
		llFree = (LinearLayout) layout.findViewById(R.id.llFree);
		llCost = (LinearLayout) layout.findViewById(R.id.llCost);
		llRating = (LinearLayout) layout.findViewById(R.id.llRating);
		return layout;
	}

	EditText etNickName;
	private LinearLayout llFree, llCost;

	/**
	 * Builds a fresh popup on each call. Its width is the screen width minus 20 and its height is
	 * three eighths of that plus 20, so a 1080-pixel screen gives 1060 by 417. It is shown 150
	 * pixels down from the top.
	 */
	private void initPopupWindow() {
		DisplayMetrics dm = new DisplayMetrics();
		mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;
		View view = mContext.getLayoutInflater().inflate(
				R.layout.popup_dialog_login, null, false);
		etNickName = (EditText) view.findViewById(R.id.etNick);

		btnCancel = (Button) view.findViewById(R.id.btnCancel);
		btnOk = (Button) view.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String nick = etNickName.getText().toString().trim();
				if (TextUtils.isEmpty(nick)) {
					ToastUtils.show(mContext, R.string.nick_empty);
					return;
				} else {
					// Saving the nickname does not post the comment; the user presses submit
					// again, which now passes the nickname check.
					nickName = nick;
					closePopupWindow();
					// 保存昵称到本地
					PreferenceUtil.setString("nickName", nick);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closePopupWindow();
			}
		});
		int width = screenWidth - 20;
		int higth = (width * 3 / 8) + 20;
		popupWindow = new PopupWindow(view, width, higth, true);
		// Touches outside the popup close it.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow
				.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.popup_bg));
		popupWindow.showAtLocation(layout, Gravity.TOP, 0, 150);
	}

	/**
	 * 关闭popup
	 */
	final void closePopupWindow() {
		// Does nothing when no popup exists or it is already closed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private InputMethodManager imm;
	private RatingBar rbRating2, rbRating3, rbRating4; // 梯队评论的ratebar
	private EditText etComment;

	// 以原有评论项的名称拼接评分栏的星级
	private String process(String comm, RatingBar rb) {
		// Rebuilds one "name:x" item from this bar on a 10-point scale, e.g. "speed:0" with 4.5
		// stars gives "speed:9". Input without exactly one colon gives "".
		String result = "";
		if (!TextUtils.isEmpty(comm)) {
			String[] scores = comm.split("\\:");
			if (scores != null && scores.length == 2) {
				result = scores[0] + ":" + (int) (rb.getRating() * 2);
			}
		}
		return result;
	}

   //评论内容
	private BmComment comm;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Posting checks run in order: the app is installed, the text is not empty, a nickname is
		// set. A failing check shows a message or the nickname popup and stops there.
		case R.id.btnSubmit:
			// 发表评论
			String content = etComment.getText().toString().trim();
			if (!isInstalled) {
				ToastUtils.show(mContext, R.string.comment_after_installed);
			} else {
				if (TextUtils.isEmpty(content)) {
					ToastUtils.show(mContext, R.string.comment_empty);
				} else {
					if (TextUtils.isEmpty(nickName)) {
						// 填写用户昵称
						showPopupWindow();
					} else {
						if (isInstalled) {
							// comm is a field because constructRequest(10) reads it to build the
							// CommentTask2.
							comm = new BmComment();
							comm.setAppId(appId);
							comm.setContent(content);
							comm.setUsername(nickName);

							comm.setPhoneId(phoneId);
							// 根评论的星级，此处都转化为10分制
							star = rbRating.getRating();
							// 3.5 stars becomes 7 on the 10-point scale the list divides back by 2.
							comm.setStargrade((int) (star * 2));
							comm.setFree(newFree);
							// Sub-ratings follow the order of the recommDesc items: the first
							// pairs with rbRating2, the second with rbRating3 and the third with
							// rbRating4, and items beyond three are dropped. For example,
							// "speed:0,ui:0" with bars at 4 and 2.5 gives "speed:8,ui:5". Without
							// a description, no recommend description is set.
							if (!TextUtils.isEmpty(recommDesc)) {
								String[] comments = recommDesc.split("\\,");
								String recomDesc = null;
								switch (comments.length) {
								case 1:
									recomDesc = process(comments[0], rbRating2);
									break;
								case 2:
									recomDesc = process(comments[0], rbRating2)
											+ ","
											+ process(comments[1], rbRating3);
									break;
								case 3:
									recomDesc = process(comments[0], rbRating2)
											+ ","
											+ process(comments[1], rbRating3)
											+ ","
											+ process(comments[2], rbRating4);
									break;
								default:
									recomDesc = process(comments[0], rbRating2)
											+ ","
											+ process(comments[1], rbRating3)
											+ ","
											+ process(comments[2], rbRating4);
									break;
								}
								comm.setRecommendDesc(recomDesc);
								Logger.e(TAG, "recomDesc=" + recomDesc);
							}
							comm.setCommentDate(new Date(System
									.currentTimeMillis()));
							// 向服务器发起请求
							constructRequest(10, null);

							// 刷新列表数据
							int state = NetworkUtils.getNetworkType(GlobalApp
									.getInstance());
							// constructRequest(10) above has already sent comm when a network
							// exists. This same check decides the local insert, so without a
							// network nothing is sent and the list stays as it was.
							if (state != -1) {
								// 正常显示
								rlNoData.setVisibility(View.GONE);
								lvComment.setVisibility(View.VISIBLE);
								if (commList == null) {
									commList = new ArrayList<BmComment>();
								}
								// Index 0 puts the new comment first; the list object is the
								// adapter's own, so notifyDataSetChanged shows it.
								commList.add(0, comm);
								// The adapter is created here when no page has loaded yet.
								adapter = (CommentsAdapter) lvComment
										.getAdapter();
								if (adapter == null) {
									adapter = new CommentsAdapter(mContext,
											commList);
									lvComment.setAdapter(adapter);
								}
								adapter.notifyDataSetChanged();
								// 提示成功
								etComment.setText("");
								ToastUtils.show(mContext, R.string.comment_submit_ok);
								// 隐藏键盘
								imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
								// 重置
								rbRating.setRating(2.0f);
								// Together with the overall bar set to 2 stars just above, this
								// resets the form. Sub-ratings go back to 0, and both price icons
								// show as unselected while newFree returns to true.
								rbRating2.setRating(0.0f);
								rbRating3.setRating(0.0f);
								rbRating4.setRating(0.0f);
								ivFree.setImageResource(R.drawable.unselected1);
								ivCost.setImageResource(R.drawable.unselected1);
								newFree=true;
								
							}
						}
					}
				}
			}

			break;
		case R.id.llRating:
			// Only explains why rating is blocked; when the app is installed, this click does
			// nothing.
			if (!isInstalled) {
				String sb = String.format(getResources().getString(
						R.string.rating_lips), appName);
				ToastUtils.show(mContext, sb);
			}
			break;
		case R.id.llFree:
			newFree=true;
			ivFree.setImageResource(R.drawable.selected1);
			ivCost.setImageResource(R.drawable.unselected1);
			break;
		case R.id.llCost:
			newFree=false;
			ivFree.setImageResource(R.drawable.unselected1);
			ivCost.setImageResource(R.drawable.selected1);
			break;
		case R.id.tvRefresh:
			// Retries the current page, which is 1 unless a scroll has moved it on.
			constructRequest(9, "");
			break;
		default:
			break;
		}
	}

	// 星级的显示
	private void setCommStar(String comm, RelativeLayout rlcomm, TextView tv) {
		// Shows a sub-rating row labelled with the item's name for well-formed "name:score" items;
		// malformed items leave the row as it was, and rows are never hidden here.
		if (!TextUtils.isEmpty(comm)) {
			String[] scores = comm.split("\\:");
			if (scores != null && scores.length == 2) {
				rlcomm.setVisibility(View.VISIBLE);
				tv.setText(scores[0]);
			}
		}
	}

	private void showPopupWindow() {
		// A new popup is built whenever none is showing, replacing any earlier one.
		if (popupWindow == null || !popupWindow.isShowing()) {
			initPopupWindow();
		}
	}

	/**
	 * Only cmd 9 is handled. The adapter is made once over commList and later calls just notify
	 * it, so commList must stay the same object afterwards; clearing it in place keeps the two in
	 * step.
	 */
	@Override
	protected void processData(int cmd) {
		switch (cmd) {
		case 9:
			if (commList != null) {
				adapter = (CommentsAdapter) lvComment.getAdapter();
				if (adapter == null) {
					adapter = new CommentsAdapter(mContext, commList);
					lvComment.setAdapter(adapter);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	private int pageNo = 1; // 当前页码
	private int commCount = 0; // 评论总数
	FrameLayout flBottomLoading;
	private boolean showBigProgress = true;
	private Drawable drawableFailed;
	private Drawable drawableEmpty;
	private List commList;

	@Override
	protected void constructRequest(int cmd, String data) {
		// key stays -1 except on the first load, when R.id.llComment asks for the big loading
		// view. showBigProgress is never set back, so later loads don't show it.
		int key = -1;
		Context context = GlobalApp.getInstance();
		int netWorkType = NetworkUtils.getNetworkType(context);
		// Without a network, only the first page shows the failure screen; a request for a later
		// page sends nothing here.
		if (netWorkType == -1 && pageNo == 1) {
			// 显示
			rlNoData.setVisibility(View.VISIBLE);
			lvComment.setVisibility(View.GONE);
			tvRefresh.setText(R.string.net_error);
			tvRefresh.setCompoundDrawablesWithIntrinsicBounds(null,
					drawableFailed, null, null); // 无网络

		} else {
			if (cmd == 9) {
				// 设置大loading的图
				if (showBigProgress) {
					key = R.id.llComment;
					showBigProgress = false;
				}
				// 向服务器发起请求,获取数据
				CommentTask task = new CommentTask(mContext, this, handler,
						appId, key, netWorkType, pageNo);
				// total carries the command number to the task.
				task.total = cmd;
				// The progress popup started here is stopped in onResult and onPause.
				MyPopWindow.startPro(mContext, task.layoutId);
				new RequestTask(task);
			} else if (cmd == 10) {
				// 发表评论
				CommentTask2 task = new CommentTask2(mContext, this, handler,
						netWorkType, comm);
				// CommentTask2 was built from the comm field, so onClick sets comm before calling
				// with 10.
				task.total = cmd;
				MyPopWindow.startPro(mContext, task.layoutId);
				new RequestTask(task);

			}
		}
	}

	@Override
	public void onResult(ApiTask task) {
		// Runs for both task types, but only a CommentTask result changes the list or the screens.
		MyPopWindow.stopPro(0L);
		// 隐藏加载布局
		if (flBottomLoading.getVisibility() == View.VISIBLE) {
			flBottomLoading.setVisibility(View.GONE);
		}
		try {
			if (task instanceof CommentTask) {
				ResComment model = ((CommentTask) task).result;
				List list = model.getComments();
				// Total across all pages; zero shows the empty screen inviting a first comment,
				// whatever the page list holds.
				commCount = model.getComCount();
				// 评论总数为0, 显示无数据页面
				if (commCount == 0) {
					rlNoData.setVisibility(View.VISIBLE);
					lvComment.setVisibility(View.GONE);
					tvRefresh.setText(R.string.first_comment);
					tvRefresh.setCompoundDrawablesWithIntrinsicBounds(null,
							drawableEmpty, null, null); // 无数据
				} else if (list == null) {
					//刷新失败
					if (pageNo == 1) {
						// 无数据布局
						rlNoData.setVisibility(View.VISIBLE);
						// A null list means the page failed; on the first page the failure screen
						// replaces the list.
						lvComment.setVisibility(View.GONE);
						tvRefresh.setText(R.string.load_comment_failed);
						tvRefresh.setCompoundDrawablesWithIntrinsicBounds(null,
								drawableFailed, null, null); // 无数据
					}
					//刷新非第一页失败
					if (pageNo >1) {
						// A failed later page steps back so the next scroll asks for the same page
						// again.
						pageNo--;
					}
				} else {
					lvComment.setVisibility(View.VISIBLE);
					// 隐藏刷新页面
					rlNoData.setVisibility(View.GONE);
					//刷新得到数据,第一页创建集合
					if (commList == null) {
						// The first page's list object becomes commList, and the adapter made in
						// processData(9) keeps this same object.
						commList = list;
					} else {
						commList.addAll(list);
					}
					processData(9);
				}
			}
		} catch (NullPointerException e) {
			// A null result ends here without changing the screen; a later page is stepped back
			// so the next scroll asks for it again.
			if (pageNo > 1) {
				pageNo--;
			}
			e.printStackTrace();
		}
	}

	@Override
	protected void onInstalledCallback(Context context, Intent intent) {
		// position is read from the intent extra, and appId is taken from the current app.
		position = intent.getIntExtra("appId", 0);
		appId = AppState.currentApp.getId();
		if (appId == appId) {
			// Marks the app installed and reapplies processStatus, which enables the comment box
			// and rating bars.
			isInstalled = true;
			processStatus();
		}
	}

	@Override
	protected void onNetworkCallback(Context context, Intent intent) {
		int state = intent.getIntExtra("netstate", -1);
		switch (state) {
		// For netstate 1050 or 1052, reloads only when nothing is listed, since a reload appends
		// the current page again to a non-empty list.
		case 1050:
		case 1052:

			if (commList == null || commList.size() == 0) {
				constructRequest(9, "");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDownloadCallback(Context context, Intent intent) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			// For example, with 20 comments loaded and the last visible index at 19, count is 20
			// and page 2 is requested. The bottom loading view shows until onResult or the handler
			// hides it.
			int count = view.getLastVisiblePosition() + 1;
			if (commList != null) {
				if (count == commList.size()) {
					// 加载下一页
					pageNo++;
					// 显示底部加载布局
					flBottomLoading.setVisibility(View.VISIBLE);
					constructRequest(9, "");
				}
			} else {
				// With no list yet there is nothing to page; the bottom loading view is hidden
				// now, and again by a handler message after 1500 ms.
				flBottomLoading.setVisibility(View.GONE);
				handler.sendEmptyMessageDelayed(BOTTOM_LOADING_GONE_MSG, 1500);
			}
			break;
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		Logger.log(TAG, "setUserVisibleHint=" + isVisibleToUser);
		// Becoming visible reloads app state and requests pageNo, which the hidden branch reset to
		// 1.
		if (isVisibleToUser) {
			// 第一页显示, 刷新大loading
			processStatus();
			constructRequest(9, "");
		} else {
			// 第一页隐藏，清空列表，再次显示,刷新大loading
			pageNo = 1;
			// The list is cleared in place so the adapter keeps the same object; showBigProgress
			// stays false, so the big loading view is not shown on return.
			if (commList != null) {
				commList.clear();
				adapter.notifyDataSetChanged();
			}
			if (imm != null && etComment != null) {
				// 隐藏键盘
				imm.hideSoftInputFromWindow(etComment.getWindowToken(), 0);
			}
		}

	}

	/**
	 * This constructor sets mContext, imm and the state drawables; after the no-argument one,
	 * onCreate sets them from the host.
	 */
	public DetaiCommentFragment(Activity context) {
		super();
		mContext = context;
		imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		drawableEmpty = mContext.getResources().getDrawable(R.drawable.smile);
		drawableFailed = mContext.getResources().getDrawable(R.drawable.ic_cry);
	}

	public DetaiCommentFragment() {
		super();
	}

	private void processStatus() {
		// Does nothing while no current app is set.
		if (AppState.currentApp != null) {
			packName = AppState.currentApp.getInsPack();
			appId = AppState.currentApp.getId();
			// The app counts as installed when its package name is a key in
			// AppState.installedApps.
			isInstalled = AppState.installedApps.containsKey(packName);
			recommDesc = AppState.currentApp.getRecommendDesc();
			appName = AppState.currentApp.getName();
			// Shows up to three sub-rating rows named by recommDesc, matching the three bars used
			// at submit.
			if (!TextUtils.isEmpty(recommDesc)) {
				String[] comments = recommDesc.split("\\,");
				switch (comments.length) {
				case 1:
					setCommStar(comments[0], rlcomm2, tv2);
					break;
				case 2:
					setCommStar(comments[0], rlcomm2, tv2);
					setCommStar(comments[1], rlcomm3, tv3);
					break;
				case 3:
					setCommStar(comments[0], rlcomm2, tv2);
					setCommStar(comments[1], rlcomm3, tv3);
					setCommStar(comments[2], rlcomm4, tv4);
					break;
				default:
					setCommStar(comments[0], rlcomm2, tv2);
					setCommStar(comments[1], rlcomm3, tv3);
					setCommStar(comments[2], rlcomm4, tv4);
					break;
				}
			}
			Logger.e(TAG, "isInstalled=" + isInstalled);
			// For an installed app, the comment box becomes editable and focused and the rating
			// bars become live; otherwise both are disabled.
			if (isInstalled) {
				etComment.setEnabled(true);
				etComment.requestFocus();
				etComment.setFocusableInTouchMode(true);
				rbRating.setEnabled(true);
				rbRating2.setEnabled(true);
				rbRating3.setEnabled(true);
				rbRating4.setEnabled(true);
			} else {
				rbRating.setEnabled(false);
				rbRating2.setEnabled(false);
				rbRating3.setEnabled(false);
				rbRating4.setEnabled(false);
				etComment.setFocusable(false);
				etComment.setEnabled(false);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-reads install state on each resume, since onStop clears isInstalled.
		processStatus();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes any progress popup left open by an unfinished request.
		MyPopWindow.stopPro(0L);
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stays false until onResume recomputes it through processStatus.
		isInstalled = false;
	}

}
