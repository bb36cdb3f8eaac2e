/*
 * Shows a web article as a grid of single characters, each with optional pinyin above it, and lets
 * the user save the text. onCreate reads the title and link from the intent extras, then starts a
 * worker thread that downloads the page with Jsoup. The thread turns each paragraph under element
 * "tuimg" into one grid cell per character and builds the plain text for saving. It then posts
 * MSG_RESULT to mHandler, which hides the loading animation and either opens TipsActivity or
 * attaches the adapter. The worker thread fills list and strSaveContent before the adapter is
 * attached.
 */
package com.valnorix.flydouzuowen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.itcast.service.PreferencesService;

import com.ant.liao.GifView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.valnorix.data.ToDoDB;
import com.valnorix.flydoutips.TipsActivity;
import com.valnorix.pinyin.covertpinyin;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

@SuppressLint("HandlerLeak")
public class InfoActivity extends Activity implements View.OnClickListener {

	/**
	 * Message code the worker thread posts; handleMessage acts on no other value.
	 */
	private static final int MSG_RESULT = 256;
	private PreferencesService service;
	private Button btn_activity_info_save, btn_activity_info_back;
	private TextView tv_activity_info_title;
	/**
	 * strSaveContent stays empty until a page with a "tuimg" element is parsed, and Save refuses
	 * an empty value.
	 */
	private String strTitle, strYueDu, strSaveContent;

	private GridView gv_activity_info;

	/**
	 * One map per grid cell with keys "content" and "pinyin". The worker thread fills it and the
	 * adapter reads it only after the result message arrives.
	 */
	private List<HashMap<String, String>> list;
	private ToDoDB myToDoDB;
	private covertpinyin cpy;
	private SimpleAdapter adapter;
	private InterstitialAd interAd;

	private GifView gf_activity_info_wait;

	/**
	 * Set by the worker thread and read back from the posted message on the main thread.
	 */
	private boolean blWebConnect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		strTitle = "";
		strYueDu = "";
		strSaveContent = "";

		initAdInterLoad();

		// With no extras, views are not looked up, no listeners are set and no fetch starts.
		Bundle bun = getIntent().getExtras();
		if (bun != null) {
			strTitle = bun.getString("title");
			String strHref = bun.getString("href");


			service = new PreferencesService(this);
			// A value of "1" turns on the pinyin line in every cell.
			strYueDu = service.getPreferences().get("yuedu");

			cpy = new covertpinyin();
			myToDoDB = new ToDoDB(this);

			list = new ArrayList<HashMap<String, String>>();

			initViews();
			initEvents();

			tv_activity_info_title.setText(strTitle);

			adapter = new SimpleAdapter(this);

			// Stays visible until the handler gets the result message.
			gf_activity_info_wait.setVisibility(View.VISIBLE);

			GetWebInfo(strHref);
		}

		System.gc();
	}

	private void initAdInterLoad() {
		interAd = new InterstitialAd(InfoActivity.this, "YOUR_AD_PLACE_ID");

		interAd.setListener(new InterstitialAdListener() {
			@Override
			public void onAdReady() {
				Log.i("InterstitialAd", "onAdReady");
			}

			@Override
			public void onAdPresent() {
				Log.i("InterstitialAd", "onAdPresent");
			}

			@Override
			public void onAdFailed(String reason) {
				Log.i("InterstitialAd", "onAdFailed");
			}

			@Override
			public void onAdDismissed() {
				Log.i("InterstitialAd", "onAdDismissed");
				// Loads a fresh ad after one is closed so a later showAd call has one ready.
				interAd.loadAd();
			}

			@Override
			public void onAdClick(InterstitialAd ad) {
				Log.i("InterstitialAd", "onAdClick");
			}
		});

		interAd.loadAd();
	}

	private void initViews() {
		btn_activity_info_save = (Button) findViewById(R.id.btn_activity_info_save);
		btn_activity_info_back = (Button) findViewById(R.id.btn_activity_info_back);
		tv_activity_info_title = (TextView) findViewById(R.id.tv_activity_info_title);
		gv_activity_info = (GridView) findViewById(R.id.gv_activity_info);

		gf_activity_info_wait = (GifView) findViewById(R.id.gf_activity_info_wait);
		gf_activity_info_wait.setGifImage(R.drawable.exp_loading);
		gf_activity_info_wait.setVisibility(View.GONE);
	}

	private void initEvents() {
		btn_activity_info_save.setOnClickListener(this);
		btn_activity_info_back.setOnClickListener(this);
	}

	/**
	 * Runs the download and parsing off the main thread, then reports success or failure through
	 * mHandler.
	 */
	private void GetWebInfo(final String href) {
		new Thread(new Runnable() {
			Document doc = null;
			String strSave = "";

			@Override
			public void run() {
				try {
					// Waits up to 9000 ms. An IOException leaves doc null, which is reported as a
					// failed connection.
					doc = Jsoup.connect(href).userAgent("Mozilla").timeout(9000).get();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (doc == null)
					blWebConnect = false;
				else {
					// Without a "tuimg" element the list stays empty and strSaveContent is
					// unchanged, yet the fetch still counts as a success.
					Element elemMain = doc.getElementById("tuimg");
					if (elemMain != null) {
						Elements elems = elemMain.getElementsByTag("p");
						String strContent = "";
						String strContentNew = "";
						String strPinyin = "";
						for (int i = 0; i < elems.size(); i++) {
							strContent = elems.get(i).text();
							if (i == 0) {
								// Holds the plain text that Save stores, one paragraph per line,
								// with no markers or padding. Save sees it only once it is whole.
								strSave = strContent;
							} else {
								strSave += '\n' + strContent;
							}
							// two leading markers become empty cells that indent the paragraph
							strContent = "&&" + strContent;
							// Every character becomes its own cell. Any "&", whether one of the
							// added markers or one in the text, becomes an empty cell with no
							// pinyin.
							for (int j = 0; j < strContent.length(); j++) {
								strContentNew = strContent.substring(j, j + 1);
								if (strContentNew.equals("&")) {
									strContentNew = "";
									strPinyin = "";
								} else {
									strPinyin = cpy.getPinYin(strContentNew);
								}

								HashMap<String, String> map = new HashMap<String, String>();
								map.put("content", strContentNew);
								map.put("pinyin", strPinyin);

								list.add(map);
							}
							// pad the row of 14 cells so the next paragraph starts on a new line
							if (i < elems.size() - 1) {
								// Pads each row to 14 cells, counting the two markers: a
								// 20-character paragraph gives 22 cells, 22 % 14 = 8, so 6 blanks
								// fill two full rows. A length that is already a multiple of 14
								// adds none.
								for (int k = 0; k < (14 - strContent.length() % 14) % 14; k++) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("content", "");
									map.put("pinyin", "");

									list.add(map);
								}
							}
						}
						strSaveContent = strSave;
					}
					// True whenever a document was fetched, even if it had no readable content.
					blWebConnect = true;
				}

				// Views may only be touched on the main thread, so the result goes through
				// mHandler rather than updating the grid here.
				Message msg = Message.obtain();
				msg.what = MSG_RESULT;
				msg.obj = blWebConnect;
				mHandler.sendMessage(msg);
			}
		}).start();

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_activity_info_save:
			// Saving needs both a title and parsed text; otherwise only a toast is shown.
			if (!strTitle.equals("") && !strSaveContent.equals("")) {
				initAdView();
				myToDoDB.insert(strTitle, strSaveContent);
				Toast.makeText(this, "保存成功！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(this, "没有需要收藏的内容！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_activity_info_back:
			finish();
			break;
		}

		System.gc();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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

	private void initAdView() {
		// Gives a value from 0 to 11 and only case 5 acts, so about one call in twelve shows a
		// ready ad or starts loading one.
		int i = (int) (Math.random() * 12);

		switch (i) {
		case 0:
			break;
		case 1:
			break;
		case 2:
			break;
		case 3:
			break;
		case 4:
			break;
		case 5:
			if (interAd.isAdReady()) {
				interAd.showAd(InfoActivity.this);
			} else {
				interAd.loadAd();
			}
			break;
		case 6:
			break;
		case 7:
			break;
		case 8:
			break;
		case 9:
			break;
		case 10:
			break;
		case 11:
			break;
		}

	}

	public final class ViewHolder {
		private TextView textview_secondfill_content;
		private TextView textview_secondfill_content_pinyin;
	}

	public class SimpleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public SimpleAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		/**
		 * Every map in list is one cell, including the indent and padding cells.
		 */
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses recycled views through ViewHolder. Pinyin visibility is set only when a view is
		 * inflated, since strYueDu does not change while the activity lives.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder optionholder;
			if (convertView == null) {
				optionholder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.info_fill, null);
				optionholder.textview_secondfill_content_pinyin = (TextView) convertView
						.findViewById(R.id.textview_secondfill_content_pinyin);
				optionholder.textview_secondfill_content = (TextView) convertView
						.findViewById(R.id.textview_secondfill_content);

				if (strYueDu.equals("1")) {
					optionholder.textview_secondfill_content_pinyin.setVisibility(View.VISIBLE);
				} else {
					optionholder.textview_secondfill_content_pinyin.setVisibility(View.GONE);
				}
				convertView.setTag(optionholder);
			} else {
				optionholder = (ViewHolder) convertView.getTag();
			}

			String strPinyinInsert = "";
			if (strYueDu.equals("1")) {
				strPinyinInsert = list.get(position).get("pinyin");

				// Shrinks long pinyin to fit the cell: up to 4 letters get 12sp, 5 or 6 get 9sp
				// and longer get 7sp. A 6-letter syllable, for example, is drawn at 9sp.
				switch (strPinyinInsert.length()) {
				case 0:
					optionholder.textview_secondfill_content_pinyin.setTextSize(12f);
					break;
				case 1:
					optionholder.textview_secondfill_content_pinyin.setTextSize(12f);
					break;
				case 2:
					optionholder.textview_secondfill_content_pinyin.setTextSize(12f);
					break;
				case 3:
					optionholder.textview_secondfill_content_pinyin.setTextSize(12f);
					break;
				case 4:
					optionholder.textview_secondfill_content_pinyin.setTextSize(12f);
					break;
				case 5:
					optionholder.textview_secondfill_content_pinyin.setTextSize(9f);
					break;
				case 6:
					optionholder.textview_secondfill_content_pinyin.setTextSize(9f);
					break;
				default:
					optionholder.textview_secondfill_content_pinyin.setTextSize(7f);
					break;
				}
			}

			// When pinyin is off, strPinyinInsert stays empty, which clears any text left in a
			// recycled view.
			optionholder.textview_secondfill_content_pinyin.setText(strPinyinInsert);
			optionholder.textview_secondfill_content.setText(list.get(position).get("content"));

			return convertView;
		}
	}

	/**
	 * Created as a field while the activity is being built, so it handles messages on the main
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESULT:
				blWebConnect = (Boolean) msg.obj;
				gf_activity_info_wait.setVisibility(View.GONE);

				if (!blWebConnect) {
					// On failure TipsActivity opens on top, and this activity stays in the back
					// stack.
					Intent intent = new Intent(InfoActivity.this, TipsActivity.class);
					startActivity(intent);
				} else {
					initAdView();

					// The adapter is attached only here, after the worker thread has finished
					// filling list.
					gv_activity_info.setAdapter(adapter);
					System.gc();
				}
				break;
			}
			System.gc();
			super.handleMessage(msg);
		}
	};
}
