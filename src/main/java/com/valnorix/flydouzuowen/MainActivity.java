/*
 * Builds the start screen and sends the user from it to the other screens. onCreate loads the
 * fixed grid entries from NewDataReady before initViews runs, because the grid adapter and the
 * item listener both index the same listMain list, so a clicked position is also its entry's
 * index. The three top-bar text views share one listener: two of them start SaveActivity or
 * FilterActivity, and the third flips the stored reading-mode flag through PreferencesService.
 */
package com.valnorix.flydouzuowen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.itcast.service.PreferencesService;

import com.umeng.analytics.MobclickAgent;
import com.valnorix.data.NewDataReady;

import java.util.HashMap;
import java.util.List;

/**
 * The start screen: the banners, the favourites, the filter, the reading-mode switch and a grid
 * of essay lists.
 */
public class MainActivity extends Activity {
	private Gallery viewflow;
	private TextView tv_activity_main_top_my;
	private TextView tv_activity_main_top_filter;
	private TextView tv_activity_main_top_switch;
	private GridView gv_activity_main;
	/**
	 * Each entry holds a "title", shown in its grid cell, and an "href" that decides which screen
	 * opens.
	 */
	private List<HashMap<String, String>> listMain;
	private PreferencesService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		service = new PreferencesService(this);
		listMain = new NewDataReady().newDataMain();

		initViews();
		initEvents();
	}

	private void initViews() {
		viewflow = (Gallery) findViewById(R.id.viewflow);
		tv_activity_main_top_my = (TextView) findViewById(R.id.tv_activity_main_top_my);
		tv_activity_main_top_filter = (TextView) findViewById(R.id.tv_activity_main_top_filter);
		tv_activity_main_top_switch = (TextView) findViewById(R.id.tv_activity_main_top_switch);
		gv_activity_main = (GridView) findViewById(R.id.gv_activity_main);

		// ImageAdapter's banners open their sections themselves.
		viewflow.setAdapter(new ImageAdapter(this));
		// Only "title" is bound into choose_fill's tv_choose_fill, while "href" stays in listMain
		// for the click handler.
		gv_activity_main.setAdapter(new SimpleAdapter(this, listMain, R.layout.choose_fill,
				new String[] { "title" }, new int[] { R.id.tv_choose_fill }));
	}

	private void initEvents() {
		ButtonClickListener listener = new ButtonClickListener();
		tv_activity_main_top_my.setOnClickListener(listener);
		tv_activity_main_top_filter.setOnClickListener(listener);
		tv_activity_main_top_switch.setOnClickListener(listener);

		gv_activity_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				String strHref = listMain.get(position).get("href");
				Intent intent;
				// baobao88 lists open in SearchActivity's list mode, the zuowen.com 初中作文 list in
				// ContentActivity's zw_item layout.
				if (strHref.startsWith("http://www.baobao88.com")) {
					intent = new Intent(MainActivity.this, SearchActivity.class);
					intent.putExtra("search", 0);
				} else {
					intent = new Intent(MainActivity.this, ContentActivity.class);
					intent.putExtra("pd", 100);
				}
				intent.putExtra("title", listMain.get(position).get("title"));
				intent.putExtra("href", strHref);
				startActivity(intent);
			}
		});
	}

	private class ButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_activity_main_top_my:
				startActivity(new Intent(MainActivity.this, SaveActivity.class));
				break;
			case R.id.tv_activity_main_top_filter:
				startActivity(new Intent(MainActivity.this, FilterActivity.class));
				break;
			case R.id.tv_activity_main_top_switch:
				// Flips reading mode; the essay screens read it when they open.
				if (service.getPreferences().get("yuedu").equals("1")) {
					service.save("0");
					Toast.makeText(MainActivity.this, "阅读模式已关闭", Toast.LENGTH_SHORT).show();
				} else {
					// Any stored value other than "1", including the default "0", counts as off,
					// so this click turns reading mode on.
					service.save("1");
					Toast.makeText(MainActivity.this, "阅读模式已开启：作文显示拼音", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	@Override
	public void onResume() {
		// Umeng gets a resume report here and the matching pause report in onPause.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
