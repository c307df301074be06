/*
 * Favourites screen: reads the user id from the first local user_infoo row and fetches that user's
 * stored products through the shared Volley queue. The response fills a ShouCangAdapter with one
 * ShouCangBean per product. Once the response arrives, the list gets its adapter and a click
 * handler that opens Shop02Activity for the tapped product. Nothing happens on a failed request.
 */
package com.example.idol.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.R;
import com.example.idol.Shop02Activity;
import com.example.idol.common.MyAppLication;
import com.example.idol.db.DBManager;
import com.example.idol.slideview.ListViewCompat02;
import com.example.idol.slideview.ShouCangAdapter;
import com.example.idol.slideview.ShouCangBean;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Shoucang_Fragment extends Fragment {
	private View view;
	private ListViewCompat02 mListView;// 收藏的Listview
	
	private ShouCangAdapter mAdapter;
	private String userId;
	private DBManager manager;
	private RequestQueue queue;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.shoucang_fragment, container,
				false);
		queue = MyAppLication.getQueue(getActivity());
		// Must come before getUserId, which reads from this field.
		manager = new DBManager(getActivity());
		// Requires at least one user_infoo row.
		userId = getUserId();
		initView(); // 初始化控件
		// Created before the request so the response callback can fill it.
		mAdapter = new ShouCangAdapter(getActivity(), userId);

		Log.i("","--url--"+URLUtils.getQueryStoreListUrl(userId));
		StringRequest stringRequest = new StringRequest(URLUtils.getQueryStoreListUrl(userId),
				new Response.Listener<String>(){
					@Override
					public void onResponse(String s) {
						Log.v("gggg",s);
						// Each entry must have productName, currentPrice, productPicture and
						// productId; a missing one throws on toString.
						List<Map<String, Object>> l = (List<Map<String, Object>>) JsonUtils.fromJson(s).get("data");
						ArrayList<ShouCangBean> items = new ArrayList<ShouCangBean>();
						for (int i = 0; i < l.size(); i++) {
							ShouCangBean shouCangBean = new ShouCangBean();
							shouCangBean.productName = l.get(i).get("productName").toString();
							shouCangBean.price = l.get(i).get("currentPrice").toString();
							shouCangBean.imageUrl = l.get(i).get("productPicture").toString();
							shouCangBean.productId =l.get(i).get("productId").toString();
							// Both price and saleprice are filled from currentPrice, so they
							// always match when loaded.
							shouCangBean.saleprice = l.get(i).get("currentPrice").toString();
							items.add(shouCangBean);
						}
						mAdapter.setmMessageItems(items);
						// 设置分割线为空
						mListView.setDivider(null);
						mListView.setDividerHeight(2);
						// 设置适配器：
						mListView.setAdapter(mAdapter);
						// Set only after data arrives, so taps before then do nothing.
						mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
								ShouCangBean s = (ShouCangBean) mAdapter.getItem(i);
								Intent intent = new Intent(getActivity(), Shop02Activity.class);
								// The product id goes to Shop02Activity under the key "id".
								intent.putExtra("id", s.productId);
								startActivity(intent);
							}
						});
					}
				}, new Response.ErrorListener(){
					// Errors are ignored; the list stays empty with no adapter.
					@Override
					public void onErrorResponse(VolleyError volleyError) {
					}
				});

		queue.add(stringRequest);
		return view;
	}

	/**
	 * Uses the first row only; with several stored users, the query has no ordering, so SQLite
	 * decides which row comes first.
	 */
	private String getUserId() {
		Cursor cursor = manager.queryTable("user_infoo");
		cursor.moveToNext();
		String id = cursor.getString(cursor.getColumnIndex("id"));
		cursor.close();
		return id;
	}

	private void initView() {
		mListView = (ListViewCompat02) view.findViewById(R.id.shoucang_listview);
	}
}
