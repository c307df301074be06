/*
 * Lists the signed-in user's shipping addresses, fetched from the server. onCreate reads the user
 * id from the local user_infoo table and the "what" extra, then the Volley response fills list.
 * Each row's area code is resolved to a region name through the local user_address table, and the
 * row matching the stored choice in user_addresss is flagged. Tapping a row stores it as the
 * chosen address and returns RESULT_OK when what is "dingdan"; otherwise it opens
 * DeleteAddressActivity with the row's fields as extras.
 */
package com.example.idol;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.adpter.Adapte_Address;
import com.example.idol.common.MyAppLication;
import com.example.idol.db.DBManager;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*收货地址列表：从结算页进入时点击选择地址，从设置页进入时点击查看地址*/
public class AddressActivity extends Activity implements View.OnClickListener {
	private LinearLayout layout_back;
	private ListView listView;
	private Button btn_add;
	private Adapte_Address adapter;
	/**
	 * Rows built in initData; the adapter and the item click handler both read this list, so
	 * ListView positions index it directly.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private RequestQueue queue;
	private DBManager manager;
	private String userId;
	private String what;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_address);
		queue = MyAppLication.getQueue(getApplicationContext());
		manager = new DBManager(getApplicationContext());
		// Needs manager to exist first, since it reads the local database.
		userId = getUserID();
		// Decides what a row tap does: any value other than "dingdan", including a missing extra,
		// opens the detail screen.
		what = getIntent().getStringExtra("what");
		initView();
		initData();
	}

	private String getUserID() {
		// Takes the id column from the first row of user_infoo.
		Cursor cursor = manager.queryTable("user_infoo");
		cursor.moveToNext();
		String id = cursor.getString(cursor.getColumnIndex("id"));
		cursor.close();
		return id;
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_address_back);
		listView = (ListView) findViewById(R.id.list_address);
		btn_add = (Button) findViewById(R.id.btn_address_add);
		layout_back.setOnClickListener(this);
		btn_add.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> map = list.get(position);
				if ("dingdan".equals(what)) {
					// 选中的地址存入user_addresss，结算页据此显示地址并计算邮费
					manager.clearTable("user_addresss");
					ContentValues values = new ContentValues();
					// The stored address joins the region name and the detail line, so getChosen's
					// address+name+mobile+areacode string lines up with the key built in
					// onResponse.
					values.put("address", map.get("address").toString() + map.get("xxaddress"));
					values.put("name", map.get("username").toString());
					values.put("mobile", map.get("mobile").toString());
					values.put("areacode", map.get("areaCode").toString());
					manager.insertTable(values, "user_addresss");
					setResult(RESULT_OK);
					finish();
				} else {
					Intent intent = new Intent(getApplicationContext(), DeleteAddressActivity.class);
					// Passes every field of the row as a string extra, under the same key names
					// the row maps use.
					for (String key : new String[] { "address", "username", "mobile", "id", "areaCode", "xxaddress",
							"zipCode", "userId" }) {
						intent.putExtra(key, map.get(key).toString());
					}
					startActivity(intent);
				}
			}
		});
	}

	private void initData() {
		StringRequest request = new StringRequest(URLUtils.getUserAddrListUrl(userId),
				new Response.Listener<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String response) {
						// The data field is expected to be a JSON array of address objects; each
						// one is copied into a flat map of string values.
						List<Map<String, Object>> l = (List<Map<String, Object>>) JsonUtils.fromJson(response).get("data");
						// Read once before the loop, so every row is compared with the same stored
						// selection.
						String chosen = getChosen();
						list.clear();
						for (int i = 0; i < l.size(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("id", l.get(i).get("id").toString());
							map.put("userId", l.get(i).get("userId").toString());
							map.put("areaCode", l.get(i).get("areaCode").toString());
							map.put("zipCode", l.get(i).get("zipCode").toString());
							// The server's name becomes username and its address becomes
							// xxaddress, the keys the adapter and the detail screen use.
							map.put("username", l.get(i).get("name").toString());
							map.put("mobile", l.get(i).get("mobile").toString());
							map.put("xxaddress", l.get(i).get("address").toString());
							// address is the locally resolved province+city+district name, or
							// empty when the area code is not in user_address.
							map.put("address", getRegion(map.get("areaCode").toString()));
							// A row is selected when region+detail+name+mobile+areaCode equals
							// getChosen's string. For example, region "AB", detail "C", name "D",
							// mobile "1" and code "2" give "ABCD12" on both sides.
							map.put("isSelect", chosen.equals(map.get("address").toString() + map.get("xxaddress")
									+ map.get("username") + map.get("mobile") + map.get("areaCode")));
							list.add(map);
						}
						// A new adapter is built on every response, over the same list instance.
						adapter = new Adapte_Address(AddressActivity.this, list);
						listView.setAdapter(adapter);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		queue.add(request);
	}

	// 当前选中的地址（user_addresss），没有则为空串
	private String getChosen() {
		String chosen = "";
		Cursor cursor = manager.queryTable("user_addresss");
		if (cursor.moveToNext()) {
			chosen = cursor.getString(cursor.getColumnIndex("address")) + cursor.getString(cursor.getColumnIndex("name"))
					+ cursor.getString(cursor.getColumnIndex("mobile")) + cursor.getString(cursor.getColumnIndex("areacode"));
		}
		cursor.close();
		return chosen;
	}

	// 地区编码对应的省市区名称（user_address）
	private String getRegion(String areaCode) {
		String region = "";
		// Looks up rows by code; only the first match is used.
		Cursor cursor = manager.queryTableById("user_address", "code=?", new String[] { areaCode });
		if (cursor.moveToNext()) {
			region = cursor.getString(cursor.getColumnIndex("provicename"))
					+ cursor.getString(cursor.getColumnIndex("cityname"))
					+ cursor.getString(cursor.getColumnIndex("districtname"));
		}
		cursor.close();
		return region;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_address_back:
			finish();
			break;
		case R.id.btn_address_add:
			// Starts the add screen without requesting a result.
			Intent intent = new Intent(getApplicationContext(), AddAddressActivity.class);
			startActivity(intent);
			break;
		}
	}
}
