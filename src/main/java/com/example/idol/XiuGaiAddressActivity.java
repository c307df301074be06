/*
 * Edits an existing shipping address. The form is prefilled from intent extras and reuses the
 * delete-address layout and its view ids. Tapping the region label opens AddressDialog, whose
 * callback replaces areaCode and records the new province, city and district names. Saving sends
 * the form through Volley; on rspCode "0000" a newly chosen region is cached in the local
 * user_address table, then the address list is reopened and this screen closes.
 */
package com.example.idol;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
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

/*修改收货地址*/
public class XiuGaiAddressActivity extends Activity implements View.OnClickListener {
	private ImageView image_back;
	private EditText edit_name;// 收货人姓名
	private EditText edit_mobile;// 收货人联系电话
	private EditText edit_youzheng;// 收货人邮政编码
	private TextView text_diqu;// 收货人所在地区
	private EditText edit_xiangxidizhi;// 收货人详细地址
	private Button btn_baocun;// 保存
	private RequestQueue queue;
	private DBManager manager;
	/**
	 * id and userId come straight from the extras and are sent back unchanged when saving.
	 */
	private String id;
	private String userId;
	/**
	 * Starts as the extra's code and is overwritten only by the dialog callback, so saving without
	 * reopening the dialog keeps the original region.
	 */
	private String areaCode;
	private String proviceName;// 新选的地区，未重新选择时为null
	private String cityName;
	private String districtName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The delete-address layout is reused, which is why every view id below carries the
		// deleteAddress prefix.
		setContentView(R.layout.activity_delete_address);
		queue = MyAppLication.getQueue(getApplicationContext());
		manager = new DBManager(getApplicationContext());
		id = getIntent().getStringExtra("id");
		userId = getIntent().getStringExtra("userId");
		areaCode = getIntent().getStringExtra("areaCode");
		initView();
	}

	private void initView() {
		image_back = (ImageView) findViewById(R.id.image_deleteAddress_back);
		edit_name = (EditText) findViewById(R.id.edit_deleteAddress_name);
		edit_mobile = (EditText) findViewById(R.id.edit_deleteAddress_mobile);
		edit_youzheng = (EditText) findViewById(R.id.edit_deleteAddress_zipCode);
		text_diqu = (TextView) findViewById(R.id.edit_deleteAddress_addaddress);
		edit_xiangxidizhi = (EditText) findViewById(R.id.edit_deleteAddress_xxaddress);
		btn_baocun = (Button) findViewById(R.id.btn_deleteAddress_delete);
		edit_name.setText(getIntent().getStringExtra("username"));
		edit_mobile.setText(getIntent().getStringExtra("mobile"));
		edit_youzheng.setText(getIntent().getStringExtra("zipCode"));
		// Shows the incoming address text until the dialog replaces it with the comma-joined
		// names.
		text_diqu.setText(getIntent().getStringExtra("address"));
		edit_xiangxidizhi.setText(getIntent().getStringExtra("xxaddress"));
		image_back.setOnClickListener(this);
		text_diqu.setOnClickListener(this);
		btn_baocun.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_deleteAddress_back:
			finish();
			break;
		case R.id.edit_deleteAddress_addaddress:
			AddressDialog dialog = new AddressDialog(XiuGaiAddressActivity.this, R.style.addressdialog,
					new CallBackAddress() {
						@Override
						public void callbackAddress(String ProviceName, String CityName, String DistrictName,
								String AreaCode) {
							areaCode = AreaCode;
							proviceName = ProviceName;
							cityName = CityName;
							districtName = DistrictName;
							// Only the label and fields change here; nothing is sent until save is
							// pressed.
							text_diqu.setText(proviceName + "," + cityName + "," + districtName);
						}
					});
			dialog.show();
			break;
		case R.id.btn_deleteAddress_delete:
			// Built from the current field values at click time; areaCode is either the original
			// one or the dialog's choice.
			String url = URLUtils.getUpdateUserAddressUrl(id, userId, areaCode, edit_name.getText().toString(),
					edit_xiangxidizhi.getText().toString(), edit_mobile.getText().toString(), "11", "11",
					edit_youzheng.getText().toString());
			StringRequest request = new StringRequest(url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Map<String, Object> map = JsonUtils.fromJson(response);
					if (map.get("rspCode").toString().equals("0000")) {
						// 重新选择的地区记入user_address，地址列表据此显示地区名称
						if (proviceName != null) {
							ContentValues values = new ContentValues();
							values.put("provicename", proviceName);
							values.put("cityname", cityName);
							values.put("districtname", districtName);
							values.put("code", areaCode);
							manager.insertTable(values, "user_address");
						}
						// Opens a fresh AddressActivity, whose onCreate fetches the list again and
						// so shows the edited data.
						Intent intent = new Intent(getApplicationContext(), AddressActivity.class);
						startActivity(intent);
						finish();
					} else {
						// Any code other than "0000" shows the server's rspMsg and keeps the form
						// open for another try.
						Toast.makeText(getApplicationContext(), map.get("rspMsg").toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Network failures only show a toast; the form stays as typed.
					Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
				}
			});
			queue.add(request);
			break;
		}
	}
}
