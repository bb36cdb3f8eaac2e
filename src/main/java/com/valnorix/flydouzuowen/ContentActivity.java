/*
 * Shows a list of article summaries scraped from a web page and lets the user page through them,
 * switch category or open one article. GetWebInfo parses the page on a background thread, choosing
 * between two page layouts by iPd, and posts the rows to mHandler. mHandler runs on the main
 * thread, appends the rows to list and attaches or refreshes SimpleAdapterInfo. The last row can
 * be a "load more" marker whose click fetches the next page and appends to list. Picking a
 * category from the popup grid clears list and fetches afresh, and each successful fetch may show
 * an interstitial ad.
 */
package com.valnorix.flydouzuowen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ant.liao.GifView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.valnorix.data.NewDataReady;
import com.valnorix.flydoutips.TipsActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 文章内容
 *
 */

@SuppressLint("HandlerLeak")
public class ContentActivity extends Activity {
	private Button btn_activity_content_more;
	private Button btn_activity_content_back;
	private TextView tv_activity_content_title;
	private ListView lv_activity_content;
	private SimpleAdapter adapterChoose;
	private SimpleAdapterInfo adapterInfo;
	private NewDataReady NDR;

	private GridView gv_activity_choose;

	/**
	 * Rows shown by the list view, each a map with title, href, author and content keys; read
	 * directly by SimpleAdapterInfo and only changed on the main thread.
	 */
	private List<HashMap<String, String>> list = null;
	/**
	 * Category choices for the popup grid, each read through its title and href keys; stays empty
	 * when the pd extra matches no case in initData.
	 */
	private List<HashMap<String, String>> listChoose = null;

	/**
	 * The popup content view is inflated once and reused, while a new PopupWindow wraps it on each
	 * showWindowType call.
	 */
	private PopupWindow pw = null;
	private View view = null;

	private GifView gf_activity_content_wait;
	private boolean blWebConnect;
	/**
	 * True while a fetch is a "load more" append; mHandler then only notifies the adapter instead
	 * of attaching it again.
	 */
	private boolean blMore = false;
	/**
	 * Next-page link from the last parsed page, written by the fetch thread; an empty value means
	 * no "load more" row is added.
	 */
	private String strGetNextHref = "";
	/**
	 * Category selector from the intent; 100 selects the zw_item page layout in GetWebInfo, any
	 * other value the artlist_l layout.
	 */
	private int iPd = 0;

	private static final int MSG_RESULT = 256;
	/**
	 * Built with no looper argument while the activity is constructed, so handleMessage runs on
	 * the main thread, where list and the views may be touched.
	 */
	private Handler	mHandler = new Handler(){
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			switch(msg.what){

			case MSG_RESULT:
				// msg.obj is the fetch's own rows, or null when the page could not be had.
				blWebConnect = msg.obj != null;
				// The spinner is hidden on failure as well as on success, so it never stays up
				// after a result arrives.
				gf_activity_content_wait.setVisibility(View.GONE);
				if(!blWebConnect){
					Intent intent = new Intent(ContentActivity.this, TipsActivity.class);
					startActivity(intent);
				}else{
					// Called before the rows are appended, so about one successful fetch in twelve
					// may cover the list with an interstitial ad.
					initAdView();
					list.addAll((List<HashMap<String, String>>) msg.obj);
					// On a first load or a category change the adapter is attached; on "load more"
					// the rows already shown stay in place and only the new ones are added.
					if(blMore){
						adapterInfo.notifyDataSetChanged();
					}else{
						lv_activity_content.setAdapter(adapterInfo);
					}
				}

				break;
			}
			System.gc();

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);

		// Loading starts before the first fetch, so an ad may already be ready when initAdView
		// first rolls its chance.
		initAdInterLoad();

		initData();

		System.gc();
	}

	private InterstitialAd interAd;
	private void initAdInterLoad(){
		interAd = new InterstitialAd(this, "2080406");
		interAd.setListener(new InterstitialAdListener() {
			public void onAdReady() {
				Log.i("InterstitialAd", "onAdReady");
			}

			public void onAdPresent() {
				Log.i("InterstitialAd", "onAdPresent");
			}

			public void onAdClick(InterstitialAd ad) {
				Log.i("InterstitialAd", "onAdClick");
			}

			public void onAdDismissed() {
				Log.i("InterstitialAd", "onAdDismissed");
				// Reloading on dismissal keeps a fresh ad available for the next time initAdView
				// rolls a show.
				interAd.loadAd();
			}

			public void onAdFailed(String reason) {
				Log.i("InterstitialAd", "onAdFailed");
			}
		});
		interAd.loadAd();
	}

	/**
	 * The loading GIF is made visible here and stays up until mHandler receives the first result.
	 */
	private void initViews(){
		btn_activity_content_more = (Button)findViewById(R.id.btn_activity_content_more);
		btn_activity_content_back = (Button)findViewById(R.id.btn_activity_content_back);
		lv_activity_content = (ListView)findViewById(R.id.lv_activity_content);
		tv_activity_content_title = (TextView)findViewById(R.id.tv_activity_content_title);
		gf_activity_content_wait = (GifView)findViewById(R.id.gf_activity_content_wait);
		gf_activity_content_wait.setGifImage(R.drawable.exp_loading);
		gf_activity_content_wait.setVisibility(View.VISIBLE);
	}

	private void initEvents(){
		ButtonClickListener listener = new ButtonClickListener();
		btn_activity_content_more.setOnClickListener(listener);
		btn_activity_content_back.setOnClickListener(listener);
	}

	/**
	 * list and adapterInfo must exist before GetWebInfo starts, because mHandler appends to list
	 * and uses the adapter when the result arrives. Without extras nothing is fetched and the
	 * spinner stays visible.
	 */
	private void initData(){
		initViews();
		initEvents();
		list = new ArrayList<HashMap<String, String>>();
		listChoose = new ArrayList<HashMap<String, String>>();
		adapterInfo = new SimpleAdapterInfo(this);

		Bundle bun = getIntent().getExtras();
		if(bun != null){
			String strTitle = bun.getString("title");	//标题
			String strHref = bun.getString("href");		//href
			// iPd is set before GetWebInfo starts, because the fetch thread reads it to pick the
			// page layout.
			iPd = bun.getInt("pd");
			GetWebInfo(strHref);
			tv_activity_content_title.setText(strTitle);
			NDR = new NewDataReady();
			// Each pd value maps to one category list from NDR; with any other value listChoose
			// keeps the empty list created above.
			switch(iPd){
			case 0:
				listChoose = NDR.newDataDYZW();
				break;
			case 1:
				listChoose = NDR.newDataXZCC();
				break;
			case 2:
				listChoose = NDR.newDataXZZD();
				break;
			case 100:
				listChoose = NDR.newDataCZZW();
				break;
			}
		}
	}

	/**
	 * Fetches str on a new thread with a 9000 ms timeout. Each entry is put in listGet as a
	 * title/href/author/content map. If a next-page link exists, one extra row is appended whose
	 * href is that link. The result is always posted to mHandler: this fetch's own listGet, or null
	 * when the page could not be had. The handler appends it to list.
	 */
	private void GetWebInfo(final String str){
		// Each call starts its own thread with its own doc and listGet, so rows from one fetch
		// never mix with another's; only the shared fields are common to them.
		new Thread(new Runnable() {
			Document doc = null;
			List<HashMap<String, String>> listGet = new ArrayList<HashMap<String, String>>();
			@Override
			public void run() {
				// A page without a pager has no next page, whatever the last page had.
				strGetNextHref = "";
				try {
					// A failed or timed-out connection leaves doc null, which is reported below as
					// a failed fetch.
					doc = Jsoup.connect(str)
							.userAgent("Mozilla")
							.timeout(9000)
							.get();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if(doc == null){
					blWebConnect = false;
				}else{
					// Category 100 pages list entries as dl blocks inside zw_item, with a zw_page
					// pager.
					if(iPd == 100){
						Elements elemMain = doc.getElementsByClass("zw_item");
						if(elemMain.size() > 0){
							Elements elemPage = elemMain.get(0).getElementsByClass("zw_page");
							if(elemPage.size() > 0){
								// Takes the href of the link whose own text is the next-page
								// label; jsoup's Elements.attr gives an empty string when there is
								// no such link.
								strGetNextHref = elemPage.get(0).select("a:containsOwn(下一页)").attr("href");
								if(strGetNextHref == null){
									strGetNextHref = "";
								}
							}

							Elements elems = elemMain.get(0).getElementsByTag("dl");
							if(elems.size() > 0){
								for(int i = 0;i < elems.size();i++){
									String strGetTitle = elems.get(i).getElementsByTag("dt").text();
									// Title text is taken from every dt in the block, but the href
									// and the author come only from the first dt and the first dd.
									String strGetHref = elems.get(i).getElementsByTag("dt").get(0).getElementsByTag("a").attr("href");
									String strGetAuthor = elems.get(i).getElementsByTag("dd").get(0).text();
									String strGetContent = elems.get(i).getElementsByClass("gary").text();

									HashMap<String, String> map = new HashMap<String, String>();
									map.put("title", strGetTitle);
									map.put("href", strGetHref);
									map.put("author", strGetAuthor);
									map.put("content", strGetContent);
									listGet.add(map);
								}
							}
							// The marker row is always placed after the page's entries, so getView
							// and the row click look for it at the last position.
							if(strGetNextHref.equals("") || strGetNextHref == null){
								//list没有更多了。
								blMore = false;
							}else{
								//增加一个list
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("title", "点击加载更多内容...");
								map.put("href", strGetNextHref);
								map.put("author", "");
								map.put("content", "");
								listGet.add(map);
							}
						}
					}else{
						// All other categories use artbox_l entries inside artlist_l, with an
						// artpage pager.
						Elements elemMain = doc.getElementsByClass("artlist_l");
						if(elemMain.size() > 0){
							Elements elemPage = elemMain.get(0).getElementsByClass("artpage");
							if(elemPage.size() > 0){
								strGetNextHref = elemPage.get(0).select("a:containsOwn(下一页)").attr("href");
								if(strGetNextHref == null){
									strGetNextHref = "";
								}
							}
							Elements elems = elemMain.get(0).getElementsByClass("artbox_l");
							if(elems.size() > 0){
								for(int i = 0;i < elems.size();i++){
									String strGetTitle = elems.get(i).getElementsByClass("artbox_l_t").text();	//标题
									String strGetHref = elems.get(i).getElementsByClass("artbox_l_t").get(0).getElementsByTag("a").attr("href");	//href
									String strGetAuthor = elems.get(i).getElementsByClass("artbox_l_b").text();	//作者
									String strGetContent = elems.get(i).getElementsByClass("artbox_l_c").text();	//简介(内容)

									HashMap<String, String> map = new HashMap<String, String>();
									map.put("title", strGetTitle);
									map.put("href", strGetHref);
									map.put("author", strGetAuthor);
									map.put("content", strGetContent);
									listGet.add(map);
								}
							}
							if(strGetNextHref.equals("") || strGetNextHref == null){
								//list没有更多了。
								blMore = false;
							}else{
								//增加一个list
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("title", "点击加载更多内容...");
								map.put("href", strGetNextHref);
								map.put("author", "");
								map.put("content", "");
								listGet.add(map);
							}
						}
					}
					// A page that loaded but matched no entries still counts as connected, and an
					// empty list is posted.
					blWebConnect = true;
				}
				Message msg = Message.obtain();
				msg.what = MSG_RESULT;
				// null is the failure signal that mHandler checks, so an empty listGet still means
				// success.
				msg.obj = blWebConnect ? listGet : null;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private class ButtonClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_activity_content_more:
				showWindowType(v, 4);
				break;

			case R.id.btn_activity_content_back:
				finish();
				break;

			default:
				break;
			}
			System.gc();
		}
	}

	/**
	 * Builds the category popup under the given view; iChoose plays no part in what is shown.
	 */
	private void showWindowType(View parent, int iChoose){
		if(pw == null){
			view = ((LayoutInflater)this.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_choose, null);
			gv_activity_choose = (GridView)view.findViewById(R.id.gv_activity_choose);
		}
		// The adapter is rebuilt on each call, so the grid reflects the current listChoose.
		adapterChoose = new SimpleAdapter(
				this,
				listChoose,
				R.layout.choose_fill,
				new String[] { "title" },
				new int[] { R.id.tv_choose_fill });
		gv_activity_choose.setAdapter(adapterChoose);
		pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		// A background drawable together with outside-touchable lets a touch outside the popup
		// dismiss it.
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAsDropDown(parent, 0, 0);
		gv_activity_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				// Clearing blMore makes mHandler attach the adapter afresh for the new category
				// instead of appending.
				blMore = false;	//还原
				// Old rows disappear at once while the new category loads behind the spinner.
				list.clear();	//清空掉当前list里面的所有内容
				adapterInfo.notifyDataSetChanged();
				gf_activity_content_wait.setVisibility(View.VISIBLE);
				GetWebInfo(listChoose.get(position).get("href"));
				tv_activity_content_title.setText(listChoose.get(position).get("title"));
				if(pw != null) pw.dismiss();
				System.gc();
			}
		});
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
		// Math.random()*12 truncates to 0..11, and only 5 shows an ad, so the chance is 1 in 12;
		// for example 0.45 gives 5.4, then 5, and an ad is shown or loaded.
		int p = (int) (Math.random() * 12);
		switch (p) {
		case 5:
			if (interAd.isAdReady()) {
				interAd.showAd(this);
			} else {
				interAd.loadAd();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Adapter over the outer list; getItem and getItemId return fixed values, so rows are found by
	 * position through list alone.
	 */
	public class SimpleAdapterInfo extends BaseAdapter {   
		private LayoutInflater mInflater;  

		public SimpleAdapterInfo(Context context) {   
			this.mInflater = LayoutInflater.from(context);   
		}   
		@Override  
		public int getCount() {  
			return list.size();  
		}   

		@Override  
		public Object getItem(int position) {  
			return null;  
		}   

		@Override  
		public long getItemId(int position) {  
			return 0;  
		}  
		@Override  
		public View getView(final int position, View convertView,   
				ViewGroup parent) {  
			ViewHolder holder = null;  
			if (convertView == null) {  
				holder=new ViewHolder();    
				convertView = mInflater.inflate(R.layout.filter_fill, null);   

				holder.rl_filter_fill = (RelativeLayout) convertView.findViewById(R.id.rl_filter_fill);
				holder.tv_filter_fill_title = (TextView) convertView.findViewById(R.id.tv_filter_fill_title);
				holder.tv_filter_fill_author = (TextView) convertView.findViewById(R.id.tv_filter_fill_author);
				holder.tv_filter_fill_content = (TextView) convertView.findViewById(R.id.tv_filter_fill_content);
				convertView.setTag(holder);   
			}else {   
				holder = (ViewHolder)convertView.getTag();   
			}
			// Rows alternate backgrounds, for example position 0 gets activity_bg and position 1
			// gets white.
			if(position % 2 == 0){
				holder.rl_filter_fill.setBackgroundResource(R.color.activity_bg);
			}else{
				holder.rl_filter_fill.setBackgroundResource(R.color.c_white);
			}

			// Only the last row can be the marker, because GetWebInfo appends it after all
			// entries.
			if((position == (list.size() - 1))){
				if(list.get(position).get("title").equals("点击加载更多内容...")){
					//最后一个内容，则应该设置背景
					Drawable drawable = getResources().getDrawable(R.drawable.menu_bg);
					// Overrides the alternating background set above, so the marker row looks like
					// a button.
					holder.rl_filter_fill.setBackgroundDrawable(drawable);
					holder.tv_filter_fill_title.setTextColor(Color.rgb(255, 255, 255));
					holder.tv_filter_fill_title.setTextSize(24);
					holder.tv_filter_fill_title.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
					// A text size of 0 hides the empty author and content of the marker row.
					holder.tv_filter_fill_author.setTextSize(0);
					holder.tv_filter_fill_content.setTextSize(0);
				}else{
					// Row views are recycled, so a view that once showed the marker must have the
					// normal style reset in every other case.
					holder.tv_filter_fill_title.setTextColor(Color.rgb(115, 170, 0));
					holder.tv_filter_fill_title.setTextSize(18);
					holder.tv_filter_fill_title.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
					holder.tv_filter_fill_author.setTextSize(14);
					holder.tv_filter_fill_content.setTextSize(16);
				}
			}else{
				holder.tv_filter_fill_title.setTextColor(Color.rgb(115, 170, 0));
				holder.tv_filter_fill_title.setTextSize(18);
				holder.tv_filter_fill_title.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				holder.tv_filter_fill_author.setTextSize(14);
				holder.tv_filter_fill_content.setTextSize(16);
			}

			holder.tv_filter_fill_title.setText(list.get(position).get("title"));
			holder.tv_filter_fill_author.setText(list.get(position).get("author"));
			holder.tv_filter_fill_content.setText(list.get(position).get("content"));

			// A new listener is bound on every getView call so that it captures this row's current
			// position.
			holder.rl_filter_fill.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String strLvTitle = list.get(position).get("title");
					String strLvHref = list.get(position).get("href");

					if(strLvTitle.equals("点击加载更多内容...")){
						blMore = true;
						gf_activity_content_wait.setVisibility(View.VISIBLE);
						// The marker is removed before the fetch; the handler then appends the
						// next page's rows and, if another page exists, a new marker.
						list.remove(position);
						adapterInfo.notifyDataSetChanged();
						GetWebInfo(strLvHref);
					}else{
						Intent intent = new Intent(ContentActivity.this, NewInfoActivity.class);
						intent.putExtra("href", strLvHref);
						startActivity(intent);
					}

					System.gc();
				}
			});

			return convertView;   
		}
	}

	/**
	 * Caches the four row views once per inflated row so that recycled views skip findViewById.
	 */
	public final class ViewHolder{
		private RelativeLayout rl_filter_fill;
		private TextView tv_filter_fill_title;
		private TextView tv_filter_fill_author;
		private TextView tv_filter_fill_content;
	}

}
