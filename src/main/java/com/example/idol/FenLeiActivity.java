/*
 * Shows a grid of company logos fetched from the server, and opens ZhuYeActivity for the tapped
 * company with its id and full logo URL. onCreate also queues two freight requests, default and
 * heavy, on the same shared Volley queue. Their responses are turned into Freight objects and
 * stored in ACache under "DefaultFreight" and "HavyFreight". The three requests are independent,
 * and none waits for another. A double back press within two seconds closes the screen.
 */
package com.example.idol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.adpter.FenLeiAdapter;
import com.example.idol.common.MyAppLication;
import com.example.idol.db.DBManager;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.URLUtils;
import com.mrwujay.cascade.model.Freight;

import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;

public class FenLeiActivity extends Activity implements View.OnClickListener{
	private ImageView image_wode;
	private LinearLayout layout;
	private GridView gridView;
	private FenLeiAdapter adapter;
	/**
	 * Filled in the company response, index for index with the response list, so a grid position
	 * picks both the logo URL and the matching "id".
	 */
	private String [] imageUrls;
	private DBManager manager;
	private RequestQueue queue;
	/**
	 * Set inside each freight callback rather than in onCreate, so it stays null until the first
	 * freight response arrives.
	 */
	private ACache mCache;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_fen_lei);
		manager=new DBManager(getApplicationContext());
		queue=MyAppLication.getQueue(getApplicationContext());
		initView();
		
		// Both freight requests go on the queue before the company request; their results are
		// cached only, and the grid does not use them.
		initDefaultFreight();
		initHavyFreight();
		
		StringRequest request=new StringRequest(URLUtils.getCompanyUrl(),
				new Response.Listener<String>() {
					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(String response) {
						// The reply's "data" must be a list of objects that each carry "logo" and
						// "id"; if it is missing, the cast yields null and list.size() throws
						// inside the callback.
						final List<Map<String, Object>> list=(List<Map<String, Object>>) JsonUtils.fromJson(response).get("data");
						imageUrls=new String[list.size()];
						for(int i=0;i<list.size();i++){
							// The logo value is a relative path joined onto URLUtils.imageUrl,
							// e.g. a prefix P and "a.png" give "Pa.png".
							imageUrls[i]=URLUtils.imageUrl+list.get(i).get("logo").toString();
						}
						adapter=new FenLeiAdapter(getApplicationContext(), imageUrls);
						gridView.setAdapter(adapter);
						
						// The listener is set only once the data has arrived and holds on to the
						// final list, so taps before then do nothing.
						gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
								Intent intent=new Intent(getApplicationContext(),ZhuYeActivity.class);
								intent.putExtra("id", list.get(position).get("id").toString());
								intent.putExtra("image", imageUrls[position]);
								startActivity(intent);
							}
						});
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On failure only a toast is shown, and the grid stays without an adapter.
						Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
					}
				});
		
		queue.add(request);
	}
	
	// 初始化默认运费
	private void initDefaultFreight() {
		StringRequest  request=new StringRequest(URLUtils.getDefaultFreightUrl(), new Response.Listener<String>() {
			@SuppressWarnings("unchecked")
			@Override
			public void onResponse(String response) {
				Freight freight=new Freight();
				
				// The reply's "data" holds an "exRegion" list, which is stored as the regions, and
				// a "freight" object with four integer fields.
				Map<String, Object> map=(Map<String, Object>) JsonUtils.fromJson(response).get("data");
				List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("exRegion");
				Log.v("ffffffffffff", response);
				
				Map<String, Object> map2 = (Map<String, Object>) map.get("freight");
				
				// Each value goes through toString and Integer.parseInt, so anything other than a
				// plain integer string, such as "5.0", throws NumberFormatException in the
				// callback and nothing is cached.
				freight.setExQuantity(Integer.parseInt(map2.get("exQuantity").toString()));
				freight.setStartAmount(Integer.parseInt(map2.get("startAmount").toString()));
				freight.setStartQuantity(Integer.parseInt(map2.get("startQuantity").toString()));
				freight.setExAmount(Integer.parseInt(map2.get("exAmount").toString()));
				freight.setRegions(list);
				mCache=ACache.get(FenLeiActivity.this);
				mCache.put("DefaultFreight", freight);
			
			}
		}, new Response.ErrorListener() {
			// Errors are ignored, so nothing is written under "DefaultFreight" for this run.
			@Override
			public void onErrorResponse(VolleyError arg0) {
				
			}
		});
		queue.add(request);
	}
	
	
	// 初始化重货运费
		private void initHavyFreight() {
			// Same parsing as the default freight, but the result is stored under the key
			// "HavyFreight".
			StringRequest  request=new StringRequest(URLUtils.getHavyFreightUrl(), new Response.Listener<String>() {
				@SuppressWarnings("unchecked")
				@Override
				public void onResponse(String response) {
					Freight freight=new Freight();
					
					Map<String, Object> map=(Map<String, Object>) JsonUtils.fromJson(response).get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("exRegion");
					Log.v("ffffffffffff2222222222222", response);
					
					Map<String, Object> map2 = (Map<String, Object>) map.get("freight");
					
					freight.setExQuantity(Integer.parseInt(map2.get("exQuantity").toString()));
					freight.setStartAmount(Integer.parseInt(map2.get("startAmount").toString()));
					freight.setStartQuantity(Integer.parseInt(map2.get("startQuantity").toString()));
					freight.setExAmount(Integer.parseInt(map2.get("exAmount").toString()));
					freight.setRegions(list);
					mCache=ACache.get(FenLeiActivity.this);
					mCache.put("HavyFreight", freight);
				
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					
				}
			});
			queue.add(request);
		}
	
	
	
	private void initView() {
		image_wode=(ImageView) findViewById(R.id.image_fenlei_wode);
		layout=(LinearLayout) findViewById(R.id.layout_fenlei_back);
		gridView=(GridView) findViewById(R.id.grid_fenlei);
		image_wode.setOnClickListener(this);
		layout.setOnClickListener(this);
	}

	/**
	 * Time of the last back press that showed the exit toast; at 0 the first press always gets the
	 * toast, since the gap exceeds 2000 ms.
	 */
	private long exitTime=0;
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event){
		// E.g. a press at time t shows the toast and records t; a press at t+1500 finishes, while
		// one at t+2500 shows the toast again and records the new time.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			if((System.currentTimeMillis()-exitTime)>2000){
				Toast.makeText(getApplicationContext(),"再次点击将退出"+getApplicationInfo().loadLabel(getPackageManager()), Toast.LENGTH_SHORT).show();
				exitTime=System.currentTimeMillis();
			}else{
				finish();
			}
			// Consuming the key keeps the default back handling from closing the activity on the
			// first press.
			return true;
		}return super.onKeyDown(keyCode,event);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.image_fenlei_wode: // 我的 // 如果注册登录 ，跳到个人页面 ，没有跳到注册登录页面
			// Any row in "user_infoo" counts as logged in and leads to HomeActivity; an empty
			// table sends the user to MainActivity.
			if(manager.getCount("user_infoo")!=0){
				Intent intent=new Intent(FenLeiActivity.this,HomeActivity.class);
				startActivity(intent);
			}else{
				Intent intent=new Intent(getApplicationContext(),MainActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.layout_fenlei_back: // 返回
			// This back area starts SouSuoActivity and does not finish this screen.
			Intent intent=new Intent(getApplicationContext(),SouSuoActivity.class);
			startActivity(intent);
			break;
		}
	}
	
}
