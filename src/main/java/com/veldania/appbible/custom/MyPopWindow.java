package com.veldania.appbible.custom;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * The loading popup: a spinner shown over a view of the current screen. One shows at a time.
 */
public final class MyPopWindow {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	private static final Runnable dismissTask = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};
	private static PopupWindow popup;
	private static View anchor;

	private MyPopWindow() {
	}

	/**
	 * Shows the spinner over the view anchorId of context (an Activity). An id naming no view
	 * (0, -1) shows nothing. A view not yet attached gets the spinner once it is. While the
	 * spinner shows over the same view, another call changes nothing.
	 */
	public static void startPro(Context context, int anchorId) {
		handler.removeCallbacks(dismissTask);
		if (!(context instanceof Activity)) {
			return;
		}
		final Activity activity = (Activity) context;
		final View view = activity.findViewById(anchorId);
		if (view == null || (popup != null && anchor == view)) {
			return;
		}
		dismiss();
		final PopupWindow window = new PopupWindow(new ProgressBar(activity),
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup = window;
		anchor = view;
		// post runs once the view is attached, so a call from onCreate waits for the window.
		view.post(new Runnable() {
			@Override
			public void run() {
				if (popup != window || view.getWindowToken() == null || activity.isFinishing()) {
					return;
				}
				View content = window.getContentView();
				content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
				int[] location = new int[2];
				view.getLocationInWindow(location);
				// The anchors are whole pages; pages of one pager share an id, and the one found
				// may lie to the side of the shown page, so only its height is followed.
				window.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0,
						location[1] + (view.getHeight() - content.getMeasuredHeight()) / 2);
			}
		});
	}

	/**
	 * Hides the spinner after delay ms (at once for 0). Does nothing when none shows.
	 */
	public static void stopPro(long delay) {
		handler.removeCallbacks(dismissTask);
		if (delay > 0) {
			handler.postDelayed(dismissTask, delay);
		} else {
			dismiss();
		}
	}

	private static void dismiss() {
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		popup = null;
		anchor = null;
	}
}
