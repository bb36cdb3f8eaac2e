package com.valnorix.flydouzuowen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valnorix.site.SiteServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * What the screen tests share: the site stand-in, and following the app's own intents from
 * screen to screen.
 */
public abstract class Screens {

	@BeforeClass
	public static void startSite() throws IOException {
		SiteServer.start();
	}

	/**
	 * Runs the main looper, where each page fetch posts its result, until the screen's loading view
	 * is hidden again. Before each message it checks that the screen's list holds just the rows that
	 * its ListView has been told of: a touch on the list then would make ListView throw.
	 */
	static <T extends Activity> T loaded(T activity, int iWaitId) {
		ListView lv = listView(activity.getWindow().getDecorView());
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long lEnd = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < lEnd) {
			if (!looper.isIdle()) {
				if (lv != null && lv.getAdapter() != null) {
					assertEquals("rows changed before the ListView was told", lv.getAdapter().getCount(), lv.getCount());
				}
				looper.runOneTask();
			} else if (activity.findViewById(iWaitId).getVisibility() == View.GONE) {
				return activity;
			} else {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
		fail("timed out");
		return activity;
	}

	private static ListView listView(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView lv = listView(((ViewGroup) view).getChildAt(i));
			if (lv != null) {
				return lv;
			}
		}
		return null;
	}

	/** Creates, resumes and shows the screen in its window, as Android does. */
	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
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
