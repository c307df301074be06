/*
 * Parses a JSON string with a top-level "list" array into one map per element, renaming num_iid,
 * title, now_price and pic_url to id, title, price and image.
 */
package com.example.idol.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopJsonUtils {

	public List<Map<String, Object>> getDataFromJson(String s) {
		try {
			JSONObject jsonObject = new JSONObject(s);
			JSONArray jsonArray = jsonObject.getJSONArray("list");
			list = new ArrayList<Map<String,Object>>();
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				jsonObject = jsonArray.getJSONObject(i);
				map.put("id", jsonObject.getString("num_iid"));
				map.put("title", jsonObject.getString("title"));
				map.put("price", jsonObject.getString("now_price"));
				map.put("image", jsonObject.getString("pic_url"));
				list.add(map);
			}
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			// Any malformed input or missing key yields null rather than a partial list, so
			// callers must check for null.
			return null;
		}

	}

	private List<Map<String, Object>> list;
}
