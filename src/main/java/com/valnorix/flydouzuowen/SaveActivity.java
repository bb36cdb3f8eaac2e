package com.valnorix.flydouzuowen;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.Toast;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.valnorix.data.ToDoDB;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SaveActivity extends Activity {
	private ToDoDB myToDoDB;
	/**
	 * Row id of the last long-pressed entry, read later when the delete dialog's confirm button
	 * runs.
	 */
	private int _id;
	private Cursor myCursor;
	private ListView lv_activity_save;
	private Button btn_activity_save_back;
	private Button btn_activity_save_search;
	private EditText edt_activity_save_search;
	private InterstitialAd interAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_save);
		
		initAdInterLoad();
		
		initViews();
		initEvents();

		myToDoDB = new ToDoDB(this);
		myCursor = myToDoDB.select();
		SimpleCursorAdapter adapter = new SimpleCursorAdapter(this,
				R.layout.save_fill, myCursor,
				new String[] { "zuowen_title", "zuowen_content" },
				new int[] { R.id.textview_main_lookfill_title,
						R.id.textview_main_lookfill_content });
		lv_activity_save.setAdapter(adapter);
		lv_activity_save.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					public boolean onItemLongClick(AdapterView<?> adapterView, View v,
							int position, long id) {
						// The list position matches the cursor position, so moving the cursor here
						// gives the long-pressed row; column 0 holds its id.
						myCursor.moveToPosition(position);
						_id = myCursor.getInt(0);
						// A row whose id is 0 gets no dialog.
						if (_id != 0) {
							new AlertDialog.Builder(SaveActivity.this)
									.setTitle("删除作文")
									.setMessage("你确定删除吗?")
									.setNegativeButton("取消",new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int which){
														}
													})
									.setPositiveButton("确定",new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {
															adKaiPing();
															myToDoDB.delete(_id);
															// requery reloads the same cursor so the adapter
															// sees the deletion, and invalidateViews redraws the
															// rows on screen.
															myCursor.requery();
															lv_activity_save.invalidateViews();
														}
													}).show();
						}
						System.gc();
						// Returns false, leaving the long press unconsumed.
						return false;
					}
				});
	}

	/**
	 * Loads an interstitial now and again after each dismissal, so adKaiPing can show one at once.
	 */
	private void initAdInterLoad() {
		interAd = new InterstitialAd(this, "2080406");
		interAd.setListener(new InterstitialAdListener() {
			public void onAdClick(InterstitialAd ad) {
				Log.i("InterstitialAd", "onAdClick");
			}

			public void onAdDismissed() {
				Log.i("InterstitialAd", "onAdDismissed");
				interAd.loadAd();
			}

			public void onAdFailed(String reason) {
				Log.i("InterstitialAd", "onAdFailed");
			}

			public void onAdPresent() {
				Log.i("InterstitialAd", "onAdPresent");
			}

			public void onAdReady() {
				Log.i("InterstitialAd", "onAdReady");
			}
		});
		interAd.loadAd();
	}

	private void initViews() {
		lv_activity_save = (ListView) findViewById(R.id.lv_activity_save);
		btn_activity_save_back = (Button) findViewById(R.id.btn_activity_save_back);
		btn_activity_save_search = (Button) findViewById(R.id.btn_activity_save_search);
		edt_activity_save_search = (EditText) findViewById(R.id.edt_activity_save_search);
	}

	private void initEvents() {
		ButtonClickListener listener = new ButtonClickListener();
		btn_activity_save_back.setOnClickListener(listener);
		btn_activity_save_search.setOnClickListener(listener);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onDestroy() {
		// The cursor is closed before the database that produced it.
		myCursor.close();
		myToDoDB.close();
		super.onDestroy();
	}

	private void adKaiPing() {
		// Values run 0 to 11, and only 5 shows a loaded ad, about one confirmed delete in twelve.
		int adType = (int) (Math.random() * 12);
		switch (adType) {
		case 5:
			if (interAd.isAdReady())
				interAd.showAd(this);
			break;
		default:
			break;
		}
	}

	private final class ButtonClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_activity_save_search:
				String strSearchTitle = edt_activity_save_search.getText()
						.toString();// 搜索数据为编辑框内容
				String strSearchHref = "";
				// Empty input and one-character input each only show a toast; two or more
				// characters build the query.
				if (strSearchTitle.equals("")) {
					Toast.makeText(SaveActivity.this, "请输入内容后查找！",Toast.LENGTH_SHORT).show();
				}
				else if (strSearchTitle.length() < 2) {
					Toast.makeText(SaveActivity.this, "请输入不少于2个字！",Toast.LENGTH_SHORT).show();
					break;
				}
				else {
					try {
						// The keyword is percent-encoded as GBK bytes; if that encoding is
						// unavailable the exception is printed and an empty href is still passed
						// on.
						strSearchHref = "http://www.baobao88.com/plus/search.php?kwtype=0&typeid=91&keyword="
								+ URLEncoder.encode(strSearchTitle, "GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Intent intentSearch = new Intent(SaveActivity.this,
							SearchActivity.class);
					intentSearch.putExtra("title", strSearchTitle);
					intentSearch.putExtra("href", strSearchHref);
					// The "search" extra of 1 travels to SearchActivity with the title and href.
					intentSearch.putExtra("search", 1);
					startActivity(intentSearch);
				}
				break;
			case R.id.btn_activity_save_back:
				finish();
				break;
			}
			System.gc();
		}
	}

}
