/*
 * Screen for entering a new delivery address: the user types a name, a mobile number, a zip code
 * and a detailed address, picks a province, city and district from a dialog, and saves. onCreate
 * reads the user id from the local user_infoo table before wiring the views. Saving checks the
 * fields in a fixed order, sends them to the server inside one GET URL through the request queue,
 * and on rspCode "0000" stores the chosen region in the local user_address table and opens
 * AddressActivity.
 */
package com.example.idol;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.common.AddressDialog;
import com.example.idol.common.CallBackAddress;
import com.example.idol.common.MyAppLication;
import com.example.idol.db.DBManager;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.URLUtils;

import java.util.Map;

public class AddAddressActivity extends Activity {
	private ImageView image_back;
	private EditText edit_name;// 收货人姓名
	private EditText edit_mobile;// 收货人联系电话
	private EditText edit_youzheng;// 收货人邮政编码
	private TextView text_diqu;// 收货人所在地区
	private EditText edit_xiangxidizhi;// 收货人详细地址
	private Button btn_baocun;// 收货人地址保存
	private RequestQueue queue;
	private DBManager manager;
	private String userId;
	private String areaCode;
	private String proviceName;
	private String cityName;
	private String districtName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_add_address);
		queue = MyAppLication.getQueue(getApplicationContext());
		manager = new DBManager(getApplicationContext());
		userId = getUserID();
		initView();
	}

	/**
	 * Takes the id column of the first row of user_infoo, so that table needs at least one row by
	 * the time this screen opens.
	 */
	private String getUserID() {
		manager = new DBManager(getApplicationContext());
		Cursor cursor = manager.queryTable("user_infoo");
		cursor.moveToNext();
		String userId = cursor.getString(cursor.getColumnIndex("id"));
		cursor.close();
		return userId;
	}

	private void initView() {
		edit_name = (EditText) findViewById(R.id.edit_addaddress_name);
		edit_mobile = (EditText) findViewById(R.id.edit_addaddress_mobile);
		edit_youzheng = (EditText) findViewById(R.id.edit_addaddress_zipCode);
		text_diqu = (TextView) findViewById(R.id.edit_addaddress_addaddress);
		edit_xiangxidizhi = (EditText) findViewById(R.id.edit_addaddress_xxaddress);
		btn_baocun = (Button) findViewById(R.id.btn_addaddress_baocun);

		image_back = (ImageView) findViewById(R.id.image_addaddress_back);
		// Back starts AddressActivity as a new screen instead of finishing this one.
		image_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getApplicationContext(),
						AddressActivity.class);
				startActivity(intent);
			}
		});

		text_diqu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The dialog's callback stores the four region values in fields that the save
				// handler reads later, and shows the three names joined by commas, such as
				// "P,C,D".
				AddressDialog dialog = new AddressDialog(AddAddressActivity.this,
						R.style.addressdialog,
						new CallBackAddress() {
							@Override
							public void callbackAddress(String ProviceName,
									String CityName, String DistrictName,
									String AreaCode) {
								areaCode = AreaCode;
								Log.v("areaCode",AreaCode);
								proviceName = ProviceName;
								cityName = CityName;
								districtName = DistrictName;
								text_diqu.setText(proviceName+","+cityName+","+districtName);
							}
						});
				dialog.show();
			}
		});

		btn_baocun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String name = edit_name.getText().toString();// 收货人姓名
				String address = edit_xiangxidizhi.getText().toString();// 收货人详细地址
				String mobile = edit_mobile.getText().toString();// 收货人联系电话
				String email = "11";// 电子邮箱
				String phone = "11";// 固定联系电话
				String zipCode = edit_youzheng.getText().toString();// 收货人邮政编码
				// The checks run in order name, address, mobile, zip code, area code, and only the
				// first empty one is reported; getText().toString() gives "" for an empty field,
				// so the equals test is the one that fires.
				if (name == null || name.equals("")) {
					Toast.makeText(AddAddressActivity.this, "请填写收货人姓名",
							Toast.LENGTH_LONG).show();
				} else {
					if (address == null || address.equals("")) {
						Toast.makeText(AddAddressActivity.this, "请填写详细地址",
								Toast.LENGTH_LONG).show();
					} else {
						if (mobile == null || mobile.equals("")) {
							Toast.makeText(AddAddressActivity.this, "请填写手机号",
									Toast.LENGTH_LONG).show();
						} else {
							if (zipCode == null || zipCode.equals("")) {
								Toast.makeText(AddAddressActivity.this,
										"请选择收货地址", Toast.LENGTH_LONG).show();
							} else {
								// areaCode is set only by the region dialog's callback, so saving
								// without picking a region stops here.
								if (areaCode == null || areaCode.equals("")) {
									Toast.makeText(AddAddressActivity.this,
											"请选择收货地址", Toast.LENGTH_LONG).show();
								} else {
									Log.v("--------------------",
											"----"
													+ URLUtils
															.getUserAddressUrl(
																	userId,
																	areaCode,
																	name,
																	address,
																	mobile,
																	email,
																	phone,
																	zipCode));
									// All eight values go into the URL built by getUserAddressUrl:
									// userId from onCreate, areaCode from the dialog, and the rest
									// from the form.
									StringRequest request = new StringRequest(
											URLUtils.getUserAddressUrl(userId,
													areaCode, name, address,
													mobile, email, phone,
													zipCode),
											new Response.Listener<String>() {
												@Override
												public void onResponse(
														String response) {
													Map<String, Object> map = JsonUtils
															.fromJson(response);

													// rspCode "0000" marks success; any other code shows
													// the server's rspMsg as a toast.
													if (map.get("rspCode")
															.toString()
															.equals("0000")) {
														// Only the region names and area code are stored
														// locally; the name, phone and street address are
														// left out of the local row.
														ContentValues values = new ContentValues();
														values.put("provicename",proviceName);
														values.put("cityname",cityName);
														values.put("districtname",districtName);
														values.put("code", areaCode);
														boolean flag = manager
																.insertTable(
																		values,
																		"user_address");
														// If the local insert returns false, the screen
														// stays open with no message.
														if (flag) {
															Intent intent = new Intent(
																	getApplicationContext(),
																	AddressActivity.class);
															startActivity(intent);
															finish();
														}
													} else {
														Toast.makeText(
																getApplicationContext(),
																map.get(
																		"rspMsg")
																		.toString(),
																Toast.LENGTH_SHORT)
																.show();
													}
												}
											}, new Response.ErrorListener() {
												@Override
												public void onErrorResponse(
														VolleyError error) {
													// A network error only shows a toast, and the form
													// keeps its input so saving can be tried again.
													Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
												}
											});
									queue.add(request);
								}
							}
						}
					}
				}
			}
		});
	}

}
