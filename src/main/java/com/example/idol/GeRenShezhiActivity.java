/*
 * Shows the stored user's name, mobile and email as passed in by the caller's intent extras.
 * Logging out clears "user_infoo" and returns to MainActivity, while back opens SheZhiActivity;
 * both finish this screen.
 */
package com.example.idol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idol.db.DBManager;

public class GeRenShezhiActivity extends Activity{
	private LinearLayout layout_back;
	private Button btn_tuiChu;
	private TextView text_userName,text_mobile,text_email;
	private DBManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_ge_ren_shezhi);
		manager=new DBManager(getApplicationContext());
		Intent intent=getIntent();
		String userName=intent.getStringExtra("username");
		String mobile=intent.getStringExtra("mobile");
		String email=intent.getStringExtra("email");
		
		initView();
		// Concatenating with "" turns a missing extra into the text "null" instead of passing null
		// to setText.
		text_userName.setText(userName+"");
		text_mobile.setText(mobile+"");
		text_email.setText(email+"");
		btn_tuiChu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The screen only changes when clearTable reports success; on false the button
				// does nothing visible.
				boolean b=manager.clearTable("user_infoo");
				if(b){
					Intent intent=new Intent(getApplicationContext(),MainActivity.class);
					startActivity(intent);
					finish();
				}
			}
		});
		
		layout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back starts a new SheZhiActivity and finishes this one, rather than relying on
				// the back stack.
				Intent intent=new Intent(getApplicationContext(),SheZhiActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}
	private void initView() {
		text_userName=(TextView) findViewById(R.id.text_gerenshezhi_nicheng_shezhi);
		text_mobile=(TextView) findViewById(R.id.text_gerenshezhi_mobile);
		text_email=(TextView) findViewById(R.id.text_gerenshezhi_youxiang_go);
		btn_tuiChu=(Button) findViewById(R.id.btn_gerenshezhi_tuichu);
		layout_back=(LinearLayout) findViewById(R.id.layout_gerenshezhi_back);
	}
}
