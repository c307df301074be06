/*
 * Lets the user change their password. The user enters a phone number, the old password and the
 * new password twice. When the two new-password entries match, a password-update request is posted
 * through the shared Volley queue. The JSON reply is parsed into a map: rspCode "0000" shows
 * rspMsg and replaces this screen with DengLuActivity, and any other code only shows rspMsg. A
 * mismatch is reported locally and nothing is sent.
 */
package com.example.idol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import com.example.idol.db.DBManager;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.PostRequest;
import com.example.idol.utils.URLUtils;

import java.util.Map;

public class XiugaiMimaActivity extends Activity implements View.OnClickListener{
	private DBManager manager;
	private EditText oldEdit,newEdit,yesEdit,mobileEdit;
	private Button btn_ok;
	private  RequestQueue queue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView below, otherwise the framework
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_xiugai_mima);
		manager=new DBManager(getApplicationContext());//创建数据库连接对象
		// onClick adds every request to this queue, so it has to be set before initView attaches
		// the click listener.
		queue=MyAppLication.getQueue(getApplicationContext());
		initView();
	}
	private void initView() {
		oldEdit=(EditText) findViewById(R.id.edit_xiugai_oldnum);
		newEdit=(EditText) findViewById(R.id.edit_xiugai_xinmima);
		yesEdit=(EditText) findViewById(R.id.edit_xiugai_querenxinmima);
		mobileEdit=(EditText) findViewById(R.id.edit_xiugai_mobile);
		btn_ok=(Button) findViewById(R.id.btn_xiugai_wancheng);
		btn_ok.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		String mobile=mobileEdit.getText().toString();
		String oldNum=oldEdit.getText().toString();
		String xinNum=newEdit.getText().toString();
		String yesNum=yesEdit.getText().toString();
		// The URL is built before the match check and takes yesNum as the new password. The
		// request is only sent when xinNum equals yesNum, so it carries the same value as the
		// new-password field.
		String geturl=URLUtils.getUpdatePasswordUrl(mobile, oldNum, yesNum);
		// The comparison is exact, so "abc" and "abc " differ. Two empty fields count as equal,
		// which means an empty new password passes this check.
		if(xinNum.equals(yesNum)){
			StringRequest stringRequest=new PostRequest(geturl, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Map<String, Object> map=JsonUtils.fromJson(response);
					// The parsed value's own equals is called, so this is true only when JsonUtils
					// produced the String "0000". A numeric 0 would fall into the else branch.
					if(map.get("rspCode").equals("0000")){
						
						Toast.makeText(getApplicationContext(), map.get("rspMsg").toString(), Toast.LENGTH_SHORT).show();
						Intent intent=new Intent(getApplicationContext(),DengLuActivity.class);
						startActivity(intent);
						// Finishing here removes the form, so pressing Back from the login screen
						// does not return to it.
						finish();
					}else{
						Toast.makeText(getApplicationContext(), map.get("rspMsg").toString(), Toast.LENGTH_SHORT).show();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// On a transport or server error the fields keep their contents, so the user
					// can tap again to retry.
					Toast.makeText(getApplicationContext(), "出错啦", Toast.LENGTH_SHORT).show();
				}
			});
			queue.add(stringRequest);
		}else{
			Toast.makeText(getApplicationContext(), "两次输入的密码不一样", Toast.LENGTH_SHORT).show();
		}
	}
}
