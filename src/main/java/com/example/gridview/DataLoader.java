/*
 * Fetches one page of product data over Volley and hands the parsed list to a registered listener.
 * The caller must call setOnCompletedListerner before startLoading, because both response paths
 * call the listener without a null check. startLoading reads the "mingxingName" and "page" entries
 * of the params map and builds the URL from them with URLUtils. It then queues a string request,
 * and the parsed response's data.list picks which listener method runs.
 */
package com.example.gridview;

import android.content.Context;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.common.MyAppLication;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.URLUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataLoader {

	private RequestQueue queue;
	private Context context;
	private OnCompletedListener l;

	public DataLoader(Context mContext) {
		context = mContext;
		queue = MyAppLication.getQueue(context);
	}

	public void setOnCompletedListerner(OnCompletedListener mL) {
		l = mL;
	}

	public void startLoading(HashMap<String, String> mParams) {
		String mingxingName = mParams.get("mingxingName");
		String page = mParams.get("page");
		String url = URLUtils.getProductUrl(mingxingName, page);
		Log.i("", "------url-------"+url);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.v("hhhhhhhhhhhhhhhhh", response);
						HashMap<String, Object> map = JsonUtils
								.fromJson(response);
						Log.i("", "----map----"+map);
						// The response is expected to be a JSON object with a "data" object
						// holding a "list" array, matching these casts on what JsonUtils returns.
						Map<String, Object> dataMap = (Map<String, Object>) map
								.get("data");
						List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap
								.get("list");
						Log.i("", "-----list----"+list);
						// A missing list reports "faild" and an empty list reports "noMore"; one
						// or more entries are passed to onCompletedSucceed.
						if (list == null) {
							l.onCompletedFailed("faild");
						} else if (list.size() == 0) {
							l.onCompletedFailed("noMore");
						} else {
							l.onCompletedSucceed(list);
						}
					}
				}, new Response.ErrorListener() {
					// A network error is reported as a failed load.
					@Override
					public void onErrorResponse(VolleyError error) {
						l.onCompletedFailed("faild");
					}
				});
		queue.add(request);
	}

	public static interface OnCompletedListener {

		/**
		 * 加载数据成功
		 * 
		 * @param list
		 */
		public void onCompletedSucceed(List<Map<String, Object>> list);

		/**
		 * 加载数据失败
		 * 
		 */
		public void onCompletedFailed(String erroMsg);

		/**
		 * 获取总数
		 * 
		 * @param paramInt
		 */
		public void getCount(int paramInt);
	}

}
