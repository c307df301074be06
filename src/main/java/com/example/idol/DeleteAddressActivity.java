/*
 * Shows one saved address passed in through Intent extras and lets the user go back, open it for
 * editing, or delete it on the server. The activity is its own click listener and picks the action
 * by the clicked view's id. Editing passes all eight extras on to XiuGaiAddressActivity and
 * finishes this screen. Deleting queues a GET request built from the address id and the user id
 * and acts on the response's rspCode.
 */
package com.example.idol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.common.MyAppLication;
import com.example.idol.db.DBManager;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.URLUtils;

import java.util.Map;

public class DeleteAddressActivity extends Activity implements
		android.view.View.OnClickListener {
	private ImageView image_back;
	private TextView text_name;
	private TextView text_mobile;
	private TextView text_youzheng;
	private TextView text_address;
	private TextView text_xiangxidizhi;
	private TextView text_xiugai;
	private Button btn_delete;
	private RequestQueue queue;
	private DBManager manager;
	private String userId;

	private String id;
	private String areaCode;
	private String name;
	private String mobile;// 电话号码
	private String address;// 详细地址
	private String xxaddress;
	private String youzheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_xiu_gai_address);
		manager = new DBManager(getApplicationContext());
		queue = MyAppLication.getQueue(getApplicationContext());
		// Every value comes from an extra; an absent extra gives null, which setText shows as
		// empty text.
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		areaCode = intent.getStringExtra("areaCode");
		name = intent.getStringExtra("username");
		mobile = intent.getStringExtra("mobile");
		xxaddress = intent.getStringExtra("xxaddress");
		address = intent.getStringExtra("address");
		youzheng = intent.getStringExtra("zipCode");
		userId = intent.getStringExtra("userId");
		initView();
	}

	private void initView() {
		text_xiugai = (TextView) findViewById(R.id.text_xiugaiAddress_xiugai);
		text_xiugai.setOnClickListener(this);
		btn_delete = (Button) findViewById(R.id.btn_xiugaiAddress_delete);
		btn_delete.setOnClickListener(this);
		text_name = (TextView) findViewById(R.id.edit_xiugaiAddress_name);
		text_mobile = (TextView) findViewById(R.id.edit_xiugaiAddress_mobile);
		text_youzheng = (TextView) findViewById(R.id.edit_xiugaiAddress_zipCode);
		text_xiangxidizhi = (TextView) findViewById(R.id.edit_xiugaiAddress_xxaddress);
		text_address = (TextView) findViewById(R.id.edit_xiugaiAddress_addaddress);
		text_name.setText(name);
		text_xiangxidizhi.setText(xxaddress);
		text_address.setText(address);
		text_mobile.setText(mobile);
		text_youzheng.setText(youzheng);

		image_back = (ImageView) findViewById(R.id.image_xiugaiAddress_back);
		image_back.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_xiugaiAddress_back:
			finish();
			break;
		case R.id.text_xiugaiAddress_xiugai:
			// The extras use the same keys onCreate reads, so this screen's input is passed on
			// unchanged.
			Intent intent = new Intent(getApplicationContext(),
					XiuGaiAddressActivity.class);
			intent.putExtra("address", address);
			intent.putExtra("username", name);
			intent.putExtra("mobile", mobile);
			intent.putExtra("id", id);
			intent.putExtra("areaCode", areaCode);
			intent.putExtra("xxaddress", xxaddress);
			intent.putExtra("zipCode", youzheng);
			intent.putExtra("userId", userId);
			startActivity(intent);
			// Finishing takes this screen off the back stack, so Back from the edit screen does
			// not return to these old values.
			finish();
			break;
		case R.id.btn_xiugaiAddress_delete:
			// The delete URL needs both the address id and the user id from the extras; with
			// either extra missing, null goes into the URL.
			Log.i("", "---url---" + URLUtils.getDeleteUserAddressUrl(id, userId));
			StringRequest request = new StringRequest(
					URLUtils.getDeleteUserAddressUrl(id, userId),
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Map<String, Object> map = JsonUtils
									.fromJson(response);

							// "0000" clears the chosen address and returns to the address list;
							// otherwise the server's rspMsg is shown.
							if (map.get("rspCode").toString().equals("0000")) {
								manager.clearTable("user_addresss");
								Intent intent = new Intent(
										getApplicationContext(),
										AddressActivity.class);
								startActivity(intent);
								finish();
							} else {
								Toast.makeText(getApplicationContext(),
										map.get("rspMsg").toString(),
										Toast.LENGTH_SHORT).show();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// A network error only shows a toast and leaves the screen open so the
							// delete can be tried again.
							Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
						}
					});
			queue.add(request);
			break;
		}
	}
}
