package com.valnorix.flydouzuowen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.valnorix.site.SiteServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the screen tests share: the site stand-in, and following the app's own intents from
 * screen to screen.
 */
public abstract class Screens {

	@BeforeClass
	public static void startSite() throws IOException {
		SiteServer.start();
	}

	/** Runs the main looper until cond holds: each page fetch posts its result there. */
	static void waitFor(BooleanSupplier cond) {
		long lEnd = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < lEnd) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		fail("timed out");
	}

	/** Waits until the screen's loading view is hidden again. */
	static <T extends Activity> T loaded(T activity, int iWaitId) {
		waitFor(() -> activity.findViewById(iWaitId).getVisibility() == View.GONE);
		return activity;
	}

	/**
	 * Creates and resumes the screen, but attaches no window: the list screens append fetched rows
	 * to their adapter's list on the fetch thread, so a layout pass while a page loads would find
	 * the list changed under its ListView.
	 */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
	}

	/** Opens the screen that from has just started, from the intent that from built. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	static View row(AdapterView<?> view, int iPosition) {
		return view.getAdapter().getView(iPosition, null, view);
	}

	static String text(View view, int iId) {
		return ((TextView) view.findViewById(iId)).getText().toString();
	}

	/** The text of iId in every row. */
	static List<String> texts(AdapterView<?> view, int iId) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < view.getAdapter().getCount(); i++) {
			list.add(text(row(view, i), iId));
		}
		return list;
	}

	static AdapterView<?> popup() {
		return (AdapterView<?>) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Taps the popup's entry titled strTitle. */
	static void choose(String strTitle) {
		AdapterView<?> view = popup();
		int i = texts(view, R.id.tv_choose_fill).indexOf(strTitle);
		view.performItemClick(row(view, i), i, i);
	}
}
