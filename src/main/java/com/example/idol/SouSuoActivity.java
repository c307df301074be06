/*
 * Search screen. The go button sends the typed text as artistName to the artist info URL. On
 * rspCode "0000", it opens Shop01Activity with the name and the full picture URL, then finishes.
 * The back layout finishes the activity. The wode image opens MainActivity when user_infoo has no
 * rows; otherwise it opens HomeActivity and finishes.
 */
package com.example.idol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.common.MyAppLication;
import com.example.idol.db.DBManager;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.URLUtils;

import java.util.Map;

/**
 * 搜索界面
 *
 */
@SuppressLint("NewApi")
public class SouSuoActivity extends Activity implements OnClickListener {
	private LinearLayout layout_back;
	private ImageView image_wode;
	private EditText edit_sousuo;
	private Button btn_go;
	private DBManager manager;
	private RequestQueue queue;
	private String artistName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 让应用主窗口无标题  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
		 WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
		setContentView(R.layout.activity_sou_suo);
		manager=new DBManager(getApplicationContext());
		queue=MyAppLication.getQueue(getApplicationContext());
		initView();
	}
	private void initView(){
		layout_back=(LinearLayout)findViewById(R.id.layout_sousuo_back);
		image_wode=(ImageView)findViewById(R.id.image_sousuo_wode);
		edit_sousuo=(EditText)findViewById(R.id.mained_sousuo);
		btn_go=(Button)findViewById(R.id.sousuo_go);
		layout_back.setOnClickListener(this);
		image_wode.setOnClickListener(this);
		btn_go.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_sousuo_back:
			this.finish();
			break;
		case R.id.image_sousuo_wode:
			// With no user row, MainActivity opens on top and this search screen stays open.
			if (manager.getCount("user_infoo")==0) {
				Intent intent=new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
			}else {
				Intent intent=new Intent(SouSuoActivity.this, HomeActivity.class);
				startActivity(intent);
				this.finish();
			}
			break;
		case R.id.sousuo_go:
			artistName=edit_sousuo.getText().toString();
			// Blank or whitespace-only text is rejected with a toast. Otherwise the untrimmed text
			// goes into both the URL and the intent extra.
			if (!artistName.trim().isEmpty()&&!artistName.isEmpty()) {
				StringRequest request=new StringRequest(URLUtils.getArtistInfoUrl(artistName), new Listener<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String arg0) {
						// The response is parsed once for each key. "data" is read before rspCode
						// is checked, but its picture is read only on success.
						String rspCode=JsonUtils.fromJson(arg0).get("rspCode").toString();
						String rspMsg=JsonUtils.fromJson(arg0).get("rspMsg").toString();
						Map<String, Object> map=(Map<String, Object>) JsonUtils.fromJson(arg0).get("data");
						if (rspCode.equals("0000")) {
							String imageurl=map.get("picture").toString();
							Toast.makeText(getApplicationContext(), rspMsg, Toast.LENGTH_SHORT).show();
							Intent intent=new Intent(SouSuoActivity.this, Shop01Activity.class);
							intent.putExtra("artistName", artistName);
							// The picture value is joined onto URLUtils.imageUrl to form the full
							// URL that Shop01Activity receives.
							intent.putExtra("Picture", new StringBuilder(URLUtils.imageUrl).append(imageurl).toString());
							startActivity(intent);
							finish();
						}else {
							Toast.makeText(getApplicationContext(), rspMsg, Toast.LENGTH_SHORT).show();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
					}
				});
				queue.add(request);
			}else {
				Toast.makeText(getApplicationContext(), "搜索不能为空，请重新输入...", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
}
