/*
 * Runs the example as a user would see it and prints each step instead of asserting: the splash
 * text, the activity the splash starts, the title bar, and the text of every tab's page. It reuses
 * CommonLibraryTest's static helpers to start and read the screens.
 */
package com.pelrimex.common.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.veldania.appbible.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts the library's example: the splash, then the example page; prints what each shows.
 * mvn test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		ExampleFlashActivity flash = Robolectric.buildActivity(ExampleFlashActivity.class).setup().get();
		System.out.println("启动画面: " + CommonLibraryTest.text(flash));
		Intent next = CommonLibraryTest.runFlash(flash);
		System.out.println("3秒后前往: " + next.getComponent().getShortClassName());

		ExampleActivity example = CommonLibraryTest.startExample();
		// Only the back label and the title are read from views; "关于" is printed as fixed text.
		System.out.println("标题栏: " + ((TextView) example.findViewById(R.id.commontitle_btnLeftBaseButton)).getText()
				+ " | " + ((TextView) example.findViewById(R.id.commontitle_txtTitle)).getText() + " | 关于");
		ViewGroup tabs = (ViewGroup) example.findViewById(R.id.commontab_TabButtonContainer);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			ToggleButton tab = (ToggleButton) tabs.getChildAt(i);
			tab.performClick();
			// Idling after each click lets the tab switch finish before the current page's text is
			// read.
			shadowOf(android.os.Looper.getMainLooper()).idle();
			System.out.println("标签[" + tab.getText() + "]: " + CommonLibraryTest.text(example.getLocalActivityManager().getCurrentActivity()));
		}
	}
}
