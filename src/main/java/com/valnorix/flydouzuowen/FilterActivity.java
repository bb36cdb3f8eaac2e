/*
 * Shows a filterable, paged list of essays scraped from a web listing page. A background thread
 * fetches a list URL with Jsoup and parses each dl entry into a title/href/author/content map. It
 * posts that batch to mHandler, which appends it to list on the UI thread and binds or refreshes
 * the adapter. Three popup grids pick age, type and size path fragments, and the filter button
 * joins them onto the base URL for a fresh fetch. A trailing marker row fetches the next page by
 * appending the scraped next-page href to the current query URL.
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
import android.widget.Toast;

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

@SuppressLint("HandlerLeak")
public class FilterActivity extends Activity {
	/**
	 * The only message code that mHandler acts on; GetWebInfo posts every result under it.
	 */
	private static final int MSG_RESULT = 0x100;

	private ListView lv_activity_filter;

	private SimpleAdapterInfo adapterInfo;
	/**
	 * Rows shown by adapterInfo. mHandler appends to it, the filter button clears it, and its last
	 * element may be the load-more marker.
	 */
	private List<HashMap<String, String>> list = null;
	/**
	 * Options of the popup now on screen. The item listener reads this same list by position, so
	 * it must be the list the grid's adapter was built from.
	 */
	private List<HashMap<String, String>> listChoose = null;

	private Button btn_activity_filter_more;
	private Button btn_activity_filter_back;
	private Button btn_activity_filter;
	private TextView tv_activity_filter_age;
	private TextView tv_activity_filter_type;
	private TextView tv_activity_filter_size;
	/**
	 * Null only before the first popup. After that the inflated view and grid are reused, while a
	 * new PopupWindow is built on each call.
	 */
	private PopupWindow pw = null;
	private View view = null;
	private GridView gv_activity_choose;
	private SimpleAdapter adapterChoose;
	private GifView gf_activity_filter_wait;

	private NewDataReady NDR;
	private boolean blWebConnect;
	/**
	 * True once the user has tapped the marker row, so the handler only notifies the bound adapter
	 * instead of setting it again. The fetch thread sets it to false when a page has no next link.
	 */
	private boolean blMore = false;
	private String strHref = "";
	private String strAge = "";
	private String strType = "";
	private String strSize = "";
	/**
	 * Relative next-page href scraped from the last fetched page, or empty when there is none.
	 */
	private String strGetNextHref = "";
	/**
	 * URL of the current query, either the base URL or the filtered one. Later pages are this
	 * value plus strGetNextHref.
	 */
	private String strNextHref = "";
	private InterstitialAd interAd;

	private Handler mHandler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESULT:
				// msg.obj is the fetch's own rows, or null when the page could not be had.
				blWebConnect = msg.obj != null;
				// The spinner is hidden on both success and failure.
				gf_activity_filter_wait.setVisibility(View.GONE);

				// On failure the tips screen opens and the current rows stay as they were.
				if (!blWebConnect) {
					Intent intent = new Intent(FilterActivity.this,
							TipsActivity.class);
					startActivity(intent);
					break;
				}

				initAdView();

				// The cast matches what GetWebInfo puts in msg.obj under MSG_RESULT.
				list.addAll((List<HashMap<String, String>>) msg.obj);
				// The first load binds the adapter. After a marker tap the adapter is already
				// bound, so notifying it is enough.
				if (blMore) {
					adapterInfo.notifyDataSetChanged();
				} else {
					lv_activity_filter.setAdapter(adapterInfo);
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
		setContentView(R.layout.activity_filter);

		// Loading the interstitial at startup gives initAdView a chance to find it ready after the
		// first page arrives.
		initAdInterLoad();
		initData();
		System.gc();
	}

	private void initAdInterLoad() {
		interAd = new InterstitialAd(this, "YOUR_AD_PLACE_ID");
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
				// Reloads after each dismissal so a later random hit in initAdView has an ad to
				// show.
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
		btn_activity_filter_more = (Button) findViewById(R.id.btn_activity_filter_more);
		btn_activity_filter_back = (Button) findViewById(R.id.btn_activity_filter_back);
		btn_activity_filter = (Button) findViewById(R.id.btn_activity_filter);
		tv_activity_filter_age = (TextView) findViewById(R.id.tv_activity_filter_age);
		tv_activity_filter_type = (TextView) findViewById(R.id.tv_activity_filter_type);
		tv_activity_filter_size = (TextView) findViewById(R.id.tv_activity_filter_size);
		lv_activity_filter = (ListView) findViewById(R.id.lv_activity_filter);

		gf_activity_filter_wait = (GifView) findViewById(R.id.gf_activity_filter_wait);
		gf_activity_filter_wait.setGifImage(R.drawable.exp_loading);
		// Stays visible until mHandler hides it when the first fetch finishes.
		gf_activity_filter_wait.setVisibility(View.VISIBLE);
	}

	private void initEvents() {
		ButtonClickListener listener = new ButtonClickListener();
		btn_activity_filter_more.setOnClickListener(listener);
		btn_activity_filter_back.setOnClickListener(listener);
		btn_activity_filter.setOnClickListener(listener);
		tv_activity_filter_age.setOnClickListener(listener);
		tv_activity_filter_type.setOnClickListener(listener);
		tv_activity_filter_size.setOnClickListener(listener);
	}

	private void initData() {
		// Views must be found before initEvents attaches listeners to them.
		initViews();
		initEvents();

		// list and the adapter must exist before GetWebInfo, because the handler appends to list
		// and binds adapterInfo.
		list = new ArrayList<HashMap<String, String>>();
		adapterInfo = new SimpleAdapterInfo(this);

		strHref = "http://k.zuowen.com/list/xx";
		strNextHref = strHref;
		GetWebInfo(strHref);
	}

	/**
	 * Fetches and parses one list page on a background thread. It puts items in its own listGet,
	 * which it hands to mHandler to append to list on success. It does not clear the list; callers clear it when a
	 * fresh result set is wanted.
	 */
	private void GetWebInfo(final String strUrl) {
		// The network call runs off the UI thread, and all view changes go back through mHandler.
		new Thread(new Runnable() {
			Document doc = null;
			List<HashMap<String, String>> listGet = new ArrayList<HashMap<String, String>>();

			@Override
			public void run() {
				// A page without a pager has no next page, whatever the last page had.
				strGetNextHref = "";
				try {
					// Uses a 9000 ms timeout. An IOException leaves doc null, which is reported as
					// a failed connection.
					doc = Jsoup.connect(strUrl).userAgent("Mozilla")
							.timeout(9000).get();
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (doc == null) {
					blWebConnect = false;
				} else {
					// Only the first zw_item block on the page is read.
					Elements elemMain = doc.getElementsByClass("zw_item");

					if (elemMain.size() > 0) {
						Elements elemPage = elemMain.get(0).getElementsByClass(
								"zw_page");
						if (elemPage.size() > 0) {
							strGetNextHref = elemPage.get(0)
									.select("a:containsOwn(下一页)").attr("href");
							if (strGetNextHref == null) {
								strGetNextHref = "";
							}
						}

						Elements elems = elemMain.get(0)
								.getElementsByTag("dl");

						if (elems.size() > 0) {
							// One map is added per dl. Each dl is expected to hold a dt containing
							// a link and at least one dd.
							for (int i = 0; i < elems.size(); i++) {
								String strGetTitle = elems.get(i)
										.getElementsByTag("dt").text();
								String strGetHref = elems.get(i)
										.getElementsByTag("dt").get(0)
										.getElementsByTag("a").attr("href");
								String strGetAuthor = elems.get(i)
										.getElementsByTag("dd").get(0).text();
								String strGetContent = elems.get(i)
										.getElementsByClass("gary").text();

								HashMap<String, String> map = new HashMap<String, String>();
								map.put("title", strGetTitle);
								map.put("href", strGetHref);
								map.put("author", strGetAuthor);
								map.put("content", strGetContent);
								listGet.add(map);
							}
						}

						// A trailing marker item lets the user load the next page
						if (strGetNextHref.equals("") || strGetNextHref == null) {
							// With no next link, no marker is added and paging mode is turned off.
							blMore = false;
						} else {
							// The marker has empty href, author and content. getView and the row
							// listener recognise it only by its title.
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("title", "点击加载更多内容...");
							map.put("href", "");
							map.put("author", "");
							map.put("content", "");
							listGet.add(map);
						}

					}
					// A page without a zw_item block still counts as connected, and it posts an
					// empty batch.
					blWebConnect = true;
				}

				Message msg = Message.obtain();
				msg.what = MSG_RESULT;
				// A null obj tells the handler the fetch failed.
				msg.obj = blWebConnect ? listGet : null;
				mHandler.sendMessage(msg);
			}
		}).start();
	}

	private void showWindowType(View parent, final int iChoose) {
		// The first call creates NDR and inflates the popup view and grid, which later calls
		// reuse.
		if (pw == null) {
			NDR = new NewDataReady();
			listChoose = new ArrayList<HashMap<String, String>>();

			LayoutInflater layoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.activity_choose, null);
			gv_activity_choose = (GridView) view
					.findViewById(R.id.gv_activity_choose);
		}

		// The codes come from ButtonClickListener: 1 age, 2 type, 3 size, 4 more.
		switch (iChoose) {
		case 0x01:
			listChoose = NDR.newDataAge();
			break;
		case 0x02:
			listChoose = NDR.newDataType();
			break;
		case 0x03:
			listChoose = NDR.newDataSize();
			break;
		case 0x04:
			listChoose = NDR.newDataMore();
			break;

		}

		adapterChoose = new SimpleAdapter(this, listChoose,
				R.layout.choose_fill, new String[] { "title" },
				new int[] { R.id.tv_choose_fill });

		gv_activity_choose.setAdapter(adapterChoose);

		// Being focusable and touchable outside, with a background drawable set, lets a touch
		// outside the popup dismiss it.
		pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setFocusable(true);
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.showAsDropDown(parent, 0, 0);

		// iChoose is captured per popup. Codes 1 to 3 store the chosen href fragment and show its
		// title; code 4 opens ContentActivity with the option's position as pd.
		gv_activity_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				switch (iChoose) {
				case 0x01:
					strAge = listChoose.get(position).get("href");
					tv_activity_filter_age.setText(listChoose.get(position)
							.get("title"));
					break;
				case 0x02:
					strType = listChoose.get(position).get("href");
					tv_activity_filter_type.setText(listChoose.get(position)
							.get("title"));
					break;
				case 0x03:
					strSize = listChoose.get(position).get("href");
					tv_activity_filter_size.setText(listChoose.get(position)
							.get("title"));
					break;
				case 0x04:
					Intent intent = new Intent(FilterActivity.this,
							ContentActivity.class);
					intent.putExtra("title", listChoose.get(position)
							.get("title"));
					intent.putExtra("href", listChoose.get(position)
							.get("href"));
					intent.putExtra("pd", position);
					startActivity(intent);

					break;
				}

				// The popup closes after any choice.
				if (pw != null) {
					pw.dismiss();
				}

				System.gc();
			}
		});
	}

	private class ButtonClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_activity_filter_more:
				showWindowType(v, 0x04);
				break;
			case R.id.btn_activity_filter_back:
				finish();
				break;
			case R.id.tv_activity_filter_age:
				showWindowType(v, 0x01);
				break;
			case R.id.tv_activity_filter_type:
				showWindowType(v, 0x02);
				break;
			case R.id.tv_activity_filter_size:
				showWindowType(v, 0x03);
				break;
			case R.id.btn_activity_filter:
				// At least one option must be chosen first. Fragments join in the fixed order age,
				// type, size: for example, age "a" and size "c" give strHref + "/ac".
				if (!strAge.equals("") || !strType.equals("")
						|| !strSize.equals("")) {
					gf_activity_filter_wait.setVisibility(View.VISIBLE);
					// Clearing and notifying before the fetch removes the old rows at once; the
					// new batch is then appended to an empty list.
					list.clear();
					adapterInfo.notifyDataSetChanged();
					strNextHref = strHref + "/" + strAge + strType + strSize;
					GetWebInfo(strNextHref);
				} else {
					Toast.makeText(FilterActivity.this, "请选择后再筛选",
							Toast.LENGTH_LONG).show();
				}
				break;

			}

			System.gc();
		}

	}

	/**
	 * Reads the outer list directly, so every change to list must be followed by
	 * notifyDataSetChanged or setAdapter.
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

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// Caches the child views in the row's tag so recycled rows skip the findViewById
			// lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.filter_fill, null);
				holder.rl_filter_fill = (RelativeLayout) convertView
						.findViewById(R.id.rl_filter_fill);
				holder.tv_filter_fill_title = (TextView) convertView
						.findViewById(R.id.tv_filter_fill_title);
				holder.tv_filter_fill_author = (TextView) convertView
						.findViewById(R.id.tv_filter_fill_author);
				holder.tv_filter_fill_content = (TextView) convertView
						.findViewById(R.id.tv_filter_fill_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Even positions get the activity background and odd positions get white.
			if (position % 2 == 0) {
				holder.rl_filter_fill
						.setBackgroundResource(R.color.activity_bg);
			} else {
				holder.rl_filter_fill.setBackgroundResource(R.color.c_white);
			}

			// Both branches reset every style, because recycled rows keep the settings of their
			// last use. A text size of 0 hides author and content on the marker row.
			if (position == list.size() - 1
					&& list.get(position).get("title")
							.equals("点击加载更多内容...")) {
				Drawable drawable = getResources().getDrawable(
						R.drawable.menu_bg);
				holder.rl_filter_fill.setBackgroundDrawable(drawable);
				holder.tv_filter_fill_title.setTextColor(Color.rgb(255, 255,
						255));
				holder.tv_filter_fill_title.setTextSize(20);
				holder.tv_filter_fill_title.setGravity(Gravity.CENTER);
				holder.tv_filter_fill_author.setTextSize(0);
				holder.tv_filter_fill_content.setTextSize(0);
			} else {
				holder.tv_filter_fill_title.setTextColor(Color.rgb(115, 170, 0));
				holder.tv_filter_fill_title.setTextSize(18);
				holder.tv_filter_fill_title.setGravity(Gravity.LEFT
						| Gravity.CENTER_VERTICAL);
				holder.tv_filter_fill_author.setTextSize(14);
				holder.tv_filter_fill_content.setTextSize(16);
			}

			holder.tv_filter_fill_title.setText(list.get(position)
					.get("title"));
			holder.tv_filter_fill_author.setText(list.get(position).get(
					"author"));
			holder.tv_filter_fill_content.setText(list.get(position).get(
					"content"));

			// The listener is reattached on every bind so it captures this row's current position.
			holder.rl_filter_fill.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String strLvTitle = list.get(position).get("title");
					String strLvHref = list.get(position).get("href");

					if (strLvTitle.equals("点击加载更多内容...")) {
						blMore = true;
						gf_activity_filter_wait.setVisibility(View.VISIBLE);
						// The marker is removed before the fetch, so the next batch and its own
						// marker, if any, follow the real rows.
						list.remove(position);
						adapterInfo.notifyDataSetChanged();
						// For example, a filtered strNextHref plus a scraped relative href such as
						// "?p=2" forms the next page URL.
						strLvHref = strNextHref + strGetNextHref;
						GetWebInfo(strLvHref);
					} else {
						Intent intent = new Intent(FilterActivity.this,
								NewInfoActivity.class);
						intent.putExtra("href", strLvHref);
						startActivity(intent);
					}

					System.gc();
				}
			});
			return convertView;
		}

	}

	public final class ViewHolder {
		private RelativeLayout rl_filter_fill;
		private TextView tv_filter_fill_title;
		private TextView tv_filter_fill_author;
		private TextView tv_filter_fill_content;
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

	// Shows the interstitial ad roughly once in twelve page loads
	private void initAdView() {
		// Gives 0 to 11 inclusive. Only 5 shows the ad, so about one load in twelve tries it.
		int iRan = (int) (Math.random() * 12);

		switch (iRan) {
		case 5:
			// An ad that is not ready is loaded for a later chance instead of being shown.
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
}
