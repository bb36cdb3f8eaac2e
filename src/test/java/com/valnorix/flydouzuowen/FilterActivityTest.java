/*
 * Exercises FilterActivity as reached from the start screen's filter button. The screen opens with
 * a default list, takes age, type and size picks from popups, loads the list for the joined codes,
 * appends further pages from its last row, and starts ContentActivity or NewInfoActivity. Every
 * step that loads waits on gf_activity_filter_wait before the rows are read.
 */
package com.valnorix.flydouzuowen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.site.SiteServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FilterActivityTest extends Screens {
	private static final String MORE = "点击加载更多内容...";

	private static FilterActivity filter() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_activity_main_top_filter).performClick();
		return loaded(follow(main, FilterActivity.class), R.id.gf_activity_filter_wait);
	}

	/**
	 * Taps a filter field to open its popup, then picks the entry with that title.
	 */
	private static void pick(FilterActivity filter, int iId, String strTitle) {
		filter.findViewById(iId).performClick();
		choose(strTitle);
	}

	@Test
	public void filterLoadsTheJoinedCodes() {
		FilterActivity filter = filter();
		ListView lv = filter.findViewById(R.id.lv_activity_filter);
		// The list holds four essays and the load-more row.
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals(MORE, text(row(lv, 4), R.id.tv_filter_fill_title));

		// Filtering with nothing picked shows a toast instead of loading.
		filter.findViewById(R.id.btn_activity_filter).performClick();
		assertEquals("请选择后再筛选", ShadowToast.getTextOfLatestToast());

		pick(filter, R.id.tv_activity_filter_age, "三年级");
		pick(filter, R.id.tv_activity_filter_type, "写人");
		// A pick shows its title in the field it was made from.
		assertEquals("三年级", ((TextView) filter.findViewById(R.id.tv_activity_filter_age)).getText().toString());
		filter.findViewById(R.id.btn_activity_filter).performClick();
		loaded(filter, R.id.gf_activity_filter_wait);
		assertEquals(Arrays.asList("我的妈妈", "我的好朋友"), texts(lv, R.id.tv_filter_fill_title));
	}

	@Test
	public void pagerWithOneLinkOrNoneEndsTheList() {
		String strEssay = "<div class=\"zw_item\"><dl><dt><a href=\"http://k.zuowen.com/zw/1.html\">甲</a></dt><dd>作者</dd></dl>";
		// g1 and g2 are the age codes for 一年级 and 二年级 that FilterActivity joins after its list
		// URL. g1's page has no pager, and g2's page has a pager with one 下一页 link.
		SiteServer.serve("k.zuowen.com/list/xx/g1", strEssay + "</div>");
		SiteServer.serve("k.zuowen.com/list/xx/g2", strEssay + "<div class=\"zw_page\"><a href=\"?p=2\">下一页</a></div></div>");
		FilterActivity filter = filter();
		ListView lv = filter.findViewById(R.id.lv_activity_filter);
		pick(filter, R.id.tv_activity_filter_age, "一年级");
		filter.findViewById(R.id.btn_activity_filter).performClick();
		loaded(filter, R.id.gf_activity_filter_wait);
		assertEquals(Arrays.asList("甲"), texts(lv, R.id.tv_filter_fill_title));

		pick(filter, R.id.tv_activity_filter_age, "二年级");
		filter.findViewById(R.id.btn_activity_filter).performClick();
		loaded(filter, R.id.gf_activity_filter_wait);
		assertEquals(Arrays.asList("甲", MORE), texts(lv, R.id.tv_filter_fill_title));
	}

	@Test
	public void filteredListLoadsMoreAndOpensEssay() {
		FilterActivity filter = filter();
		ListView lv = filter.findViewById(R.id.lv_activity_filter);
		// 100字 is the size code s1.
		pick(filter, R.id.tv_activity_filter_size, "100字");
		filter.findViewById(R.id.btn_activity_filter).performClick();
		loaded(filter, R.id.gf_activity_filter_wait);
		assertEquals(5, lv.getAdapter().getCount());

		row(lv, 4).findViewById(R.id.rl_filter_fill).performClick();
		loaded(filter, R.id.gf_activity_filter_wait);
		// Load-more appends the next page's four essays and a new load-more row after the first
		// four, nine rows in all.
		assertEquals(Arrays.asList("我的妈妈", "秋天的校园", "我的文具盒", "我的好朋友", "第一次洗碗", "假如我会飞",
				"我的爷爷", "美丽的小河", MORE), texts(lv, R.id.tv_filter_fill_title));

		// Row 7 is 美丽的小河, from the appended page, so appended rows open essays too.
		row(lv, 7).findViewById(R.id.rl_filter_fill).performClick();
		NewInfoActivity info = loaded(follow(filter, NewInfoActivity.class), R.id.gf_activity_info_wait);
		assertEquals("美丽的小河", ((TextView) info.findViewById(R.id.tv_activity_info_title)).getText().toString());
	}

	@Test
	public void morePopupOpensTheSectionAtItsPosition() {
		FilterActivity filter = filter();
		filter.findViewById(R.id.btn_activity_filter_more).performClick();
		// 写作指导 is position 2 of newDataMore, so it is passed as pd 2 together with that entry's
		// href.
		choose("写作指导");
		Intent intent = shadowOf(filter).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(2, intent.getIntExtra("pd", -1));
		assertEquals("http://www.zuowen.com/xiezuozd/xiezuofa", intent.getStringExtra("href"));
	}
}
