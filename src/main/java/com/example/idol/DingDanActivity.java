/*
 * Runs the checkout screen. It takes the cart items, count, total and user id from the launching
 * Intent, works out shipping from Freight rules cached in ACache, and submits the order. The
 * shipping fee depends on the saved delivery address's area code, which is read from the
 * "user_addresss" table. refresh() reloads that address and recomputes the fee and total; it is
 * triggered by the message posted at the end of onCreate and by a RESULT_OK return from
 * AddressActivity. The order in onCreate matters: getYoufei must set youfei before getOrderAmount
 * parses it, and initView must run before refresh writes into the views. On a successful submit,
 * the raw reply and order total go to ZhiFuActivity.
 */
package com.example.idol;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.adpter.Adapter_DingDan;
import com.example.idol.common.MyAppLication;
import com.example.idol.db.DBManager;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.URLUtils;
import com.mrwujay.cascade.model.Freight;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.afinal.simplecache.ACache;

/*结算页面*/
public class DingDanActivity extends Activity implements View.OnClickListener,Runnable{
	private ListView listView;
	private Adapter_DingDan adapter;
	private View view;// 地址与无地址界面
	private Button btn_ok;//提交订单
	private LinearLayout image_back;//返回
	private DBManager manager;// 数据库
	private TextView text_num;// 总数
	private TextView text_zongjia;// 总价
	private TextView text_youfei;// 邮费
	private RelativeLayout layout;// 主layout
	private RequestQueue queue;
	private EditText edit_beizhu;
	private String userId;
	private String totalPrice;
	private String num;
	private String remark;
	private String orderAmount;// 订单总额
	private String address = "";
	private String name = "";
	private String mobile = "";
	private String youfei;
	private List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
	private String payType;
	private String phone;
	private String email;
	/**
	 * This default is used until a saved address supplies a code. getFreight reads its first two
	 * characters, so any value must be at least two characters long.
	 */
	private String areacode = "999999";//配送区域址区域编码（6位

	private ACache mCache;
	/**
	 * getYoufei sets this to false as soon as one item has freightId "0", and nothing sets it back
	 * to true.
	 */
	private Boolean onlyHavy = true;//证明是只有重货订单：true   只有默认包函：false
	private Boolean isExregions = false;//证明是否有添加区域缓存：true  无：false
	// Handler
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			refresh();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);// 去除状态栏
		setContentView(R.layout.activity_ding_dan);
		manager = new DBManager(getApplicationContext());
		Cursor cursor1 = manager.queryTable("user_addresss");
		if (cursor1.moveToNext()) {
			areacode = cursor1.getString(cursor1.getColumnIndex("areacode"));
		}
		cursor1.close();
		queue = MyAppLication.getQueue(getApplicationContext());
		Intent intent = getIntent();
		num = intent.getStringExtra("num");
		totalPrice = intent.getStringExtra("zongjia");
		userId = intent.getStringExtra("userId");
		phone = "00000";// 手机号
		email = "www.000.com";// 邮箱
		payType = "PO";// 支付方式
		// Each item map must contain "freightId", which getYoufei reads with toString().
		mlist = (List<Map<String, Object>>) intent.getSerializableExtra("items");
		getYoufei();
		// youfei must already hold an integer string here, because getOrderAmount parses it.
		orderAmount = getOrderAmount();// 计算得到的订单总额
		initView();
		setListView();
		handler.sendEmptyMessage(0);// 显示上次选择的收货地址
	}
	// 计算总数加邮费
	private String getOrderAmount(){
		// The total is cut to a whole number, so "320.5" becomes 320, which is at least 299 and
		// gives "320" with no shipping. A total of 150 with youfei "12" gives "162".
		int ss = (int) Double.parseDouble(totalPrice);
		//满包邮
		if (ss >= 299) {
			youfei = "0";
		}
		return Integer.parseInt(youfei) + ss + "";
	}
	
	// 计算邮费
	private void getFreight(boolean ishavy, int num){
		// The flag is cleared so that a region match from an earlier call, such as before the
		// address changed, does not carry over.
		isExregions = false;
		mCache = ACache.get(this);
		Freight freight;
		
		if (ishavy){
			// The chosen Freight object must already be in the cache under this key; it is read
			// with no null check.
			freight = (Freight) mCache.getAsObject("HavyFreight");
		} else {
			freight = (Freight) mCache.getAsObject("DefaultFreight");
		}
		List<Map<String, Object>> regions = freight.getRegions();
		for (int i=0; i < regions.size(); i++){
			// A region matches when its "regions" text contains the area code's first two
			// characters followed by "0000"; for example, "440305" is looked up as "440000". Later
			// matches overwrite youfei, so the last matching region wins.
			if(regions.get(i).get("regions").toString().contains(areacode.substring(0, 2) + "0000")){
				isExregions = true;
				if(num <= Integer.parseInt(regions.get(i).get("quantity").toString())){
					youfei = regions.get(i).get("amount").toString();
				} else {
					int amount = Integer.parseInt(regions.get(i).get("amount").toString());
					int quantity = Integer.parseInt(regions.get(i).get("quantity").toString());
					int addQuantity = Integer.parseInt(regions.get(i).get("addQuantity").toString());
					int addAmount = Integer.parseInt(regions.get(i).get("addAmount").toString());
					// The float cast keeps the division from truncating. For example, with amount
					// 10, quantity 2, addQuantity 3, addAmount 5 and num 7: ceil(5/3)=2, and
					// 2*5+10=20.
					int areaTotal = (int) (Math.ceil((float)(num - quantity)/addQuantity) * addAmount) + amount;
					youfei = areaTotal + "";
				}
			} 
		}
		// With no matching region, the freight's start and extra rules apply. For example, start
		// quantity 1, start amount 8, extra quantity 1, extra amount 4 and num 3 give
		// ceil(2/1)*4+8=16.
		if (!isExregions) {
			if(num <= freight.getStartQuantity()){
				youfei = freight.getStartAmount() + "";
			} else {
				int defaultTotal = (int) Math.ceil((float)(num - freight.getStartQuantity())/freight.getExQuantity())*freight.getExAmount() + freight.getStartAmount();
				youfei = defaultTotal + "";
			}
		}
	}
	// 邮费
	private void getYoufei() {
		for (int i = 0; i < mlist.size(); i++) {
			// One item with freightId "0" is enough to switch the whole order to the
			// DefaultFreight rules.
			if (mlist.get(i).get("freightId").toString().equals("0")) {
				onlyHavy = false;//含有默认包函的商品
			}
		}
		// The "num" extra must parse as an integer.
		int shuliang = Integer.parseInt(num);
		if (onlyHavy) {
			getFreight(true, shuliang);//证明是只有重货订单：true
		} else {
			getFreight(false, shuliang);//只有默认包函
		}
	}

	private void setListView() {
		adapter = new Adapter_DingDan(getApplicationContext(), mlist);
		View footview = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_dingdan_footview, null);
		edit_beizhu = (EditText) footview.findViewById(R.id.edit_dingdan_beizhu);// 备注
		// The footer holding the remark field is added before setAdapter, which older Android
		// ListView versions require.
		listView.addFooterView(footview);
		listView.setAdapter(adapter);
	}

	private void initView() {
		btn_ok = (Button) findViewById(R.id.btn_dingdan_ok);
		image_back = (LinearLayout) findViewById(R.id.layout_dingdan_back);
		listView = (ListView) findViewById(R.id.list_dingdan);
		text_num = (TextView) findViewById(R.id.text_dingdan_num);
		text_zongjia = (TextView) findViewById(R.id.text_dingdan_zongjia);
		text_youfei = (TextView) findViewById(R.id.text_dingdan_youfei);
		layout = (RelativeLayout) findViewById(R.id.layout_dingdan_main);
		// Tapping the address area opens AddressActivity for a result with request code 2;
		// onActivityResult looks only at resultCode.
		layout.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		image_back.setOnClickListener(this);
		text_num.setText("共" + num + "件商品");
		text_youfei.setText("邮费" + youfei + "元");
		text_zongjia.setText("¥" + orderAmount);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.layout_dingdan_back:
			finish();
			break;
		case R.id.layout_dingdan_main:
			Intent intent2 = new Intent(getApplicationContext(), AddressActivity.class);
			intent2.putExtra("what", "dingdan");
			startActivityForResult(intent2, 2);
			break;

		case R.id.btn_dingdan_ok:
			// The remark is checked before the address, and both must be non-empty before anything
			// is sent.
			remark = edit_beizhu.getText().toString();
			if (remark.equals("")) {
				Toast.makeText(getApplicationContext(), "请填写备注！", Toast.LENGTH_SHORT).show();
			}else if (address.equals("")) {
				Toast.makeText(getApplicationContext(), "请填写收货地址！", Toast.LENGTH_SHORT).show();
			}else {
				// The order, including the current fee and items, is serialized to JSON and placed
				// in the URL of a Volley StringRequest, which uses GET with this constructor.
				String data = JsonUtils.getJson(areacode, address, name, mobile, userId, orderAmount, totalPrice, payType, phone, email, remark, youfei, mlist);
				Log.i("", "----" + data);
				Log.i("", "-----" + URLUtils.getSubmitIndentUrl(data));
				StringRequest request = new StringRequest(URLUtils.getSubmitIndentUrl(data),
						new Response.Listener<String>() {
					public void onResponse(String arg0) {
						Map<String, Object> map = JsonUtils.fromJson(arg0);
						// This activity is not finished here, so pressing back from ZhiFuActivity
						// returns to checkout.
						if (map.get("rspCode").toString().equals("0000")) {
							Intent intent = new Intent(getApplicationContext(), ZhiFuActivity.class);
							intent.putExtra("data", arg0);
							intent.putExtra("zongji", orderAmount);
							startActivity(intent);
						} else {
							Toast.makeText(getApplicationContext(), map.get("rspMsg").toString(), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
					}
				});
				queue.add(request);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * refresh() reads only the first address row. If there is none, it shows the no-address layout
	 * and leaves address as it was, which is empty at first, so submit is refused.
	 */
	private void refresh() {
		Cursor cursor = manager.queryTable("user_addresss");
		if (cursor.moveToNext()) {
			address = cursor.getString(cursor.getColumnIndex("address"));
			name = cursor.getString(cursor.getColumnIndex("name"));
			mobile = cursor.getString(cursor.getColumnIndex("mobile"));
			areacode = cursor.getString(cursor.getColumnIndex("areacode"));
			Log.v("areacode----------------", areacode);
			view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_dingdan_address, null);
			TextView text_name = (TextView) view.findViewById(R.id.text_dingdan_address_name);
			TextView text_address = (TextView) view.findViewById(R.id.text_dingdan_address_address);
			TextView text_mobile = (TextView) view.findViewById(R.id.text_dingdan_address_mobile);
			text_name.setText(name);
			text_address.setText(address);
			text_mobile.setText(mobile);
			// The fee is recomputed because a new area code can match a different freight region.
			getYoufei();
			orderAmount = getOrderAmount();
			text_youfei.setText("邮费" + youfei + "元");
			text_zongjia.setText("¥" + orderAmount);
		} else {
			view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_dingdan_noaddress, null);
		}
		cursor.close();
		// The old child view is removed before the new one is added, so repeated refreshes do not
		// stack address views.
		layout.removeAllViews();
		layout.addView(view);
	}

	@Override
	public void run() {
	}
	
	// 获得地址返回数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK reloads the address; a cancelled pick leaves the current fee and address
		// unchanged.
		switch (resultCode) {
		case RESULT_OK:
			refresh();
			break;
		case RESULT_CANCELED:
			break;
		default:
			break;
		}
	}
}
