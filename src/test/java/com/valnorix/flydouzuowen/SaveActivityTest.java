/*
 * Tests the favourites screen, SaveActivity, which each test reaches from the start screen's top
 * view. One test fills the essay database, checks the order of the listed essays, and deletes a
 * row by long press and dialog. The other walks the search box through its two rejections to the
 * intent it starts.
 */
package com.valnorix.flydouzuowen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.valnorix.data.ToDoDB;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest extends Screens {

	/**
	 * follow fails unless the click's next started intent names SaveActivity, then builds the
	 * screen from that intent.
	 */
	private static SaveActivity save() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tv_activity_main_top_my).performClick();
		return follow(main, SaveActivity.class);
	}

	@Test
	public void savedEssaysAreListedAndDeletedOnLongPress() {
		// Both rows must be in the database before save() builds the screen; the later insert is
		// expected at row 0.
		ToDoDB db = new ToDoDB(Robolectric.buildActivity(MainActivity.class).get());
		db.insert("我的妈妈", "我的妈妈是一名小学老师。");
		db.insert("秋天的校园", "秋天来了。");
		SaveActivity save = save();
		ListView lv = save.findViewById(R.id.lv_activity_save);
		assertEquals(Arrays.asList("秋天的校园", "我的妈妈"), texts(lv, R.id.textview_main_lookfill_title));
		assertEquals("秋天来了。", text(row(lv, 0), R.id.textview_main_lookfill_content));

		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper after the dialog's positive button lets any work posted there run
		// before the titles are read again.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("我的妈妈"), texts(lv, R.id.textview_main_lookfill_title));
	}

	@Test
	public void searchBoxChecksTheKeywordThenOpensSearch() {
		SaveActivity save = save();
		EditText edt = save.findViewById(R.id.edt_activity_save_search);
		// Empty text and a single character each give their own toast and start nothing; two
		// characters is the least that starts a search.
		save.findViewById(R.id.btn_activity_save_search).performClick();
		assertEquals("请输入内容后查找！", ShadowToast.getTextOfLatestToast());
		edt.setText("妈");
		save.findViewById(R.id.btn_activity_save_search).performClick();
		assertEquals("请输入不少于2个字！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(save).getNextStartedActivity());

		edt.setText("妈妈");
		save.findViewById(R.id.btn_activity_save_search).performClick();
		Intent intent = shadowOf(save).getNextStartedActivity();
		assertEquals(1, intent.getIntExtra("search", 0));
		assertEquals("http://www.baobao88.com/plus/search.php?kwtype=0&typeid=91&keyword=%C2%E8%C2%E8",
				intent.getStringExtra("href"));
	}
}
