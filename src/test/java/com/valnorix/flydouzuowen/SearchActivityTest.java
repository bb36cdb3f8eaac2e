/*
 * Tests SearchActivity in both modes: the category list opened from the start screen's grid, and
 * the keyword search opened from the favourites' search box. Pages come from SiteServer, four
 * essays each, so the expected titles and row counts follow from its essays and that page size.
 * Every fetch is awaited with loaded, which runs the main looper until the screen's wait view is
 * hidden.
 */
package com.valnorix.flydouzuowen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.valnorix.site.SiteServer;

import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends Screens {
	/**
	 * MORE labels the row after the last result, whose tap loads the next page; FALLBACK labels
	 * the row that search mode puts first.
	 */
	private static final String MORE = "点击加载更多内容...";
	private static final String FALLBACK = "没找到就点这里";

	/** The 写人作文 list from the start screen's grid: SearchActivity in list mode. */
	private static SearchActivity list() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		GridView grid = main.findViewById(R.id.gv_activity_main);
		grid.performItemClick(row(grid, 0), 0, 0);
		return loaded(follow(main, SearchActivity.class), R.id.gf_activity_search);
	}

	/** A search from the favourites' search box: SearchActivity in search mode. */
	private static SearchActivity search(String strKeyword) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_activity_main_top_my).performClick();
		SaveActivity save = follow(main, SaveActivity.class);
		((EditText) save.findViewById(R.id.edt_activity_save_search)).setText(strKeyword);
		save.findViewById(R.id.btn_activity_save_search).performClick();
		return loaded(follow(save, SearchActivity.class), R.id.gf_activity_search);
	}

	private static void searchFor(SearchActivity search, String strKeyword) {
		((EditText) search.findViewById(R.id.edt_activity_search)).setText(strKeyword);
		search.findViewById(R.id.btn_activity_search_search).performClick();
		loaded(search, R.id.gf_activity_search);
	}

	private static void tap(ListView lv, int iPosition) {
		lv.performItemClick(row(lv, iPosition), iPosition, iPosition);
	}

	@Test
	public void searchListsMatchesAfterTheFallbackRowAndLoadsMore() {
		// With four results a page, the first page holds FALLBACK, four matches and MORE: six
		// rows.
		SearchActivity search = search("我们");
		ListView lv = search.findViewById(R.id.lv_activity_search);
		assertEquals(Arrays.asList(FALLBACK, "秋天的校园", "我的好朋友", "第一次洗碗", "美丽的小河", MORE),
				texts(lv, R.id.tv_search_fill));

		// Row 5 is MORE; the next four matches go in before it, giving 1 + 8 + 1 = 10 rows.
		tap(lv, 5);
		loaded(search, R.id.gf_activity_search);
		List<String> titles = texts(lv, R.id.tv_search_fill);
		assertEquals(10, titles.size());
		assertEquals(FALLBACK, titles.get(0));
		assertEquals(Arrays.asList("可爱的小闹钟", "一次难忘的比赛", "我的班主任", "雨中的西湖", MORE), titles.subList(5, 10));

		// Row 1 is the first match; the opened InfoActivity is awaited by its own wait view.
		tap(lv, 1);
		InfoActivity info = loaded(follow(search, InfoActivity.class), R.id.gf_activity_info_wait);
		assertEquals("秋", text(row((GridView) info.findViewById(R.id.gv_activity_info), 2),
				R.id.textview_secondfill_content));
	}

	@Test
	public void resultsOnOnePageMayComeWithoutAPager() throws Exception {
		// The given page has a result but no page div, so only FALLBACK and the one title are
		// expected, with no MORE row.
		SiteServer.serve("www.baobao88.com/plus/search.php?kwtype=0&typeid=91&keyword=" + URLEncoder.encode("小雨", "GBK"),
				"<div class=\"search_nr\"><dl><dt>标题</dt></dl><dl><dt class=\"sr_tit\"><img src=\"/img/file_1.gif\">"
						+ "<a href=\"/zuowen/\">作文</a><a href=\"http://www.baobao88.com/e/1.html\">小雨</a></dt></dl></div>");
		assertEquals(Arrays.asList(FALLBACK, "小雨"), texts((ListView) search("小雨").findViewById(R.id.lv_activity_search),
				R.id.tv_search_fill));
	}

	@Test
	public void searchChecksInputAndSaysWhenNothingMatches() {
		SearchActivity search = list();
		searchFor(search, "");
		assertEquals("请输入内容后查找！", ShadowToast.getTextOfLatestToast());
		searchFor(search, "猫");
		assertEquals("请输入不少于2个字！", ShadowToast.getTextOfLatestToast());

		// No essay contains this keyword, so a toast appears and the lone FALLBACK row remains.
		searchFor(search, "恐龙蛋");
		assertEquals("抱歉!暂无内容!", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(FALLBACK), texts((ListView) search.findViewById(R.id.lv_activity_search),
				R.id.tv_search_fill));
	}

	@Test
	public void historyRunsAPastSearchAgain() {
		SearchActivity earlier = list();
		searchFor(earlier, "妈妈");
		searchFor(earlier, "恐龙蛋");
		// A fresh screen still offers both earlier searches, newest first, so the history outlives
		// the screen that made it.
		SearchActivity search = list();
		search.findViewById(R.id.btn_activity_search_menu_record).performClick();
		assertEquals(Arrays.asList("恐龙蛋", "妈妈"), texts(popup(), R.id.tv_choose_fill));

		choose("妈妈");
		loaded(search, R.id.gf_activity_search);
		// Three essays match 妈妈, fewer than a page of four, so the result page carries no next
		// link and no MORE row is listed.
		assertEquals(Arrays.asList(FALLBACK, "我的妈妈", "第一次洗碗", "雨中的西湖"),
				texts((ListView) search.findViewById(R.id.lv_activity_search), R.id.tv_search_fill));
	}

	@Test
	public void fallbackRowShowsTheSiteSearch() {
		SearchActivity search = search("恐龙蛋");
		// Row 0 is FALLBACK even when nothing matched; the WebView is the content view's first
		// child, and its address carries the keyword encoded.
		tap((ListView) search.findViewById(R.id.lv_activity_search), 0);
		OtherSearchActivity other = follow(search, OtherSearchActivity.class);
		WebView web = (WebView) ((ViewGroup) other.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("http://s.zuowen.com/qs/?tg=98&wd=%BF%D6%C1%FA%B5%B0&sr=&cid=12278,12866,12868,12869,"
				+ "12870,12871,12872,16882,16883,16899,16900,16924,16925", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void categoryListLoadsMoreByItsNextLink() {
		SearchActivity search = list();
		ListView lv = search.findViewById(R.id.lv_activity_search);
		assertEquals(Arrays.asList("我的妈妈", "我的好朋友", "我的爷爷", "我的班主任", MORE), texts(lv, R.id.tv_search_fill));
		// Row 4 is MORE; after the tap it is gone and a fifth title takes its place.
		tap(lv, 4);
		loaded(search, R.id.gf_activity_search);
		assertEquals(Arrays.asList("我的妈妈", "我的好朋友", "我的爷爷", "我的班主任", "我的同桌"),
				texts(lv, R.id.tv_search_fill));
	}
}
