/*
 * A message screen with two tap targets. The back layout finishes the activity, and a tap on
 * layout_xiaoxi opens XiaoXiLieBiaoActivity2 while keeping this screen on the back stack.
 */
package com.example.idol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class XiaoXiActivity extends Activity {
	private LinearLayout layout_back;
	private RelativeLayout layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 让应用主窗口无标题  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		 WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
		setContentView(R.layout.activity_xiao_xi);
		layout = (RelativeLayout) findViewById(R.id.layout_xiaoxi);
		layout_back=(LinearLayout)findViewById(R.id.layout_xiaoxi_back);
		layout_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The intent's context only supplies the package for the explicit target class.
				// startActivity is the activity's own method, so the new screen opens in this
				// task.
				Intent intent = new Intent(getApplicationContext(), XiaoXiLieBiaoActivity2.class);
				startActivity(intent);
			}
		});
	}

}
