/*
 * Offers two ways out after a page fails to load: one button opens the system wireless settings,
 * and the other finishes this screen so that the screen which started it shows again. onCreate
 * sets the layout before initViews looks up the buttons, and both buttons share one listener that
 * switches on the clicked view's id.
 */
package com.valnorix.flydoutips;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.umeng.analytics.MobclickAgent;
import com.valnorix.flydouzuowen.R;

/**
 * Shown when a page can't be loaded: opens the network settings, or closes so that the screen
 * behind it can be tried again.
 */
public class TipsActivity extends Activity {
	private Button button_dialog_set;
	private Button button_dialog_restart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips);
		initViews();
		initEvents();
	}

	private void initViews() {
		button_dialog_set = (Button) findViewById(R.id.button_dialog_set);
		button_dialog_restart = (Button) findViewById(R.id.button_dialog_restart);
	}

	private void initEvents() {
		ButtonClickListener listener = new ButtonClickListener();
		button_dialog_set.setOnClickListener(listener);
		button_dialog_restart.setOnClickListener(listener);
	}

	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_dialog_set:
				startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				break;
			case R.id.button_dialog_restart:
				finish();
				break;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reported to Umeng here is matched by the pause report in onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
