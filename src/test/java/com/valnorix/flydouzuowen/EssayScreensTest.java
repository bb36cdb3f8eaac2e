/*
 * Checks the two essay screens the way a user reaches them. NewInfoActivity is reached from a
 * banner's list, and InfoActivity from the 写人作文 grid cell through SearchActivity. The tests then
 * read the laid-out grid cells, the pinyin view under each cell and the saved favourites row.
 * CONTENT is the text both screens are expected to store, with its paragraphs joined by newlines.
 */
package com.valnorix.flydouzuowen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;

import com.valnorix.data.ToDoDB;
import com.valnorix.pinyin.covertpinyin;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * NewInfoActivity (zuowen.com essays) and InfoActivity (baobao88 essays): the 14-column grid,
 * reading mode and saving. The first essay's first paragraph is 26 characters, 28 cells with its
 * indent.
 */
@RunWith(RobolectricTestRunner.class)
public class EssayScreensTest extends Screens {
	/**
	 * The saved zuowen_content must equal this exactly, newlines included.
	 */
	private static final String CONTENT = "我的妈妈是一名小学老师，她每天都起得很早，忙个不停。\n"
			+ "早上，妈妈给我做好早饭，再骑车去学校上课。晚上回到家，她还要批改厚厚的作业本，常常忙到很晚。\n"
			+ "我爱我的妈妈，长大以后我也要像她一样，做一个认真又温柔的人。";

	/** The first essay, opened from the 单元作文 banner's list. */
	private static Intent zuowenEssay(MainActivity main) {
		Gallery gallery = main.findViewById(R.id.viewflow);
		gallery.getAdapter().getView(0, null, gallery).performClick();
		ContentActivity content = loaded(follow(main, ContentActivity.class), R.id.gf_activity_content_wait);
		ListView lv = content.findViewById(R.id.lv_activity_content);
		row(lv, 0).findViewById(R.id.rl_filter_fill).performClick();
		// Returns the Intent rather than the started screen, so each test can choose how far to
		// drive that screen's lifecycle.
		return shadowOf(content).getNextStartedActivity();
	}

	/** The first essay, opened from the 写人作文 list on baobao88. */
	private static Intent baobaoEssay(MainActivity main) {
		GridView grid = main.findViewById(R.id.gv_activity_main);
		grid.performItemClick(row(grid, 0), 0, 0);
		SearchActivity search = loaded(follow(main, SearchActivity.class), R.id.gf_activity_search);
		ListView lv = search.findViewById(R.id.lv_activity_search);
		lv.performItemClick(row(lv, 0), 0, 0);
		return shadowOf(search).getNextStartedActivity();
	}

	/** Checks the grid once the essay has loaded, then saves it. */
	private static void checkGridAndSave(Activity activity) {
		loaded(activity, R.id.gf_activity_info_wait);
		List<String> cells = texts((GridView) activity.findViewById(R.id.gv_activity_info),
				R.id.textview_secondfill_content);
		// Cells 0 and 1 are the paragraph indent, so the first character sits in cell 2.
		assertEquals("", cells.get(0));
		assertEquals("我", cells.get(2));
		// The 28-cell paragraph fills two rows exactly: the next one starts on row 3, indented.
		assertEquals("", cells.get(28));
		assertEquals("早", cells.get(30));

		activity.findViewById(R.id.btn_activity_info_save).performClick();
		assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		// select orders by _id descending, so moveToFirst lands on the row this save has just
		// inserted.
		Cursor cursor = new ToDoDB(activity).select();
		cursor.moveToFirst();
		assertEquals("我的妈妈", cursor.getString(cursor.getColumnIndex("zuowen_title")));
		assertEquals(CONTENT, cursor.getString(cursor.getColumnIndex("zuowen_content")));
	}

	@Test
	public void zuowenEssayShowsAsGridAndSaves() {
		ActivityController<NewInfoActivity> controller = Robolectric.buildActivity(NewInfoActivity.class,
				zuowenEssay(Robolectric.buildActivity(MainActivity.class).setup().get())).create();
		// The title comes with the page's result on the main looper, which has not run yet.
		controller.get().findViewById(R.id.btn_activity_info_save).performClick();
		assertEquals("没有需要收藏的内容！", ShadowToast.getTextOfLatestToast());
		// Finishing the lifecycle lets the page load, and after that the second save succeeds.
		checkGridAndSave(controller.start().postCreate(null).resume().get());
	}

	@Test
	public void baobaoEssayShowsAsGridAndSaves() {
		checkGridAndSave(open(InfoActivity.class, baobaoEssay(Robolectric.buildActivity(MainActivity.class).setup().get())));
	}

	@Test
	public void readingModeShowsPinyinOnBothEssayScreens() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The flag starts unset, so getPreferences gives "0", and both screens hide the pinyin
		// view and leave it empty.
		Activity[] essays = { open(NewInfoActivity.class, zuowenEssay(main)), open(InfoActivity.class, baobaoEssay(main)) };
		for (Activity essay : essays) {
			GridView grid = loaded(essay, R.id.gf_activity_info_wait).findViewById(R.id.gv_activity_info);
			View cell = row(grid, 2);
			assertEquals(View.GONE, cell.findViewById(R.id.textview_secondfill_content_pinyin).getVisibility());
			assertEquals("", text(cell, R.id.textview_secondfill_content_pinyin));
		}

		// The switch saves "1", and the screens opened after this point are the ones checked for
		// pinyin.
		main.findViewById(R.id.tv_activity_main_top_switch).performClick();
		assertEquals("阅读模式已开启：作文显示拼音", ShadowToast.getTextOfLatestToast());
		essays = new Activity[] { open(NewInfoActivity.class, zuowenEssay(main)), open(InfoActivity.class, baobaoEssay(main)) };
		for (Activity essay : essays) {
			GridView grid = loaded(essay, R.id.gf_activity_info_wait).findViewById(R.id.gv_activity_info);
			// Cell 4 is 妈, the third character after the two indent cells.
			View cell = row(grid, 4);
			assertEquals(View.VISIBLE, cell.findViewById(R.id.textview_secondfill_content_pinyin).getVisibility());
			assertEquals("mā", text(cell, R.id.textview_secondfill_content_pinyin));
			// "，" after 老师
			assertEquals("", text(row(grid, 13), R.id.textview_secondfill_content_pinyin));
		}
	}

	/** Saves roll for an interstitial (the stand-in never has one) and pause and resume report to Umeng. */
	@Test
	public void adsAndAnalyticsStopNoScreen() {
		ActivityController<NewInfoActivity> controller = Robolectric.buildActivity(NewInfoActivity.class,
				zuowenEssay(Robolectric.buildActivity(MainActivity.class).setup().get())).setup();
		NewInfoActivity info = loaded(controller.get(), R.id.gf_activity_info_wait);
		for (int i = 0; i < 60; i++) {
			info.findViewById(R.id.btn_activity_info_save).performClick();
			assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
		}
		// Driving pause and resume through the controller runs the Umeng calls in both callbacks
		// without ending the screen.
		controller.pause().stop().restart().start().resume();
		assertEquals(60, new ToDoDB(info).select().getCount());
		assertFalse(info.isFinishing());
	}

	@Test
	public void pinyinHasToneMarksAndNoneForOtherCharacters() {
		covertpinyin cpy = new covertpinyin();
		// 中 checks a first-tone mark, 绿 checks that ü is kept as a Unicode letter, and 我 checks
		// that the breve is replaced by a caron.
		assertEquals("zhōng", cpy.getPinYin("中"));
		assertEquals("lǜ", cpy.getPinYin("绿"));
		assertEquals("wǒ", cpy.getPinYin("我"));
		// Punctuation, Latin letters and digits have no reading, so getPinYin falls through to "".
		assertEquals("", cpy.getPinYin("，"));
		assertEquals("", cpy.getPinYin("a"));
		assertEquals("", cpy.getPinYin("7"));
	}
}
