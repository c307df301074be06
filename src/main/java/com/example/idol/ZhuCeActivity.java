/*
 * Handles sign-up, with one onClick that dispatches on the view id. The get-code button rejects an
 * empty phone number; otherwise it detaches its own listener and GETs an auth code of type
 * "register", then shows rspMsg. The register button checks that both password fields match, then
 * posts nickname, mobile, password and auth code. On rspCode "0000" it opens DengLuActivity and
 * finishes; otherwise it shows rspMsg. Each request goes through the shared Volley queue obtained
 * in onCreate.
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
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.common.MyAppLication;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.PostRequest;
import com.example.idol.utils.URLUtils;

import java.util.Map;

public class ZhuCeActivity extends Activity implements View.OnClickListener {
	private EditText editMobile, editAuthCode,editNiCheng, editPassword,editQueRenPassword;
	private Button btnGetAuthCode,btnRegister;
	private RequestQueue queue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_zhu_ce);
		// The queue must exist before initView attaches listeners that add requests to it.
		queue=MyAppLication.getQueue(getApplicationContext());
		initView();
	}

	private void initView() {
		editMobile = (EditText) findViewById(R.id.edit_zhuce_num);
		editAuthCode=(EditText) findViewById(R.id.edit_zhuce_yanzhengma);
		editNiCheng=(EditText) findViewById(R.id.edit_zhuce_nicheng);
		editPassword=(EditText) findViewById(R.id.edit_zhuce_mima);
		editQueRenPassword=(EditText) findViewById(R.id.edit_zhuce_querenmima);
		btnGetAuthCode=(Button) findViewById(R.id.btn_zhuce_huoquyanzheng);
		btnRegister=(Button) findViewById(R.id.btn_zhuce_wancheng);
		btnGetAuthCode.setOnClickListener(this);
		btnRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_zhuce_huoquyanzheng:
			String mobile=editMobile.getText().toString();
			String type="register";
			// Only the empty string is rejected. The listener is left attached in this branch, so
			// the user can correct the number and tap again.
			if(mobile.equals("")){
				Toast.makeText(getApplicationContext(), "电话号码不能为空", Toast.LENGTH_SHORT).show();
			}else{
				// 已发送请求后不再响应点击
				btnGetAuthCode.setOnClickListener(null);
				String geturl=URLUtils.getAuthCodeUrl(mobile, type);
			StringRequest stringRequest=new StringRequest(geturl, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Map<String, Object> map=JsonUtils.fromJson(response);
					// Here rspCode is converted with toString before comparing, so a String or any
					// value printing as 0000 matches. Both branches show rspMsg either way.
					if(map.get("rspCode").toString().equals("0000")){
						Toast.makeText(getApplicationContext(), map.get("rspMsg").toString(),Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(getApplicationContext(), map.get("rspMsg").toString(),Toast.LENGTH_LONG).show();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// The get-code listener removed earlier is not reattached in either callback,
					// so the button stays unresponsive for the rest of this activity's life.
					Toast.makeText(getApplicationContext(), "网络出现问题",Toast.LENGTH_LONG).show();
				}
			});
			queue.add(stringRequest);
			}
			break;
		case R.id.btn_zhuce_wancheng:
			// These reads are separate from the get-code case, so the mobile number sent here is
			// whatever is in the field at the moment of tapping.
			String mobile2 = editMobile.getText().toString();
			String userName = editNiCheng.getText().toString();
			String password = editPassword.getText().toString();
			String querenpassword = editQueRenPassword.getText().toString();
			// The comparison is exact and two empty fields pass. A mismatch only shows a toast and
			// sends nothing.
			if(password.equals(querenpassword)){
				String authCode = editAuthCode.getText().toString();
				// Arguments are passed in the order nickname, mobile, password, auth code. The
				// auth code is sent as typed, including when empty.
				String getUrl=URLUtils.getRegisterUrl(userName, mobile2, password, authCode);
				StringRequest stringRequest2=new PostRequest(getUrl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Map<String, Object> map=JsonUtils.fromJson(response);
						// Logs rspCode. Concatenation with "" prints null if the key is absent.
						Log.v("sssssssssssssssssss", ""+map.get("rspCode"));
						// Unlike the get-code reply, the raw object is compared here, so only the
						// String "0000" counts as success.
						if(map.get("rspCode").equals("0000")){
							// Success shows no toast. It goes straight to the login screen, and
							// finishing removes this form from the back stack.
							Intent intent2=new Intent(ZhuCeActivity.this,DengLuActivity.class);
							startActivity(intent2);
							finish();
						}else{
							Toast.makeText(getApplicationContext(), map.get("rspMsg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
					}
				});
				queue.add(stringRequest2);
			}else{
				Toast.makeText(getApplicationContext(), "两次填写的密码不一致", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

}
