/*
 * Drives ContentActivity through Robolectric. It reaches the screen either by tapping a
 * start-screen banner or grid cell, or by opening it directly with title, href and pd extras, and
 * it waits on gf_activity_content_wait before reading the list. The tests cover which category
 * popup each pd gets, loading further pages from the last row, switching category, opening an
 * essay, whether a page's pager adds the load-more row, and the TipsActivity that appears when a
 * list fails to load.
 */
package com.valnorix.flydouzuowen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.flydoutips.TipsActivity;
import com.valnorix.site.SiteServer;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest extends Screens {
	/**
	 * Title of the extra last row that loads the next page when tapped. The pager test shows it
	 * after pages whose pager holds a link, and not after a page with no pager.
	 */
	private static final String MORE = "点击加载更多内容...";

	/**
	 * Banners 0, 1 and 2 open 单元作文, 写作素材 and 写作指导, whose category lists the first test checks.
	 */
	private static ContentActivity banner(int iPosition) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Gallery gallery = main.findViewById(R.id.viewflow);
		gallery.getAdapter().getView(iPosition, null, gallery).performClick();
		return loaded(follow(main, ContentActivity.class), R.id.gf_activity_content_wait);
	}

	/**
	 * Skips the start screen. pd chooses the section's category popup, 0 to 2 as in newDataMore,
	 * and 100 chooses the zw_item page layout used by 初中作文.
	 */
	private static ContentActivity section(int iPd, String strHref) {
		Intent intent = new Intent().putExtra("title", "作文").putExtra("href", strHref).putExtra("pd", iPd);
		return loaded(open(ContentActivity.class, intent), R.id.gf_activity_content_wait);
	}

	/** An artlist_l page of one essay, then strPager. */
	private static String artlist(String strTitle, String strPager) {
		return "<div class=\"artlist_l\"><div class=\"artbox_l\"><p class=\"artbox_l_t\"><a href=\"http://www.zuowen.com/e/1.html\">"
				+ strTitle + "</a></p></div>" + strPager + "</div>";
	}

	/**
	 * Clicks rl_filter_fill inside the row, the view these tests tap both to open an essay and to
	 * load more.
	 */
	private static void tapRow(ListView lv, int iPosition) {
		row(lv, iPosition).findViewById(R.id.rl_filter_fill).performClick();
	}

	@Test
	public void eachBannerOffersItsOwnSectionsCategories() {
		// Each row matches the titles NewDataReady gives 单元作文, 写作素材 and 写作指导, in banner order.
		String[][] categories = { { "三年级上册", "三年级下册", "四年级上册" }, { "考场素材", "名人故事" },
				{ "写作方法", "开头结尾" } };
		for (int i = 0; i < 3; i++) {
			ContentActivity content = banner(i);
			assertTrue(((ListView) content.findViewById(R.id.lv_activity_content)).getAdapter().getCount() > 0);
			content.findViewById(R.id.btn_activity_content_more).performClick();
			assertEquals(Arrays.asList(categories[i]), texts(popup(), R.id.tv_choose_fill));
		}
	}

	@Test
	public void listLoadsMoreSwitchesCategoryAndOpensEssay() {
		ContentActivity content = banner(0);
		ListView lv = content.findViewById(R.id.lv_activity_content);
		assertEquals(Arrays.asList("我的妈妈", "秋天的校园", "我的文具盒", "我的好朋友", MORE),
				texts(lv, R.id.tv_filter_fill_title));
		assertEquals("作者：李小明", text(row(lv, 0), R.id.tv_filter_fill_author));

		// Row 4 is the load-more row. The next page's single essay takes its place, and no
		// load-more row follows it.
		tapRow(lv, 4);
		loaded(content, R.id.gf_activity_content_wait);
		assertEquals(Arrays.asList("我的妈妈", "秋天的校园", "我的文具盒", "我的好朋友", "第一次洗碗"),
				texts(lv, R.id.tv_filter_fill_title));

		content.findViewById(R.id.btn_activity_content_more).performClick();
		// Choosing a category replaces the list instead of appending to it, and it sets the screen
		// title to that category.
		choose("三年级下册");
		loaded(content, R.id.gf_activity_content_wait);
		assertEquals(Arrays.asList("假如我会飞"), texts(lv, R.id.tv_filter_fill_title));
		assertEquals("三年级下册", ((TextView) content.findViewById(R.id.tv_activity_content_title)).getText().toString());

		tapRow(lv, 0);
		// The essay's own link is passed on as the href extra of the next screen.
		assertEquals("http://www.zuowen.com/e/6.html", shadowOf(content).getNextStartedActivity().getStringExtra("href"));
	}

	@Test
	public void juniorListsUseTheZwItemPages() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.gv_activity_main);
		// Grid cell 5 is 初中作文, whose zuowen.com href makes MainActivity open ContentActivity with
		// pd 100.
		grid.performItemClick(row(grid, 5), 5, 5);
		ContentActivity content = loaded(follow(main, ContentActivity.class), R.id.gf_activity_content_wait);
		ListView lv = content.findViewById(R.id.lv_activity_content);
		assertEquals(Arrays.asList("我的班主任", "雨中的西湖", "学骑自行车", "我的同桌", MORE),
				texts(lv, R.id.tv_filter_fill_title));

		tapRow(lv, 4);
		loaded(content, R.id.gf_activity_content_wait);
		// The list still has five rows: four essays plus 难忘的一天, which took the load-more row's
		// place.
		assertEquals(5, lv.getAdapter().getCount());
		assertEquals("难忘的一天", text(row(lv, 4), R.id.tv_filter_fill_title));

		content.findViewById(R.id.btn_activity_content_more).performClick();
		choose("初二作文");
		loaded(content, R.id.gf_activity_content_wait);
		assertEquals(Arrays.asList("难忘的一天"), texts(lv, R.id.tv_filter_fill_title));
		tapRow(lv, 0);
		NewInfoActivity info = loaded(follow(content, NewInfoActivity.class), R.id.gf_activity_info_wait);
		assertEquals("难忘的一天", ((TextView) info.findViewById(R.id.tv_activity_info_title)).getText().toString());
	}

	@Test
	public void pagerWithOneLinkOrNoneEndsTheList() {
		String strNext = "<a href=\"http://www.zuowen.com/t/2\">下一页</a>";
		// The zw_item page and the first artlist page each carry a pager holding only a 下一页 link,
		// while the 开头结尾 page has no pager at all.
		SiteServer.serve("www.zuowen.com/t/zw", "<div class=\"zw_item\"><dl><dt><a href=\"http://www.zuowen.com/e/1.html\">"
				+ "甲</a></dt><dd>作者</dd></dl><div class=\"zw_page\">" + strNext + "</div></div>");
		SiteServer.serve("www.zuowen.com/t/art", artlist("乙", "<div class=\"artpage\">" + strNext + "</div>"));
		SiteServer.serve("www.zuowen.com/xiezuozd/kaitoujiewei", artlist("丙", ""));
		ListView lv = section(100, "http://www.zuowen.com/t/zw").findViewById(R.id.lv_activity_content);
		assertEquals(Arrays.asList("甲", MORE), texts(lv, R.id.tv_filter_fill_title));

		// pd 2 is 写作指导, whose popup offers 开头结尾.
		ContentActivity content = section(2, "http://www.zuowen.com/t/art");
		lv = content.findViewById(R.id.lv_activity_content);
		assertEquals(Arrays.asList("乙", MORE), texts(lv, R.id.tv_filter_fill_title));
		content.findViewById(R.id.btn_activity_content_more).performClick();
		choose("开头结尾");
		loaded(content, R.id.gf_activity_content_wait);
		assertEquals(Arrays.asList("丙"), texts(lv, R.id.tv_filter_fill_title));
	}

	@Test
	public void pageThatCannotBeHadOpensTips() {
		// The list address fails to load, so ContentActivity starts TipsActivity.
		TipsActivity tips = follow(section(0, "http://www.zuowen.com/nosuchlist"), TipsActivity.class);

		tips.findViewById(R.id.button_dialog_set).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(tips).getNextStartedActivity().getAction());
		tips.findViewById(R.id.button_dialog_restart).performClick();
		assertTrue(tips.isFinishing());
	}
}
