/*
 * Entry screen: shows a busy dialog, starts the Baidu update check, and sends a user who is
 * already stored straight to FenLeiActivity. Otherwise the user can open login or registration, or
 * search for an artist by name. A search reply with rspCode "0000" opens Shop01Activity with the
 * name and the full picture URL. Any other code just shows rspMsg.
 */
package com.example.idol;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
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
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.example.idol.common.MyAppLication;
import com.example.idol.db.DBManager;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.URLUtils;

import java.util.Map;

public class MainActivity extends Activity implements View.OnClickListener{
	private Button denglu,zhuce,go;
	private EditText editText;
	private RequestQueue queue;
	private String artistName;
	private DBManager dbManager;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_main);
		dialog=new ProgressDialog(this);
		dialog.setIndeterminate(true);
		// The indeterminate dialog stays up until the update check calls back in onCheckComplete, or
		// until a stored user sends the app on.
		dialog.show();
		
		BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
		
		
		dbManager=new DBManager(getApplicationContext());
		queue=MyAppLication.getQueue(getApplicationContext());
	
		// A stored row means the user has logged in before; finish() does not end onCreate, so the
		// view setup below still runs.
		if (dbManager.getCount("user_infoo")!=0){
			Intent intent=new Intent(getApplicationContext(),FenLeiActivity.class);
			startActivity(intent);
			dialog.dismiss();
			finish();
		}
		
		denglu=(Button) findViewById(R.id.denglu);
		zhuce=(Button) findViewById(R.id.zhuce);
		go=(Button) findViewById(R.id.main_go);
		editText=(EditText) findViewById(R.id.mained);
		
		denglu.setOnClickListener(this);
		zhuce.setOnClickListener(this);
		go.setOnClickListener(this);

		
		
	}
	@TargetApi(9)
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.denglu:   //登录
			Intent intent=new Intent(MainActivity.this,DengLuActivity.class);
			startActivity(intent);
			break;
		case R.id.zhuce:  //注册 
			Intent intent2=new Intent(MainActivity.this,ZhuCeActivity.class);
			startActivity(intent2);
			break;
		case R.id.main_go:  // 商品搜索
			
			// Kept in a field that the reply listener reads later, so a second search started
			// before the first reply arrives changes the name passed on.
			artistName=editText.getText().toString();
			// Input of only spaces is rejected, but a non-blank value is sent without trimming.
			if(artistName.trim().isEmpty()){
				Toast.makeText(getApplicationContext(),"搜索不能为空，请重新输入...", Toast.LENGTH_SHORT).show();
			}else{
				StringRequest request=new StringRequest(URLUtils.getArtistInfoUrl(artistName),
						new Response.Listener<String>() {
							@SuppressWarnings("unchecked")
							@Override
							public void onResponse(String response) {
								// The reply is parsed once per field; "rspCode" and "rspMsg" must
								// be present, or toString throws.
								String rspCode=JsonUtils.fromJson(response).get("rspCode").toString();
								String rspMsg=JsonUtils.fromJson(response).get("rspMsg").toString();
								Map<String, Object> map=(Map<String, Object>) JsonUtils.fromJson(response).get("data");
								
								if(rspCode.equals("0000")){
									// "picture" is a relative path and is joined onto
									// URLUtils.imageUrl, just like the company logos.
									String imageurl=map.get("picture").toString();
									Toast.makeText(getApplicationContext(),rspMsg, Toast.LENGTH_SHORT).show();
									
									 // 搜索成功 跳转到商品详情页
									Intent intent=new Intent(MainActivity.this,Shop01Activity.class);
									intent.putExtra("artistName", artistName);
									intent.putExtra("Picture", URLUtils.imageUrl+imageurl);
									startActivity(intent);
								}else{
									Toast.makeText(getApplicationContext(),rspMsg, Toast.LENGTH_SHORT).show();
								}
							}
				}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							// Only a toast on network failure; the input is kept so the user can
							// try again.
							Toast.makeText(getApplicationContext(),"网络错误", Toast.LENGTH_SHORT).show();
						}
				});
				queue.add(request);
			}
			
			
			
			break;
		}
	}
	
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback {
        @Override
        public void onCheckComplete() {
        // Closes the startup dialog, unless a stored user has closed it already. If the check never
        // completes, the dialog stays up.
        dialog.dismiss();
        }
    }
	
	
}
