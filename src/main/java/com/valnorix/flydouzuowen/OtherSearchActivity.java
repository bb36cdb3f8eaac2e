package com.valnorix.flydouzuowen;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.umeng.analytics.MobclickAgent;

/**
 * Shows the zuowen.com site search for the keyword, when the baobao88 search found nothing fit.
 */
public class OtherSearchActivity extends Activity {
	private WebView wv_activity_other_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		wv_activity_other_search = new WebView(this);
		setContentView(wv_activity_other_search);
		wv_activity_other_search.loadUrl(getIntent().getStringExtra("href"));
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
