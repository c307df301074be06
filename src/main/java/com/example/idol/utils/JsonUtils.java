/*
 * Turns JSON text into plain Java collections, and builds the JSON payload for an order. The
 * public fromJson parses text with org.json and hands the result to private overloads that call
 * each other recursively: objects become HashMaps, arrays become ArrayLists, and other values stay
 * as org.json returns them. getJson builds one object holding the order's scalar fields plus a
 * "products" array made from the caller's item maps.
 */
package com.example.idol.utils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	private static final int JSON_OBJECT = 0x01;
	private static final int JSON_ARRAY = 0x02;
	private static final int NOT_A_JSON = 0x03;
	
	private static final String TAG = JsonUtils.class.getSimpleName();
	private static final Gson gson = new Gson();
	
	private static final String LEFT_BOLCK = "[";
	private static final String RIGHT_BOLCK = "]";
	private static final String LEFT_MAX_BOLCK = "{";
	private static final String RIGHT_MAX_BOLCK = "}";
	
	@SuppressWarnings("unchecked")
	public static HashMap<String, Object> fromJson(String jsonStr) {
		HashMap<String, Object> result = null; 
		try {
			// A top-level array cannot be parsed as a JSONObject, so it is wrapped first; for
			// example "[1,2]" becomes {"fakelist":[1,2]}, and the returned map holds the list
			// under the key "fakelist".
			if (jsonStr.startsWith(LEFT_BOLCK) && jsonStr.endsWith(RIGHT_BOLCK)) {
				// wrap a top-level array in an object under "fakelist"
				jsonStr = LEFT_MAX_BOLCK + "\"fakelist\":" + jsonStr + RIGHT_MAX_BOLCK;
			}
			JSONObject jo = new JSONObject(jsonStr);
			result = fromJson(jo);
		} catch (Throwable e) {
			e.printStackTrace();
			result = new HashMap<String, Object>();
		}
		return result;
	}

	@SuppressWarnings("unchecked")
	private static HashMap<String, Object> fromJson(JSONObject fromJsonObject) throws JSONException {
		HashMap<String, Object> result = new HashMap<String, Object>();
		for (Iterator it = fromJsonObject.keys(); it.hasNext();) {
			String key = (String) it.next();

			Object value = fromJsonObject.opt(key);
			if (JSONObject.NULL.equals(value)) {
				value = null;
			}
			if (value != null) {
				if (value instanceof JSONObject) {
					value = fromJson((JSONObject) value);
				} else if (value instanceof JSONArray) {
					value = fromJson((JSONArray) value);
				}
				result.put(key, value);
			}
		}
		return result;
	}

	/**
	 * Elements keep their order and their count; JSONObject.NULL entries are added as they are,
	 * not turned into null.
	 */
	private static ArrayList<Object> fromJson(JSONArray fromJsonArray) throws JSONException {
		ArrayList<Object> result = new ArrayList<Object>();
		int size = fromJsonArray.length();
		for (int i = 0; i < size; i++) {
			Object obj = fromJsonArray.opt(i);
			if (obj instanceof JSONObject) {
				obj = fromJson((JSONObject) obj);
			} else if (obj instanceof JSONArray) {
				obj = fromJson((JSONArray) obj);
			}
			result.add(obj);
		}
		return result;
	}
	
	/**
	 * totalPrice and orderAmount are parsed as doubles, and a non-numeric string throws
	 * NumberFormatException, which the catch below does not handle; only a JSONException leads to
	 * the null return. youfei goes unchanged into "freight".
	 */
	public static String getJson(String provincCode,String address,String name,String mobile,
			String userId,String orderAmount,String totalPrice,String payType,String phone,
			String email,String remark,String youfei,List<Map<String, Object>> list){
		
		JSONObject jsonObj = new JSONObject();//总JSON对象
    	JSONArray jsonArr = new JSONArray();//products: 数组
		try {
			jsonObj.put("provincCode", provincCode);
			jsonObj.put("userId", userId);
			jsonObj.put("totalPrice", Double.parseDouble(totalPrice));
			jsonObj.put("freight", youfei);
			jsonObj.put("orderAmount", Double.parseDouble(orderAmount));
			jsonObj.put("name", name);
			jsonObj.put("address", address);
			jsonObj.put("mobile", mobile);			
			jsonObj.put("phone", phone);
			jsonObj.put("email", email);
			jsonObj.put("payType", payType);
			jsonObj.put("remark", remark);
			// Each item map needs "price", "num" and "productId". price and num are parsed as int,
			// and amount is their product as a double; for example price 25 and num 3 give amount
			// 75.0 and num "3".
			for (int i = 0; i < list.size(); i++) {
				JSONObject jsonObjArr = new JSONObject();//products: 数组 记录信息 
				int price = Integer.parseInt(list.get(i).get("price").toString());//价格
				int shuliang = Integer.parseInt(list.get(i).get("num").toString());//数量
				jsonObjArr.put("productId", list.get(i).get("productId").toString());//产品ID
				jsonObjArr.put("num", shuliang+"");
				jsonObjArr.put("amount", (double) shuliang * price);
				jsonArr.put(jsonObjArr);//products: 数组
			}			
			jsonObj.put("products", jsonArr);
			return jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;	
	}
}
