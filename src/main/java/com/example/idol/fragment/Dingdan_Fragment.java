/*
 * Shows the current user's orders as a flat list of products. The user id comes from the first
 * local user_infoo row, and the order list is fetched through the shared Volley queue. Each
 * order's products are copied into one list, each tagged with its order's time and courier number,
 * before a new adapter is attached.
 */
package com.example.idol.fragment;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.idol.R;
import com.example.idol.adpter.Adapter_fragment_dingdan;
import com.example.idol.common.MyAppLication;
import com.example.idol.db.DBManager;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Dingdan_Fragment extends Fragment {
	private ListView listView;
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private String userId;
	private DBManager manager;
	private RequestQueue queue;
	private Adapter_fragment_dingdan adpter;
	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		View view =  inflater.inflate(R.layout.dingdan_fragment,
				container, false);
		queue = MyAppLication.getQueue(getActivity());
		
		userId = getUserID();
		listView = (ListView) view.findViewById(R.id.list_fragment_dingdan);
		Log.i("","-----"+URLUtils.getOrderListUrl(userId, "0"));
		StringRequest stringRequest = new StringRequest(URLUtils.getOrderListUrl(userId, "0"), new Response.Listener<String>(){
			@Override
			public void onResponse(String s) {
				Log.i("","-----"+s);
				// Expects a "data" list of orders, each with products, orderTime and courierNo.
				List<Map<String, Object>> l = (List<Map<String, Object>>) JsonUtils.fromJson(s).get("data");
				// Refills the field list, so a recreated view or repeated response shows no duplicates.
				list.clear();
				for (int i = 0; i < l.size(); i++) {
					List<Map<String, Object>> dingdanInfo = (List<Map<String, Object>>) l.get(i).get("products");
					// toString on a missing orderTime or courierNo throws, so both fields must be
					// present in every order.
					String time = l.get(i).get("orderTime").toString();
					String courierNo = l.get(i).get("courierNo").toString();
					for (int j = 0; j < dingdanInfo.size(); j++) {
						// Example: order A with two products and order B with one give three rows;
						// the first two carry A's time and courier number.
						dingdanInfo.get(j).put("OrderTime", time);
						dingdanInfo.get(j).put("CourierNo", courierNo);
						list.add(dingdanInfo.get(j));
					}
				}
				Log.i("","----"+String.valueOf(list));
				// A fresh adapter is built for each response, on the field list the loop just
				// refilled.
				adpter = new Adapter_fragment_dingdan(getActivity(), list);
				listView.setAdapter(adpter);
			}
		}, new Response.ErrorListener(){
			// Failures are ignored and leave the list as it was.
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				
			}
		});
		queue.add(stringRequest);
		return view;
	}
	
	private String getUserID(){
		manager = new DBManager(getActivity());
		Cursor cursor = manager.queryTable("user_infoo");
		// Takes the first user_infoo row; with an empty table getString throws.
		cursor.moveToNext();
		String id = cursor.getString(cursor.getColumnIndex("id"));
		cursor.close();
		return id;
	}	
}
