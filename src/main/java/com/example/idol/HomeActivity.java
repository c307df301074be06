/*
 * Personal centre screen with three tabs (cart, orders, favourites), each of which puts its own
 * fragment into layout_shop1_fragment. The name shown in the header comes from the first row of
 * "user_infoo". onCreate must build the tab array before the cart tab is highlighted, and must
 * read the name before initView puts it in the header. Settings and messages open their own
 * activities, and back finishes this screen.
 */
package com.example.idol;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.idol.db.DBManager;
import com.example.idol.fragment.Dingdan_Fragment;
import com.example.idol.fragment.Gouwuche_Fragment;
import com.example.idol.fragment.Shoucang_Fragment;

@SuppressLint("NewApi")
public class HomeActivity extends FragmentActivity implements View.OnClickListener{
	private TextView text_userName;
	private String userName;
	private LinearLayout layout_back;
	private ImageView shezhi,xiaoxi;
	private TextView [] textViews;
	private FragmentManager manager;
	private DBManager dbManager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.shop_home);
		manager=getSupportFragmentManager();
		
		// Read before initView because initView writes it into the header text view.
		userName=getUserName();	
		settextview();
		initView();
		Gouwuche_Fragment gouwuche_Fragment=new Gouwuche_Fragment();
		// The container starts empty, so the first fragment is added; tab clicks later use
		// replace, so only one fragment shows at a time.
		manager.beginTransaction().add(R.id.layout_shop1_fragment, gouwuche_Fragment).commit();
		
		// The cart tab is highlighted by hand to match the fragment just added, because no click
		// has happened yet.
		textViews[0].setTextColor(getResources().getColor(R.color.main_color_white));
		textViews[0].setBackground(getResources().getDrawable(R.drawable.gouwuche_dingdan_shoucang));
	}
	private String getUserName() {
		dbManager=new DBManager(getApplicationContext());
		Cursor cursor=dbManager.queryTable("user_infoo");
		// moveToNext moves the cursor onto the first row, whose "username" column becomes the
		// shown name.
		cursor.moveToNext();
		String username=cursor.getString(cursor.getColumnIndex("username"));
		cursor.close();
		return username;
	}
	private void initView() {
		text_userName=(TextView) findViewById(R.id.text_home_nicheng);
		text_userName.setText(userName);
		layout_back=(LinearLayout) findViewById(R.id.layout_home_back);
		shezhi=(ImageView) findViewById(R.id.image_home_shezhi);
		xiaoxi=(ImageView) findViewById(R.id.image_home_tongzhi);
		layout_back.setOnClickListener(this);
		xiaoxi.setOnClickListener(this);
		shezhi.setOnClickListener(this);
	}
	
	/**
	 * Puts all three tabs back to the unselected colour and background before one is highlighted.
	 */
	protected void resetTextColor() {
		for(int i=0;i<textViews.length;i++){
			// Uses setBackground with a loaded drawable, while the highlight code in onClick uses
			// setBackgroundResource; both end up on the view's background.
			textViews[i].setTextColor(getResources().getColor(R.color.textcolor));
			textViews[i].setBackground(getResources().getDrawable(R.drawable.gouwuche));
		}	
	}
	
	private void settextview(){
		// Index order (0 cart, 1 orders, 2 favourites) must match the indices highlighted in
		// onClick.
		textViews =new TextView[3];
		textViews[0]=(TextView) findViewById(R.id.text_home_gouwuche);
		textViews[1]=(TextView) findViewById(R.id.text_home_dingdan);
		textViews[2]=(TextView) findViewById(R.id.text_home_shoucang);
		for(int i=0;i<textViews.length;i++){
			textViews[i].setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
	
		switch (v.getId()) {
		case R.id.layout_home_back: // 返回主页面
			finish();
			break;
		case R.id.image_home_shezhi:  // 设置页面
			Intent intent=new Intent(getApplicationContext(),SheZhiActivity.class);
			startActivity(intent);
			break;
		case R.id.image_home_tongzhi:  // 消息页面
			Intent intent2=new Intent(getApplicationContext(),XiaoXiActivity.class);
			startActivity(intent2);
			break;
		case R.id.text_home_gouwuche:
			// Every tab click first clears all three tabs and then highlights one, so exactly one
			// looks selected.
			resetTextColor();
			textViews[0].setTextColor(getResources().getColor(R.color.main_color_white));
			textViews[0].setBackgroundResource(R.drawable.gouwuche_dingdan_shoucang);
			
			// A new fragment is created on every click, even when its tab is already the current
			// one.
			Gouwuche_Fragment gouwuche_Fragment=new Gouwuche_Fragment();
			FragmentTransaction transaction=manager.beginTransaction();
			transaction.replace(R.id.layout_shop1_fragment, gouwuche_Fragment);
			transaction.commit();
			break;
		case R.id.text_home_dingdan:
			resetTextColor();
			textViews[1].setTextColor(getResources().getColor(R.color.main_color_white));
			textViews[1].setBackgroundResource(R.drawable.gouwuche_dingdan_shoucang);
			
			Dingdan_Fragment  dingdan_Fragment=new Dingdan_Fragment();
			FragmentTransaction transaction2=manager.beginTransaction();
			transaction2.replace(R.id.layout_shop1_fragment, dingdan_Fragment);
			transaction2.commit();
			break;
		case R.id.text_home_shoucang:
			resetTextColor();
			textViews[2].setTextColor(getResources().getColor(R.color.main_color_white));
			textViews[2].setBackgroundResource(R.drawable.gouwuche_dingdan_shoucang);
			
			Shoucang_Fragment shoucang_Fragment=new Shoucang_Fragment();
			FragmentTransaction transaction3=manager.beginTransaction();
			transaction3.replace(R.id.layout_shop1_fragment, shoucang_Fragment);
			transaction3.commit();
			break;
			
		default:
			break;
		}
		
		
	}

}
