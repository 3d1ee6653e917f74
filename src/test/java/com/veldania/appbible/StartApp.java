package com.veldania.appbible;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.veldania.appbible.activity.GuideActivity;
import com.veldania.appbible.activity.MainActivity;
import com.veldania.appbible.activity.SplashActivity;
import com.veldania.appbible.bean.AppInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Starts the app as the host would: the store stub, the splash, after its delay the guide (a first
 * run; its last page's button is pressed), then the main screen; prints what that shows.
 * mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
public class StartApp extends JobSupport {

	/** The texts under v, in screen order, of the views with this id (0: of all text views). */
	private static List<String> texts(View v, int id, List<String> into) {
		if (id == 0 ? v instanceof TextView : v.getId() == id)
			into.add(((TextView) v).getText().toString());
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			texts(((ViewGroup) v).getChildAt(i), id, into);
		return into;
	}

	private static String texts(View v, int id) {
		return String.join(" | ", texts(v, id, new ArrayList<String>()));
	}

	@Test
	public void start() {
		SplashActivity splash = start(SplashActivity.class);
		waitFor("the splash delay", splash::isFinishing);
		GuideActivity guide = next(splash, GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vpGuide);
		System.out.println("引导页: " + pages.getAdapter().getCount() + " 页，最后一页点击进入");
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		idle();
		click(guide, R.id.btnEnter);
		MainActivity main = next(guide, MainActivity.class);
		View tab = main.getTabHost().getCurrentView();
		AbsListView grid = (AbsListView) tab.findViewById(R.id.gvCommon);
		waitFor("the first list", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
		System.out.println("主界面标签: " + texts(main.findViewById(R.id.radiogroup), 0)
				+ "（当前: " + main.getTabHost().getCurrentTabTag() + "）");
		ViewGroup titles = (ViewGroup) tab.findViewById(R.id.tabs_indicator);
		System.out.println("推荐页: " + texts(titles, 0));
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((AppInfo) grid.getAdapter().getItem(i)).getName());
		System.out.println(((TextView) titles.getChildAt(0)).getText() + "列表: " + String.join(" | ", names)
				+ "（屏上可见: " + texts(grid, R.id.tvAppName) + "）");
	}
}
