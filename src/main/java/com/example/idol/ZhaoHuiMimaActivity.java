/*
 * Handles password recovery in two steps, each driven by a button set up in onCreate. The first
 * button checks that the phone number is not empty, then GETs an auth code of type "forgetpwd" and
 * shows whatever rspMsg comes back. The second button checks that both new-password fields match,
 * then posts the phone number, new password and code. On rspCode "0000" it opens DengLuActivity
 * and finishes. The field mobile is re-read from the text box on every click, so step two uses
 * whatever number is in the box at that moment.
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

public class ZhaoHuiMimaActivity extends Activity {
	private EditText editMobile,editYanzhengma,editXinmima,editQuerenmima;
	private Button btnHuoquyanzheng,btnWancheng;
	private RequestQueue queue;
	private String mobile;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_zhao_hui_mima);
		queue=MyAppLication.getQueue(getApplicationContext());
		initView();
		
		// Listeners are attached only after initView, because the button fields are null until
		// findViewById has run.
		btnHuoquyanzheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mobile=editMobile.getText().toString();
				// Only the empty string is rejected, so a number made of spaces still produces a
				// request.
				if(mobile.equals("")){
					Toast.makeText(getApplicationContext(), "电话号码不能为空", Toast.LENGTH_SHORT).show();
				}else{
					String type="forgetpwd";
					String geturl=URLUtils.getAuthCodeUrl(mobile, type);
					// The three-argument StringRequest constructor issues a GET, with the mobile
					// number and type carried in the URL.
					StringRequest stringRequest=new StringRequest(geturl, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Map<String, Object> map=JsonUtils.fromJson(response);
							// rspMsg is shown without checking rspCode, so success and refusal
							// look alike apart from the server's text.
							Toast.makeText(getApplicationContext(), map.get("rspMsg").toString(),Toast.LENGTH_LONG).show();
						
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(getApplicationContext(), "网络出现问题",Toast.LENGTH_LONG).show();
						}
					});
					queue.add(stringRequest);
				}
				
			}
		});
		btnWancheng.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The number is read again here rather than reused from the code request, so
				// editing the box between the two steps changes which number is sent.
				mobile=editMobile.getText().toString();
				final String password=editXinmima.getText().toString();
				String querenpassword=editQuerenmima.getText().toString();
				// The equality is exact and two empty fields pass. A mismatch only shows a toast
				// and sends nothing.
				if(password.equals(querenpassword)){
					// The auth code is not checked locally; an empty code is passed through and
					// the server decides.
					String code=editYanzhengma.getText().toString();
					String geturl=URLUtils.getWangJiPasswordUrl(mobile, password, code);
					// The reset request is built with PostRequest, unlike the GET used for the
					// code request above.
					StringRequest stringRequest=new PostRequest(geturl, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// The raw reply is logged at verbose level under the tag wangjimima
							// before it is parsed.
							Log.v("wangjimima", response);
							Map<String, Object> map=JsonUtils.fromJson(response);
							// This is true only when the parsed rspCode is the String "0000". Any
							// other value keeps the user on this screen and shows rspMsg.
							if(map.get("rspCode").equals("0000")){
						
								Toast.makeText(getApplicationContext(), map.get("rspMsg").toString(), Toast.LENGTH_SHORT).show();
								Intent intent=new Intent(getApplicationContext(),DengLuActivity.class);
								startActivity(intent);
								// Finishing after starting the login screen drops this form from
								// the back stack.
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
					queue.add(stringRequest);
				}else{
					Toast.makeText(getApplicationContext(), "两次填写的密码不一致", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	private void initView() {
		editMobile=(EditText) findViewById(R.id.edit_zhaohui_num);
		editYanzhengma=(EditText) findViewById(R.id.edit_zhaohui_yanzhengma);
		editXinmima=(EditText) findViewById(R.id.edit_zhaohui_xinmima);
		editQuerenmima=(EditText) findViewById(R.id.edit_zhaohui_querenxinmima);
		btnHuoquyanzheng=(Button) findViewById(R.id.btn_zhaohui_huoquyanzheng);
		btnWancheng=(Button) findViewById(R.id.btn_zhaohui_wancheng);
	}

}
