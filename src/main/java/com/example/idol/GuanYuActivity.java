/*
 * About screen: fills the version label with the package's versionName and closes when the back
 * area is tapped.
 */
package com.example.idol;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/*关于：显示应用的版本*/
public class GuanYuActivity extends Activity {
	private LinearLayout layout_back;
	private TextView text_banben;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_guan_yu);
		layout_back = (LinearLayout) findViewById(R.id.layout_guanyu_back);
		text_banben = (TextView) findViewById(R.id.text_guanyu_banben);
		// getPackageInfo declares NameNotFoundException, so the lookup is wrapped; if that
		// exception is thrown, the label keeps whatever text the layout gave it.
		try {
			text_banben.setText("版本：" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		layout_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
