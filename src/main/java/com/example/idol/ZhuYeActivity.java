/*
 * A full-screen page that shows a banner image and a searchable, alphabetically indexed list of
 * artist names for the id passed in the Intent. onCreate wires the header buttons, starts a
 * background download of the banner, then calls initViews, which sends the list request over the
 * shared Volley queue and attaches the search box. When the list arrives, each name becomes a
 * SortModel with a pinyin section letter, is sorted and shown through SortAdapter, and any text
 * already typed is applied by filterData. filterData then replaces SourceDateList, and item clicks
 * index into it. Tapping a name requests that artist's info, and on rspCode "0000" opens
 * Shop01Activity with the name and picture URL.
 */
package com.example.idol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.common.MyAppLication;
import com.example.idol.sanfang.CharacterParser;
import com.example.idol.sanfang.ClearEditText;
import com.example.idol.sanfang.PinyinComparator;
import com.example.idol.sanfang.SideBar;
import com.example.idol.sanfang.SortAdapter;
import com.example.idol.sanfang.SortModel;
import com.example.idol.utils.HttpUtils;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.URLUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ZhuYeActivity extends Activity {

	/**
	 * Read from the "id" extra before initViews runs, because initViews builds the artist-list URL
	 * from it.
	 */
	private String id;
	/**
	 * Read from the "image" extra and handed to LoadTask for the banner.
	 */
	private String imageurl;

	// 请求队列
	private RequestQueue queue;
	private ImageView imageView;
	private LinearLayout layout_back;
	private ImageView wode;

	// 字母导航栏
	private SideBar sideBar;
	// 汉字转换成拼音的类
	private CharacterParser characterParser;
	/**
	 * The list the adapter currently shows. filterData replaces it, and item-click positions are
	 * looked up in it, so it must always match the adapter's rows.
	 */
	private List<SortModel> SourceDateList;
	// 未经过滤的完整列表
	private List<SortModel> allDateList;

	// 根据拼音来排列ListView里面的数据类
	private PinyinComparator pinyinComparator;

	private ListView sortListView;
	// 布局中提示文字组件
	private TextView dialog;

	private SortAdapter adapter;
	// 文本框
	private ClearEditText mClearEditText;
	/**
	 * Set on each item click and read again when that artist's info response arrives.
	 */
	private String artistName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, or Android throws once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_zhu_ye);
		queue = MyAppLication.getQueue(getApplicationContext());

		// Header views are bound first. The extras are read next, so id is set before initViews
		// uses it.
		initview();
		Intent in = getIntent();
		id = in.getStringExtra("id");
		imageurl = in.getStringExtra("image");
		loadImage(imageurl);
		initViews();
	}

	/**
	 * Starts a LoadTask. The bitmap is fetched off the main thread and set on imageView when it is
	 * ready.
	 */
	private void loadImage(String pictureUrl) {
		LoadTask task = new LoadTask();
		task.execute(pictureUrl);
	}

	/**
	 * Binds the header. The "wode" icon opens HomeActivity, and the back area finishes this page.
	 */
	private void initview() {
		imageView = (ImageView) findViewById(R.id.image_zhuye_title);
		layout_back = (LinearLayout) findViewById(R.id.layout_zhuye_back);
		wode = (ImageView) findViewById(R.id.image_zhuye_wode);
		wode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						HomeActivity.class);
				startActivity(intent);
			}
		});
		layout_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ZhuYeActivity.this.finish();
			}
		});
	}

	/**
	 * Sets up the side index, sends the list request and attaches the search watcher. Volley
	 * delivers responses on the main thread after this method returns, so mClearEditText is
	 * already bound when the response handler reads it.
	 */
	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置字母导航触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter == null ? -1 : adapter.getPositionForSection(s.charAt(0));
				// -1 means the list has not arrived or no entry starts with that letter, so the list
				// is left where it is.
				if (position != -1) {
					// Jumps the list to the first row of the touched letter's section.
					sortListView.setSelection(position);
				}

			}
		});

		// Must be bound before the response handler uses it to attach the adapter.
		sortListView = (ListView) findViewById(R.id.country_lvcountry);

		// 发送网络请求查询明星列表
		StringRequest stringreQuest = new StringRequest(
				URLUtils.getArtistListUrl(id), new Response.Listener<String>() {

					@Override
					public void onResponse(String arg0) {
						// The body must be JSON whose "data" is a list of maps that each hold
						// "chinaName". A missing key makes toString throw inside the listener.
						Map<String, Object> jsonMap = JsonUtils.fromJson(arg0);
						List<Map<String, Object>> map2 = (List<Map<String, Object>>) jsonMap
								.get("data");
						String[] data = new String[map2.size()];
						for (int i = 0; i < map2.size(); i++) {
							data[i] = map2.get(i).get("chinaName").toString();
						}
						SourceDateList = filledData(data);
						// Both fields point at the same list object, so the sort below also orders
						// allDateList, the unfiltered source that filterData searches.
						allDateList = SourceDateList;
						// 根据a-z进行排序源数据
						Log.i("", "--------" + SourceDateList);

						Collections.sort(SourceDateList, pinyinComparator);
						adapter = new SortAdapter(ZhuYeActivity.this,
								SourceDateList);
						sortListView.setVerticalScrollBarEnabled(true);
						// The adapter is created only here, after the response arrives. Until
						// then, the letter listener and filterData do nothing.
						sortListView.setAdapter(adapter);
						// 列表到达前已输入的过滤条件
						filterData(mClearEditText.getText().toString());

						// The listener is attached only once data exists. The tapped position is
						// looked up in SourceDateList, which filterData keeps equal to the rows on
						// screen.
						sortListView
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long arg3) {
										artistName = SourceDateList
												.get(position).getName();
										// 查询所选明星的信息
										Log.i("",
												"----url-----"
														+ URLUtils
																.getArtistInfoUrl(artistName));
										StringRequest stringRequest = new StringRequest(
												URLUtils.getArtistInfoUrl(artistName),
												new Response.Listener<String>() {
													@Override
													public void onResponse(
															String arg0) {
														// An empty body is ignored without any message.
														if (!arg0.equals("")) {
															Log.i("", "----arg0----"
																	+ arg0);
															// The body is parsed separately for each field read.
															// It must hold "rspCode", "rspMsg" and a "data" map
															// with "picture".
															String rspcode = JsonUtils
																	.fromJson(
																			arg0)
																	.get("rspCode")
																	.toString();
															String rspmsg = JsonUtils
																	.fromJson(
																			arg0)
																	.get("rspMsg")
																	.toString();
															String imageurl1 = ((Map<String, Object>) JsonUtils
																	.fromJson(
																			arg0)
																	.get("data"))
																	.get("picture")
																	.toString();
															// "0000" is treated as success: rspMsg is toasted
															// and the shop page opens. Any other code only shows
															// rspMsg.
															if (rspcode
																	.equals("0000")) {
																Toast.makeText(
																		getApplicationContext(),
																		rspmsg,
																		Toast.LENGTH_SHORT)
																		.show();
																Intent in = new Intent(
																		ZhuYeActivity.this,
																		Shop01Activity.class);
																in.putExtra(
																		"artistName",
																		artistName);
																// The picture path in the response is relative and
																// is prefixed with URLUtils.imageUrl to form the
																// full URL.
																in.putExtra(
																		"Picture",
																		URLUtils.imageUrl
																				+ imageurl1);
																startActivity(in);
															} else {
																Toast.makeText(
																		getApplicationContext(),
																		rspmsg,
																		Toast.LENGTH_SHORT)
																		.show();
															}
														}
													}
												}, new Response.ErrorListener() {
													@Override
													public void onErrorResponse(
															VolleyError arg0) {
														// Any Volley failure for the info request shows the
														// same generic network-error toast.
														Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
													}
												});
										queue.add(stringRequest);
									}
								});

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
					}
				});
		// The request is queued here and answered later on the main thread.
		queue.add(stringreQuest);

		mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {
			// Runs on every keystroke. Before the list has arrived, filterData returns at once,
			// and the arrival applies whatever was typed.
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 为ListView填充数据
	 * 
	 * @param date
	 * @return
	 */
	private List<SortModel> filledData(String[] date) {
		// Each name's section letter is the upper-cased first character of its getSelling pinyin.
		// A letter A–Z is kept as is, and anything else (for example a leading digit) becomes "#".
		// The pinyin must not be empty, or substring(0, 1) throws.
		List<SortModel> mSortList = new ArrayList<SortModel>();

		for (int i = 0; i < date.length; i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(date[i]);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(date[i]);
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	@SuppressLint("DefaultLocale")
	private void filterData(String filterStr) {
		// Until the artist list arrives there is nothing to filter; its arrival applies the text.
		if (adapter == null) {
			return;
		}
		// Empty text brings back the full list. Otherwise an entry is kept when its name contains
		// the text or its getSelling pinyin starts with it; both checks are case-sensitive.
		List<SortModel> filterDateList = new ArrayList<SortModel>();

		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = allDateList;
		} else {
			filterDateList.clear();
			char[] ss = filterStr.toCharArray();
			// Codes 96–122 are the backtick plus the lowercase ASCII letters. When the query
			// starts with one, the whole query is upper-cased, so "li" is matched as "LI".
			if (ss[0] >= 96 && ss[0] <= 122) {
				filterStr = filterStr.toUpperCase();
			}
			for (SortModel sortModel : allDateList) {
				String name = sortModel.getName();
				if (name.indexOf(filterStr) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr)) {
					filterDateList.add(sortModel);
				}
			}

		}

		// 根据a-z进行排序
		try {
			// If sorting throws, the trace is printed and the list is shown in match order.
			Collections.sort(filterDateList, pinyinComparator);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// SourceDateList is kept in step with the adapter so that click positions still point at
		// the rows on screen. An empty query makes it allDateList again.
		SourceDateList = filterDateList;
		adapter.updateListView(filterDateList);
	}

	/**
	 * Downloads the banner in doInBackground on a worker thread. onPostExecute then runs on the
	 * main thread, where touching imageView is allowed.
	 */
	@SuppressLint("NewApi")
	private class LoadTask extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... params) {
			return HttpUtils.getNetWorkBitmap(params[0]);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			imageView.setImageBitmap(result);
		}
	}

}
