/*
 * Shows one composition fetched from a web page as a grid of one-character cells, each with an
 * optional pinyin line above it, and lets the user save the text. onCreate reads the "href" extra,
 * then GetWebInfo downloads and parses the page with Jsoup on a worker thread, filling the shared
 * list and strSaveContent. That thread posts MSG_RESULT to mHandler, which on the main thread
 * hides the loading animation and binds SimpleAdapter to the grid, or opens TipsActivity when the
 * download failed.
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
import org.jsoup.select.Elements;

@SuppressLint("HandlerLeak")
public class NewInfoActivity extends Activity {
	private GridView gv_activity_info;
	private GifView gf_activity_info_wait;
	private Button btn_activity_info_save;
	private Button btn_activity_info_back;
	private TextView tv_activity_info_title;
	/**
	 * One map per grid cell, with key "content" (one character, or empty for a blank cell) and key
	 * "pinyin"; the worker thread fills it and SimpleAdapter reads it.
	 */
	private List<HashMap<String, String>> list;
	private SimpleAdapter adapter;
	private ToDoDB myToDoDB;
	private covertpinyin cpy;
	private InterstitialAd interAd;
	
	private PreferencesService service;
	/**
	 * Reading-mode flag read once from preferences; the value "1" makes SimpleAdapter show and
	 * size the pinyin line.
	 */
	private String strYueDu = "";
	
	/**
	 * Paragraph texts joined with newlines and kept apart from the cell list, so the saved copy
	 * holds no blank cells.
	 */
	private String strSaveContent = "";
	private String strTitle = "";

	private static final int MSG_RESULT = 256;
	private boolean blWebConnect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info);

		initAdInterLoad();
		
		Bundle bun = getIntent().getExtras();
		// Without extras nothing past here runs, so the views are never looked up, the buttons get
		// no listeners and no download starts.
		if (bun != null) {
			String strHref = bun.getString("href");

			service = new PreferencesService(this);
			strYueDu = service.getPreferences().get("yuedu");
			
			cpy = new covertpinyin();// 创建获取拼音对象cpy
			myToDoDB = new ToDoDB(this);// 创建收藏数据库

			list = new ArrayList<HashMap<String, String>>();//定义一个集合保存作文内容
			initViews();
			initEvents();
			
			// strTitle is still empty at this point, so this clears the layout's title until the
			// handler supplies the page title.
			tv_activity_info_title.setText(strTitle);
			adapter = new SimpleAdapter(this);
			gf_activity_info_wait.setVisibility(View.VISIBLE);
			GetWebInfo(strHref);
		}
		System.gc();// 垃圾回收，释放内存空间
	}
	
	private void initAdInterLoad(){
		// Loads an interstitial at once and reloads it after each dismissal, so initAdView can
		// show a ready ad without waiting.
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
		btn_activity_info_save = (Button) findViewById(R.id.btn_activity_info_save);
		btn_activity_info_back = (Button) findViewById(R.id.btn_activity_info_back);
		tv_activity_info_title = (TextView) findViewById(R.id.tv_activity_info_title);
		gv_activity_info = (GridView) findViewById(R.id.gv_activity_info);
		gf_activity_info_wait = (GifView) findViewById(R.id.gf_activity_info_wait);
		
		gf_activity_info_wait.setGifImage(R.drawable.exp_loading);
		gf_activity_info_wait.setVisibility(View.GONE);
	}

	private void initEvents() {
		ButtonClickListener listener = new ButtonClickListener();
		btn_activity_info_save.setOnClickListener(listener);
		btn_activity_info_back.setOnClickListener(listener);
	}

	/**
	 * Fetches href with a 9-second timeout and parses one of two layouts: a "wrapper_left" block
	 * with an "h_title" title and "con_content" paragraphs, or else a "content" block with an h1
	 * title and "content_txt" paragraphs. Each paragraph becomes one cell per character, with
	 * pinyin looked up per character. If the request throws, doc stays null and blWebConnect is
	 * false; a page matching neither layout still counts as connected but gives an empty list and
	 * title.
	 */
	private void GetWebInfo(final String href){
		new Thread(new Runnable() {
			Document doc = null;
			String strGetTitle = "";
			String strContent = "";
			String strPinyin = "";
			public void run() {
				try {
					doc = Jsoup.connect(href).userAgent("Mozilla").timeout(9000).get();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if(doc == null){
					blWebConnect = false;
				}
				else
				{
					Elements elemOne = doc.getElementsByClass("wrapper_left");
					if(elemOne.size()>0){
						Elements elemTitle = elemOne.get(0).getElementsByClass("h_title");
						if(elemTitle.size()>0){
							strGetTitle = elemTitle.text();
						}
						Elements elemContent = elemOne.get(0).getElementsByClass("con_content");
						if(elemContent.size()>0){
							Elements elemP = elemContent.get(0).getElementsByTag("p");
							for (int i = 0; i<elemP.size(); i++) {
								strContent = elemP.get(i).text();
								if(i==0){
									strSaveContent = strContent;
								}
								else{
									strSaveContent = strSaveContent+'\n'+strContent;
								}
								// The two added '&' characters become the first two cells of each
								// paragraph, with empty content and pinyin, giving an indent.
								strContent = "&&"+strContent;
								for (int j = 0; j<strContent.length(); j++) {
									String strContentNew = strContent.substring(j,j+1);
									if(strContentNew.equals("&")){
										strContentNew = "";
										strPinyin = "";
									}
									else{
										strPinyin = cpy.getPinYin(strContentNew);
									}
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("content", strContentNew);
									map.put("pinyin", strPinyin);
									list.add(map);
								}
								if(i<elemP.size()-1){
									// Pads each paragraph except the last to the end of a 14-cell
									// row. Example: 10 chars plus "&&" gives 12 cells, then (14 -
									// 12 % 14) % 14 = 2 blank cells. A length that is already a
									// multiple of 14, such as 28, adds none.
									for (int k = 0; k<(14-(strContent.length()%14))%14; k++) {// %是取余
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("content", "");
										map.put("pinyin", "");
										list.add(map);
									}
								}
								strPinyin = "";
								strContent = "";
							}
						}
					}
					else{
						Elements elemTwo = doc.getElementsByClass("content");
						if(elemTwo.size()>0){
							Elements elemTitle = elemTwo.get(0).getElementsByTag("h1");
							if(elemTitle.size()>0){
								strGetTitle = elemTitle.text();
							}
							Elements elemContent = elemTwo.get(0).getElementsByClass("content_txt");
							if(elemContent.size()>0){
								Elements elemP = elemContent.get(0).getElementsByTag("p");
								for (int i = 0; i<elemP.size(); i++) {
									strContent = elemP.get(i).text();
									if(i==0){
										strSaveContent = strContent;
									}
									else{
										strSaveContent = strSaveContent+'\n'+strContent;
									}
									strContent = "&&"+strContent;
									for (int j = 0; j<strContent.length(); j++) {
										String strContentNew = strContent.substring(j,j+1);
										if(strContentNew.equals("&")){
											strContentNew = "";
											strPinyin = "";
										}
										else{
											strPinyin = cpy.getPinYin(strContentNew);
										}
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("content", strContentNew);
										map.put("pinyin", strPinyin);
										list.add(map);
									}
									if(i<elemP.size()-1){
										// Same 14-cell row padding as in the first layout branch,
										// so the next paragraph starts on a new row.
										for (int k = 0; k<(14-(strContent.length()%14))%14; k++) {// %是取余
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("content", "");
											map.put("pinyin", "");
											list.add(map);
										}
									}
									strPinyin = "";
									strContent = "";
								}
							}
						}
					}
					blWebConnect = true;
				}
				
				Message msg = Message.obtain();
				msg.what = MSG_RESULT;
				// strGetTitle is still "" when no title element was found; the handler copies it
				// into strTitle, and the save button then refuses to save.
				msg.obj = strGetTitle;
				mHandler.sendMessage(msg);
			};
		}).start();
	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESULT:
				final String strPostTitle = msg.obj.toString();
				strTitle = strPostTitle;
				
				gf_activity_info_wait.setVisibility(View.GONE);
				if(blWebConnect){
					initAdView();
					tv_activity_info_title.setText(strPostTitle);
					// The adapter is attached only now, after the worker thread has finished the
					// list, so the grid never shows a partial list.
					gv_activity_info.setAdapter(adapter);
					System.gc();
					
				}
				else{
					// A failed download opens the tips screen while this activity stays on the
					// back stack.
					Intent intent = new Intent(NewInfoActivity.this,
							TipsActivity.class);
					startActivity(intent);
				}
				break;

			default:
				break;
			}
			System.gc();
			super.handleMessage(msg);
		}
	};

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
		// Math.random() * 12 truncated gives 0 to 11, and only 5 shows an ad: about a 1 in 12
		// chance per call, and only when one is already loaded.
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

	private class ButtonClickListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_activity_info_save:
				initAdView();
				// An empty title or text means the page was not parsed yet or gave nothing, so
				// only a toast is shown and nothing is inserted.
				if (strTitle.equals("") || strSaveContent.equals(""))
					Toast.makeText(NewInfoActivity.this, "没有需要收藏的内容！", Toast.LENGTH_SHORT).show();
				else {
					myToDoDB.insert(strTitle,strSaveContent);// 把标题和内容信息存入数据库
					Toast.makeText(NewInfoActivity.this, "保存成功！", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_activity_info_back:
				finish();
				break;
			}
			System.gc();
		}
	}

	/**
	 * Backs the grid with the shared list: getCount is the list size and getView fills one cell
	 * per position, reusing recycled views through their ViewHolder tags.
	 */
	public class SimpleAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		public SimpleAdapter(Context context) {

			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {

			return list.size();// 返回数组的长度
		}

		public Object getItem(int position) {

			return null;
		}

		public long getItemId(int position) {

			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.info_fill, null);
				holder.textview_secondfill_content_pinyin = (TextView) convertView
						.findViewById(R.id.textview_secondfill_content_pinyin);
				holder.textview_secondfill_content = (TextView) convertView
						.findViewById(R.id.textview_secondfill_content);
				// Visibility is set only when a view is inflated, and recycled views keep it; this
				// holds because strYueDu is read once in onCreate.
				if(strYueDu.equals("1")){
					holder.textview_secondfill_content_pinyin.setVisibility(TextView.VISIBLE);
				}
				else{
					holder.textview_secondfill_content_pinyin.setVisibility(TextView.GONE);
				}				
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();

			}
			String strPinyinInsert = "";
			if(strYueDu.equals("1")){// 阅读模式下显示拼音
				strPinyinInsert = list.get(position).get("pinyin");
				// Longer pinyin gets a smaller font to fit the cell: lengths 0 to 4 use 12, 5 or 6
				// use 9, 7 or more use 7; a 6-letter syllable, for example, is drawn at 9.
				switch (strPinyinInsert.length()) {
				case 0:
					holder.textview_secondfill_content_pinyin.setTextSize(12);//设置拼音字体12
					break;
				case 1:
					holder.textview_secondfill_content_pinyin.setTextSize(12);//设置拼音字体12
					break;
				case 2:
					holder.textview_secondfill_content_pinyin.setTextSize(12);//设置拼音字体12
					break;
				case 3:
					holder.textview_secondfill_content_pinyin.setTextSize(12);//设置拼音字体12
					break;
				case 4:
					holder.textview_secondfill_content_pinyin.setTextSize(12);//设置拼音字体12
					break;				
				case 5:
					holder.textview_secondfill_content_pinyin.setTextSize(9);//设置拼音字体9
					break;
				case 6:
					holder.textview_secondfill_content_pinyin.setTextSize(9);//设置拼音字体9
					break;	
				default:
					holder.textview_secondfill_content_pinyin.setTextSize(7);//设置拼音字体7
					break;			
				}
			}
			
			holder.textview_secondfill_content_pinyin.setText(strPinyinInsert);
			holder.textview_secondfill_content.setText(list.get(position)
					.get("content"));

			return convertView;
		}

	}

	public final class ViewHolder {
		private TextView textview_secondfill_content_pinyin;
		private TextView textview_secondfill_content;
	}

}
