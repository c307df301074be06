/*
 * Shopping cart screen: loads the user's cart from the server into a PrivateListingAdapter and
 * shows a running total and count through a CallBackClass callback. The user id is read from the
 * first local user_infoo row. The adapter's callback keeps num and zongjia current. onClick reads
 * them, together with the adapter's items, to build the DingDanActivity intent. A select-all icon
 * toggles the adapter's all-selected state.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.DingDanActivity;
import com.example.idol.R;
import com.example.idol.common.CallBackClass;
import com.example.idol.common.MyAppLication;
import com.example.idol.db.DBManager;
import com.example.idol.slideview.GouWuCheBean;
import com.example.idol.slideview.ListViewCompat;
import com.example.idol.slideview.PrivateListingAdapter;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Gouwuche_Fragment extends Fragment implements
		View.OnClickListener {
	private ListViewCompat mListView;// 购物车的Listview
	private TextView fukuanTextView, zongjiaTextView;
	private ImageView quanxuanImageView;
	/**
	 * Static; reset with the adapter each time the view is created.
	 */
	private static boolean isAllClick = false;// 购物车是否是全选状态
	private PrivateListingAdapter mAdapter;// 购物车的适配器
	private View view;
	private RequestQueue queue;
	private String userId;
	private DBManager manager;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.gouwuche_fragment, container, false);
		queue = MyAppLication.getQueue(getActivity());
		userId = getUserID();
		initView(); // 购物车的初始化控件
		// Created before the request is queued, so the response callback and the select-all reset
		// below always have an adapter.
		mAdapter = new PrivateListingAdapter(getActivity(),
				new CallBackClass() {
					@Override
					public void callback(double zongjiaDouble, int numInt) {
						// Stored as strings for onClick; for example, 12.5 and 2 become "12.5" and
						// "2" and show as ¥12.5 and (2).
						num = numInt + "";
						zongjia = zongjiaDouble + "";
						zongjiaTextView.setText("¥" + zongjiaDouble);
						fukuanTextView.setText("带爱豆回家" + "(" + numInt + ")");
					}
				}, userId);
		StringRequest stringRequest = new StringRequest(URLUtils.getCartListUrl(userId),
				new Response.Listener<String>(){
					@Override
					public void onResponse(String s) {
						Log.v("dddddddddd",s);
						Log.v("fffffffff",s);
						// Each cart entry needs productName, price, productPicture, productId,
						// freightId and num; a missing one throws on toString.
						List<Map<String, Object>> l = (List<Map<String, Object>>) JsonUtils.fromJson(s).get("data");
						
						ArrayList<GouWuCheBean> items = new ArrayList<GouWuCheBean>();
						for (int i = 0; i<l.size(); i++) {
							GouWuCheBean gc = new GouWuCheBean();
							gc.title = l.get(i).get("productName").toString();
							gc.price = l.get(i).get("price").toString();
							// price01 starts as a second copy of the server price.
							gc.price01 = l.get(i).get("price").toString();
							gc.imageUrl=l.get(i).get("productPicture").toString();
							gc.productId=l.get(i).get("productId").toString();
							// Every loaded item starts with isAn true, and onClick sends only
							// items whose isAn is false.
							gc.isAn = true;
							// freightId and num must be integer strings; anything else throws
							// NumberFormatException.
							gc.freightId = Integer.parseInt(l.get(i).get("freightId").toString());
							gc.num = Integer.parseInt(l.get(i).get("num").toString());
							items.add(gc);
						}
						mAdapter.setmMessageItems(items);
						// 设置分割线为空
						mListView.setDivider(null);
						// 设置适配器：
						mListView.setAdapter(mAdapter);
					}
				}, new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						
					}
				});
		// Runs asynchronously: the code below executes before any items are loaded.
		queue.add(stringRequest);
		// 初始化是否是全选状态
		mAdapter.setAllClick(false);
		// Without this, a flag left true by an earlier view would make the first tap deselect
		// instead of select.
		isAllClick = false;
		// 添加监听器:
		fukuanTextView.setOnClickListener(this);
		quanxuanImageView.setOnClickListener(this);
		return view;
	}
	
	private String getUserID(){
		manager = new DBManager(getActivity());
		Cursor cursor = manager.queryTable("user_infoo");
		cursor.moveToNext();
		String id = cursor.getString(cursor.getColumnIndex("id"));
		cursor.close();
		return id;
	}	
	
	private void initView() {
		fukuanTextView = (TextView) view.findViewById(R.id.text_fragment_daihuijia);
		zongjiaTextView = (TextView) view.findViewById(R.id.text_fragment_heji);
		quanxuanImageView = (ImageView) view.findViewById(R.id.image_fragment_quanxuan);
		mListView = (ListViewCompat) view.findViewById(R.id.list_fragment_gouwuche);
	}

	/**
	 * Null until the adapter's callback first fires; onClick treats null like "0".
	 */
	private String num;
	private String zongjia;
	@SuppressWarnings("unchecked")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_fragment_daihuijia:
			Log.i("","------"+num);
			// With no count or a count of "0", the tap does nothing.
			if (num == null || num.equals("0")) { 
			} else {
				Intent intent = new Intent(getActivity(), DingDanActivity.class);
				// An ArrayList of HashMaps, both Serializable, so the whole list goes into the
				// intent as one extra.
				ArrayList<Object> list = new ArrayList<Object>();
				for (int i = 0; i < mAdapter.getCount(); i++) {
					GouWuCheBean item = (GouWuCheBean) mAdapter.getItem(i);
					Log.i("","----"+item.toString());
					if (!item.isAn) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("price", item.price);
						map.put("imageUrl", item.imageUrl);
						map.put("num", item.num);
						map.put("title", item.title);
						map.put("freightId",item.freightId);
						map.put("productId",item.productId);
						list.add(map);
					}
				}
				// DingDanActivity receives items, num, zongjia and userId; num and zongjia are the
				// callback's strings.
				intent.putExtra("items", list);
				intent.putExtra("num", num);
				intent.putExtra("zongjia", zongjia);
				intent.putExtra("userId",userId);
				startActivity(intent);
			}

			break;
		case R.id.image_fragment_quanxuan:
			// Each tap flips the icon, the adapter's selection and the flag together, keeping the
			// three in step.
			if (isAllClick == false) {
				quanxuanImageView.setImageResource(R.drawable.yixuan);
				mAdapter.setAllClick(true);
				isAllClick = true;
			} else {
				quanxuanImageView.setImageResource(R.drawable.weixuan);
				mAdapter.setAllClick(false);
				isAllClick = false;
			}
			break;
		}
	}
}
