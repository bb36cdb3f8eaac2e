/*
 * Walks every exit of the start screen in one test. It reads each Intent that MainActivity starts
 * and the stored reading-mode flag, instead of driving the screens that are started.
 */
package com.valnorix.flydouzuowen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Gallery;
import android.widget.GridView;

import cn.itcast.service.PreferencesService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Screens {

	@Test
	public void startOpensEveryScreen() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		main.findViewById(R.id.tv_activity_main_top_my).performClick();
		follow(main, SaveActivity.class);
		main.findViewById(R.id.tv_activity_main_top_filter).performClick();
		follow(main, FilterActivity.class);

		// The flag starts at its default "0", so two taps take it to "1" and back, and the second
		// toast reports reading mode off.
		main.findViewById(R.id.tv_activity_main_top_switch).performClick();
		assertEquals("1", new PreferencesService(main).getPreferences().get("yuedu"));
		main.findViewById(R.id.tv_activity_main_top_switch).performClick();
		assertEquals("0", new PreferencesService(main).getPreferences().get("yuedu"));
		assertEquals("阅读模式已关闭", ShadowToast.getTextOfLatestToast());

		GridView grid = main.findViewById(R.id.gv_activity_main);
		// Cell 0 is a baobao88 list, so it opens SearchActivity with search 0 and the cell's
		// title.
		grid.performItemClick(row(grid, 0), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(0, intent.getIntExtra("search", -1));
		assertEquals("写人作文", intent.getStringExtra("title"));
		// The last cell, 初中作文, is the zuowen.com list, so it opens ContentActivity with pd 100.
		int iLast = grid.getAdapter().getCount() - 1;
		grid.performItemClick(row(grid, iLast), iLast, iLast);
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(100, intent.getIntExtra("pd", -1));

		Gallery gallery = main.findViewById(R.id.viewflow);
		// Banner 1 hands ContentActivity the 写作素材 section as pd 1.
		gallery.getAdapter().getView(1, null, gallery).performClick();
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals("写作素材", intent.getStringExtra("title"));
		assertEquals(1, intent.getIntExtra("pd", -1));
	}
}
