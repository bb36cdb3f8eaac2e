/*
 * Launches the app's launcher activity under Robolectric and prints its visible view tree, one
 * line per text or other leaf view, indented one step per adapter level.
 */
package com.valnorix.flydouzuowen;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (mvn test -Dtest=StartApp): starts the site stand-in, launches the manifest's
 * launcher activity as Android would, and prints what its screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends Screens {

	@Test
	public void start() throws ClassNotFoundException {
		// The launch intent comes from the manifest's launcher entry, so null means there is no
		// such entry; asSubclass fails if the named class is not an Activity.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("no launcher activity", intent);
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		System.out.println("== " + cls.getSimpleName());
		print(activity.getWindow().getDecorView(), "");
	}

	private static void print(View view, String strIndent) {
		// Hidden and gone views are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// AdapterView is tested before ViewGroup because it is one: its rows are built through the
		// adapter with row(), at most 20, rather than read from its current children.
		if (view instanceof AdapterView) {
			AdapterView<?> adapterView = (AdapterView<?>) view;
			int iCount = adapterView.getAdapter().getCount();
			System.out.println(strIndent + view.getClass().getSimpleName() + ": "
					+ (iCount == Integer.MAX_VALUE ? "endless" : Integer.toString(iCount)) + " items");
			// The banner gallery is endless: its three banners show once.
			for (int i = 0; i < Math.min(iCount, iCount == Integer.MAX_VALUE ? 3 : 20); i++) {
				print(row(adapterView, i), strIndent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), strIndent);
			}
		} else if (view instanceof TextView) {
			// Buttons are TextViews too, so their labels print here in brackets.
			System.out.println(strIndent + "[" + ((TextView) view).getText() + "]");
		} else {
			System.out.println(strIndent + view.getClass().getSimpleName());
		}
	}
}
