/*
 * Shows a list of essay links fetched from web pages and lets the user open one, load the next
 * page, search by keyword, or replay a past search. onCreate reads a title, link and mode from the
 * launching intent, and GetWebInfo fetches and parses that page on a background thread. mHandler
 * then appends the returned rows to the shared list on the UI thread, and the inner adapter draws
 * them. The iSearch mode picks which page layout the parser expects, and blMore decides whether
 * the list refreshes in place or the adapter is reattached. Search and history actions clear the
 * list, put a fallback row first and start a new fetch, and typed searches also save the query
 * through RecordDB.
 */
package com.valnorix.flydouzuowen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ant.liao.GifView;
import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;
import com.valnorix.data.RecordDB;
import com.valnorix.flydoutips.TipsActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

//实现onClickListener接口的单击事件处理者
@SuppressLint("HandlerLeak")
public class SearchActivity extends Activity implements View.OnClickListener {

	/**
	 * Inner adapter that reads list directly, so any change to list must be followed by
	 * notifyDataSetChanged or setAdapter.
	 */
	private SimpleAdapter adapter;// 声明SimpleAdapter对象
	private Button btn_activity_search_back;// 返回按钮
	private Button btn_activity_search_search;// 查询按钮
	private EditText edt_activity_search;// 查询内容
	private ListView lv_activity_search;// 列表视图显示查询内容
	private Button btn_activity_search_menu_record;// 显示历史记录的按钮
	private GridView gv_activity_choose;// 列表显示历史记录
	private GifView gf_activity_search;// 显示进度过程
	/**
	 * Opened in onCreate and closed in onDestroy; insert saves searches and select feeds the
	 * history popup.
	 */
	private RecordDB recorddb;// 记录类
	/**
	 * Cursor from the latest history query, closed before each new query and in onDestroy.
	 */
	private Cursor myCursor;// 数据游标
	/**
	 * A new PopupWindow is built on every open, but view and the grid inside it are inflated only
	 * the first time, while pw is still null.
	 */
	private PopupWindow pw = null;// 浮出窗口
	private View view = null;// 添加试图资源数据
	/**
	 * Set from the intent in onCreate and set to 1 by the search button and by history picks; the
	 * worker thread reads it to choose a parser.
	 */
	private int iSearch = 0;// 0为列表页解析，非0为搜索结果解析
	/**
	 * Rows shown in the list, each a map with "title" and "href". The titles "没找到就点这里" and
	 * "点击加载更多内容..." mark the fallback and next-page rows, and the click listener and getView match
	 * them by this exact text.
	 */
	private List<HashMap<String, String>> list;// 链接集合
	/**
	 * Written by the worker thread, true once a parse finds at least one row; the handler reads it
	 * to decide on the no-content toast.
	 */
	private boolean blCount = false;
	private boolean blMore = false;// 是否加载更多
	private boolean blWebConnect;// 网络判断
	private static final int MSG_RESULT = 0x100;
	private InterstitialAd interAd;

	/** 创建Handler,并且重写处理消息的方法handlerMessage */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only MSG_RESULT is sent, by GetWebInfo at the end of each run.
			switch (msg.what) {
			case MSG_RESULT:
				// Runs on the UI thread after each fetch. The loading gif is hidden in both
				// outcomes.
				// msg.obj is the fetch's own rows, or null when the page could not be had.
				blWebConnect = msg.obj != null;// msg.obj()获取数据
				gf_activity_search.setVisibility(View.GONE);
				// A failed fetch opens TipsActivity and leaves list as it was.
				if (!blWebConnect) {
					Intent intent = new Intent(SearchActivity.this, TipsActivity.class);
					startActivity(intent);
				} else {
					// Only successful fetches get a chance of showing an ad.
					initAdView();
					if (!blCount) {
						Toast.makeText(SearchActivity.this, "抱歉!暂无内容!", Toast.LENGTH_LONG).show();
					}
					list.addAll((List<HashMap<String, String>>) msg.obj);
					// A next-page load keeps the current rows and refreshes in place; a fresh load
					// reattaches the adapter so the list redraws from its first row.
					if (blMore) {
						adapter.notifyDataSetChanged();
					} else {
						lv_activity_search.setAdapter(adapter);// 没有加载更多，就直接显示新的数据
					}
				}
				System.gc();
				break;
			}
			System.gc();
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		initAdInterLoad();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);// 软键盘不出现

		// Without extras the activity shows a toast and finishes, after recorddb is already
		// created so onDestroy can close it.
		Bundle bun = this.getIntent().getExtras();// 获取Bundle数据
		initViews();// 实例化所有的控件
		initEvents();// 给所有单击事件添加监听者
		list = new ArrayList<HashMap<String, String>>();
		adapter = new SimpleAdapter(this);// 实例化Adapter()

		recorddb = new RecordDB(this);
		if (bun != null) {
			// Mode 0 treats href as a category list page; any other value treats it as a
			// search-result page.
			iSearch = bun.getInt("search");// 选择使用哪一个链接
			gf_activity_search.setVisibility(View.VISIBLE);
			String strTitle = bun.getString("title");
			String strHref = bun.getString("href");
			edt_activity_search.setText(strTitle);

			if (iSearch != 0) {
				// 在列表开头加入“没找到就点这里”项
				String strOtherHref = "";
				try {
					// The title is GBK-encoded into the query; if encoding fails strOtherHref
					// stays "" and the fallback row keeps that link.
					strOtherHref = "http://s.zuowen.com/qs/?tg=98&wd=" + URLEncoder.encode(strTitle, "GBK")
							+ "&sr=&cid=12278,12866,12868,12869,12870,12871,12872,16882,16883,16899,16900,16924,16925";
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("title", "没找到就点这里");
				map.put("href", strOtherHref);
				list.add(map);
				// Saves the title with both the result link and the fallback link, so a history
				// pick can replay the search.
				recorddb.insert(strTitle, strHref, strOtherHref);
			}
			GetWebInfo(strHref);// 获取新的数据，并显示出来
		} else {
			// 如果信息为空,弹出提示框后自动关闭
			Toast.makeText(this, "抱歉！程序错误，自动返回!", Toast.LENGTH_LONG).show();
			finish();// 关闭此Activity
		}
		lv_activity_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
				// Position indexes list directly, because the adapter shows list in order.
				String strLvTitle = list.get(position).get("title");// 获取点击项的标题
				String strLvHref = list.get(position).get("href");// 获取点击项的链接
				// The next-page row is removed before the fetch so the new rows, and their own
				// next-page row, append at the end. For example [fallback, a, b, next] becomes
				// [fallback, a, b] and then [fallback, a, b, c, d, next2].
				if (strLvTitle.equals("点击加载更多内容...")) {
					// 如果是点击的点击加载更多，就获取并显示，如果点击的不是则显示内容
					blMore = true;
					gf_activity_search.setVisibility(View.VISIBLE);
					list.remove(position);
					adapter.notifyDataSetChanged();// 刷新adapter
					GetWebInfo(strLvHref);
				} else if (strLvTitle.equals("没找到就点这里")) {
					// Passes the field's current text and the fallback link to the other search
					// screen.
					Intent intent = new Intent(SearchActivity.this, OtherSearchActivity.class);
					intent.putExtra("title", edt_activity_search.getText());
					intent.putExtra("href", list.get(position).get("href"));
					startActivity(intent);
				} else {
					// Any ordinary row opens InfoActivity with its title and link.
					Intent intent = new Intent(SearchActivity.this, InfoActivity.class);
					intent.putExtra("title", list.get(position).get("title"));
					intent.putExtra("href", list.get(position).get("href"));
					startActivity(intent);
				}
				System.gc();
			}
		});
		System.gc();
	}

	/**
	 * 此函数负责AD预加载！
	 */
	private void initAdInterLoad() {
		// Creates the interstitial and starts a first load so an ad may be ready by the time
		// initAdView runs.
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
				// Loading again after each dismissal keeps one ad ready for the next random pick.
				interAd.loadAd();// 预加载广告数据
			}

			@Override
			public void onAdClick(InterstitialAd ad) {
				Log.i("InterstitialAd", "onAdClick");
			}
		});
		// 加载广告数据，如果想在展示时再请求广告，可以不用调用该方法
		interAd.loadAd();
	}

	private void initViews() {
		edt_activity_search = (EditText) findViewById(R.id.edt_activity_search);
		btn_activity_search_search = (Button) findViewById(R.id.btn_activity_search_search);
		btn_activity_search_back = (Button) findViewById(R.id.btn_activity_search_back);
		btn_activity_search_menu_record = (Button) findViewById(R.id.btn_activity_search_menu_record);
		lv_activity_search = (ListView) findViewById(R.id.lv_activity_search);
		gf_activity_search = (GifView) findViewById(R.id.gf_activity_search);
		// The gif stays hidden until a fetch starts and mHandler hides it again.
		gf_activity_search.setGifImage(R.drawable.exp_loading);
		gf_activity_search.setVisibility(View.GONE);
	}

	private void initEvents() {
		btn_activity_search_back.setOnClickListener(this);
		btn_activity_search_search.setOnClickListener(this);
		btn_activity_search_menu_record.setOnClickListener(this);
	}

	/**
	 * 开启另一个线程来获取url链接内容，并更新到ListView中
	 * 
	 * @param strUrl
	 */
	private void GetWebInfo(final String strUrl) {
		// Each call starts its own thread, and listGet belongs to that run only, so overlapping
		// fetches do not mix rows before the handler.
		new Thread(new Runnable() {
			Document doc = null;
			List<HashMap<String, String>> listGet = new ArrayList<HashMap<String, String>>();// 本次获取的链接

			@Override
			public void run() {
				try {
					// Sends a fixed user agent with a 9-second timeout; an IOException leaves doc
					// null, which is reported as no connection.
					doc = Jsoup.connect(strUrl).userAgent("Mozilla").timeout(9000).get();
				} catch (IOException e) {
					// 网络异常抛出
					e.printStackTrace();
				}
				if (doc == null) {
					blWebConnect = false;
				} else {
					// Mode 0 parses a category list page, any other value parses a search-result
					// page. The handler appends the rows to list after any fallback row placed first.
					if (iSearch == 0) {
						// Only the first nlist_nr block and the first list_right_nr1 inside it are
						// read; each ul inside becomes one row.
						Elements elemnr = doc.getElementsByClass("nlist_nr");
						if (elemnr.size() > 0) {
							Elements elemmain = elemnr.get(0).getElementsByClass("list_right_nr1");
							if (elemmain.size() > 0) {
								Elements elems = elemmain.get(0).getElementsByTag("ul");
								// The iterator only drives the loop; elements are read by index i,
								// which advances in step with it.
								Iterator<Element> iterator = elems.listIterator();
								int i = 0;
								while (iterator.hasNext()) {
									iterator.next();
									String strGetTitle = elems.get(i).text();// 获取名称
									// Elements.attr takes href from the first link in the ul that
									// has one, and the site root is put before that path.
									String strGetHref = "http://www.baobao88.com" + elems.get(i).getElementsByTag("a").attr("href");// 获取地址

									// 将获取的信息存保持到集合中
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("title", strGetTitle);
									map.put("href", strGetHref);
									listGet.add(map);
									i++;
									blCount = true;
								}
							} else {
								blCount = false;// 暂无数据
							}
							if (blCount == true) {
								// Every pager link whose text is "下一页" adds a next-page row after
								// the result rows, where getView styles it as the last item.
								Elements elemView = elemnr.get(0).getElementsByClass("nlist_page");// 分页区域
								if (elemView.size() > 0) {
									Elements elempage = elemView.get(0).getElementsByTag("a");// 分页链接
									if (elempage.size() > 0) {
										for (int iMore = 0; iMore < elempage.size(); iMore++) {
											// 查找“下一页”链接
											String strMoreTitle = elempage.get(iMore).text();
											if (strMoreTitle.equals("下一页")) {
												String strMoreHref = "http://www.baobao88.com" + elempage.get(iMore).attr("href");
												HashMap<String, String> map = new HashMap<String, String>();
												map.put("title", "点击加载更多内容...");
												map.put("href", strMoreHref);
												listGet.add(map);
											}
										}
									}
								}
							}
						}
					} else {
						// Search mode reads dl entries in the first search_nr block, starting at
						// index 1 so the first dl is skipped.
						Elements elemmain = doc.getElementsByClass("search_nr");
						if (elemmain.size() > 0) {
							Elements elems = elemmain.get(0).getElementsByTag("dl");
							// Reset before the scan so a page with no kept entries reports no
							// content.
							blCount = false;
							if (elems.size() > 0) {
								for (int i = 1; i < elems.size(); i++) {
									// Title and link come from the second link in the first sr_tit
									// element of each entry.
									String strGetTitle = elems.get(i).getElementsByClass("sr_tit").get(0).getElementsByTag("a").get(1).text();// 获取名称
									String strGetHref = elems.get(i).getElementsByClass("sr_tit").get(0).getElementsByTag("a").get(1).attr("href");// 获取地址
									// Only entries whose image src equals this exact path are kept
									// as rows.
									if (elems.get(i).getElementsByTag("img").attr("src").equals("/img/file_1.gif")) {
										// 将获取的信息存保持到集合中
										HashMap<String, String> map = new HashMap<String, String>();
										map.put("title", strGetTitle);
										map.put("href", strGetHref);
										listGet.add(map);
										blCount = true;
									}
								}
							}
							if (blCount == true) {
								// Results that fit on one page may come without a pager.
								Elements elemView = elemmain.get(0).getElementsByClass("page");
								Elements elempage = elemView.size() > 0 ? elemView.get(0).getElementsByTag("a") : elemView;
								if (elempage.size() > 0) {
									for (int iMore = 0; iMore < elempage.size(); iMore++) {
										String strMoreTitle = elempage.get(iMore).text();
										if (strMoreTitle.equals("下一页")) {
											// Here a "/" is inserted between the site root and the
											// pager href, unlike the list-page branch.
											String strMoreHref = "http://www.baobao88.com/" + elempage.get(iMore).attr("href");
											HashMap<String, String> map = new HashMap<String, String>();
											map.put("title", "点击加载更多内容...");
											map.put("href", strMoreHref);
											listGet.add(map);
										}
									}
								}
							} else {
								blCount = false;// 暂无数据
							}
						} else {
							blCount = false;// 暂无数据
						}
					}
					// Set whenever a page was fetched, even with zero rows; blCount then tells the
					// handler the page was empty.
					blWebConnect = true;// 有数据说明网络正常
				}
				/**
				 * 必须将操作结果返回，否则无法显示
				 */
				Message msg = Message.obtain();// 获取空信息，节省系统开销
				msg.what = MSG_RESULT;
				// This run's own rows go in msg.obj, so the UI thread reads this run's result.
				msg.obj = blWebConnect ? listGet : null;
				mHandler.sendMessage(msg);// 发送信息，返回主线程去处理
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		// The cursor is null if the history popup was never opened.
		if (myCursor != null)
			myCursor.close();
		recorddb.close();
		super.onDestroy();
	}

	/**
	 * 单击事件
	 * 
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_activity_search_search:
			// The mode switches to search before the input is checked, so even a rejected query
			// changes how later next-page rows are parsed.
			iSearch = 1;// 切换成查询功能
			String strSearchTitle = edt_activity_search.getText().toString();
			String strSearchHref = "";
			if (strSearchTitle.equals("")) {
				// 如果输入框为空，查询按钮不能操作
				Toast.makeText(this, "请输入内容后查找！", Toast.LENGTH_SHORT).show();
			} else {
				// Length counts chars, so a single Chinese character is rejected and two are
				// accepted.
				if (strSearchTitle.length() < 2) {
					// 如果输入的字符少于两个将无法显示
					Toast.makeText(this, "请输入不少于2个字！", Toast.LENGTH_SHORT).show();
				} else {
					try {
						strSearchHref = "http://www.baobao88.com/plus/search.php?kwtype=0&typeid=91&keyword=" + URLEncoder.encode(strSearchTitle, "GBK");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					gf_activity_search.setVisibility(View.VISIBLE);
					// Clearing the list and blMore makes the handler reattach the adapter for the
					// new results.
					list.clear();
					blMore = false;
					edt_activity_search.setText(strSearchTitle);
					String strOtherHref = "";
					try {
						strOtherHref = "http://s.zuowen.com/qs/?tg=98&wd=" + URLEncoder.encode(strSearchTitle, "GBK")
								+ "&sr=&cid=12278,12866,12868,12869,12870,12871,12872,16882,16883,16899,16900,16924,16925";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", "没找到就点这里");
					map.put("href", strOtherHref);
					// The fallback row is added first so the fetched rows follow it.
					list.add(map);
					adapter.notifyDataSetChanged();
					GetWebInfo(strSearchHref);// 获取新的数据，并显示出来
					// Runs on the UI thread while the worker thread is fetching.
					recorddb.insert(strSearchTitle, strSearchHref, strOtherHref);
				}
			}
			break;
		case R.id.btn_activity_search_back:
			finish();
			break;
		case R.id.btn_activity_search_menu_record:
			// The popup is shown below the record button.
			showWindowType(v);// 将窗口依附到所点击的view上
			break;
		default:
			break;
		}
		System.gc();
	}

	/**
	 * 浮出窗口的实现与显示
	 */
	private void showWindowType(View parent) {
		if (pw == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view = layoutInflater.inflate(R.layout.activity_choose, null);// 找到view层
			gv_activity_choose = (GridView) view.findViewById(R.id.gv_activity_choose);// 找到view层中的gridview
		}
		// Queried on every open, so entries inserted since the last open are shown. The last
		// open's cursor is closed first, as its adapter is replaced here.
		if (myCursor != null)
			myCursor.close();
		// The query result becomes the grid's data, and the cursor's row positions match grid
		// positions.
		myCursor = recorddb.select();// 将查询内容返回
		SimpleCursorAdapter adapterChoose = new SimpleCursorAdapter(this,
				R.layout.choose_fill,// 数据库项布局
				myCursor,// 从数据库中查询数据
				new String[] { "record_title" },// 数据源
				new int[] { R.id.tv_choose_fill });// 所应用到的数据库项布局文件id
		gv_activity_choose.setAdapter(adapterChoose);
		pw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);// 设置窗口大小
		pw.setFocusable(true);// 允许在文件布局中得到焦点
		pw.setOutsideTouchable(true);// 触屏，浮出窗口关闭
		// A background drawable is needed for outside touches to dismiss the window.
		pw.setBackgroundDrawable(new BitmapDrawable());// 设置背景为透明
		pw.showAsDropDown(parent, 0, 0);
		gv_activity_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unused")
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Columns are read by index: 1 is the title and 2 is the saved result link.
				myCursor.moveToPosition(position);// 游标移动至选择项
				String strSearchTitle = myCursor.getString(1);// 获取标题
				String strSearchhref = myCursor.getString(2);// 获取地址
				if (!strSearchTitle.equals("") && !strSearchTitle.equals("")) {// 标题不能为空
					// History entries are replayed as searches, using the saved link without
					// re-encoding and without saving a new record.
					iSearch = 1;// 历史记录是查询链接，切换成查询功能
					gf_activity_search.setVisibility(View.VISIBLE);
					list.clear();
					blMore = false;
					edt_activity_search.setText(strSearchTitle);
					String strOtherHref = "";
					try {
						strOtherHref = "http://s.zuowen.com/qs/?tg=98&wd=" + URLEncoder.encode(strSearchTitle, "GBK")
								+ "&sr=&cid=12278,12866,12868,12869,12870,12871,12872,16882,16883,16899,16900,16924,16925";
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", "没找到就点这里");
					map.put("href", strOtherHref);
					list.add(map);
					adapter.notifyDataSetChanged();
					GetWebInfo(strSearchhref);// 获取新的数据，并显示出来
				}
				// 将此PopupWindow关闭
				if (pw != null) {
					// The popup closes after every pick, whether or not the title was usable.
					pw.dismiss();
				}
				System.gc();
			}
		});
	}

	/**
	 * 继承抽象类BaseAdapter 自定义适配期
	 */
	public class SimpleAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public SimpleAdapter(Context context) {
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
		public View getView(final int position, View convertView, ViewGroup viewGroup) {
			ViewHolder holder;
			// Row views are recycled, and the ViewHolder in the tag spares repeated findViewById
			// calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.search_fill, null);
				holder.rl_search_fill = (RelativeLayout) convertView.findViewById(R.id.rl_search_fill);
				holder.tv_search_fill = (TextView) convertView.findViewById(R.id.tv_search_fill);
				holder.iv_search_fill = (ImageView) convertView.findViewById(R.id.iv_search_fill);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 背景颜色的设置
			if (position % 2 == 0) {
				holder.rl_search_fill.setBackgroundResource(R.color.activity_bg);
			} else {
				holder.rl_search_fill.setBackgroundResource(R.color.c_white);
			}
			// The next-page row gets the banner style only when it is last; the fallback row gets
			// it at any position.
			if (position == list.size() - 1 && list.get(position).get("title").equals("点击加载更多内容...")) {
				// 判断是不是最后一项，并且是不是“点击加载更多内容...”
				Drawable drawable = getResources().getDrawable(R.drawable.menu_bg);
				holder.rl_search_fill.setBackgroundDrawable(drawable);
				// 自定义文本颜色
				holder.tv_search_fill.setTextColor(Color.rgb(255, 255, 255));
				holder.tv_search_fill.setGravity(Gravity.CENTER);// 居中显示文本
				holder.tv_search_fill.setTextSize(18);// 设置文本显示大小
				holder.iv_search_fill.setVisibility(View.GONE);// 隐藏item项点击图标
			} else if (list.get(position).get("title").equals("没找到就点这里")) {
				Drawable drawable = getResources().getDrawable(R.drawable.menu_bg);
				holder.rl_search_fill.setBackgroundDrawable(drawable);
				holder.tv_search_fill.setTextColor(Color.rgb(255, 255, 255));
				holder.tv_search_fill.setGravity(Gravity.CENTER);
				holder.tv_search_fill.setTextSize(18);
				holder.iv_search_fill.setVisibility(View.GONE);
			}

			else {
				// Each branch sets colour, gravity, size and icon visibility, so a recycled row
				// never keeps a previous row's style.
				holder.tv_search_fill.setTextColor(Color.rgb(0, 0, 0));
				holder.tv_search_fill.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
				holder.tv_search_fill.setTextSize(16);
				holder.iv_search_fill.setVisibility(View.VISIBLE);
			}
			holder.tv_search_fill.setText(list.get(position).get("title"));
			return convertView;
		}
	}

	/**
	 * Holds the three child views of one row, cached in the row's tag.
	 */
	public final class ViewHolder {
		private RelativeLayout rl_search_fill;// 主选项布局
		private TextView tv_search_fill;// 文本选项
		private ImageView iv_search_fill;// 图标
	}

	/**
	 * 友盟统计：页面恢复
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Paired with the call in onPause so the analytics agent can measure time on this screen.
		MobclickAgent.onResume(this);
	}

	/** 页面的生命周期方法 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Called by mHandler after each successful fetch.
	 */
	private void initAdView() {
		// 随机决定是否展示插屏广告
		// Case 5 out of 0–11 shows an ad after about one fetch in twelve. If none is ready, a load
		// is started for a later chance.
		switch ((int) (Math.random() * 12)) {
		case 5:
			if (interAd.isAdReady()) {
				interAd.showAd(this);// 执行播放广告事件
			} else {
				interAd.loadAd();
			}
			break;
		default:
			break;
		}
	}
}
