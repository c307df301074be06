/*
 * Shows the payment screen for an order. The launching Intent supplies the order JSON ("data") and
 * the total ("zongji"). The user picks one of two channels with a pair of image toggles, with
 * CHANNEL_WECHAT set as the default in initView. Confirming reads data.orderNo from the JSON, GETs
 * a charge for that channel and order, and passes the returned "data" string to the package's
 * wxapi.WXPayEntryActivity via startActivityForResult. onActivityResult then shows pay_result,
 * error_msg and extra_msg in a dialog via showMsg.
 */
package com.example.idol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.common.MyAppLication;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.URLUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhiFuActivity extends Activity implements View.OnClickListener {
	private ImageView weixinImageView, zhifubImageView, image_xioaxi,
			image_shezhi;
	private Button btn_ok;
	private LinearLayout layout_back;
	private TextView text_zongji;
	/**
	 * channel and orderAmount are static, so every instance of this activity shares them, and a
	 * newly created instance overwrites the values.
	 */
	private static String channel;// 支付渠道
	private static String orderAmount;// 订单总价
	/**
	 * Raw order JSON from the launching Intent. It is only parsed when the confirm button is
	 * tapped.
	 */
	private String data;
	private RequestQueue queue;
	private String orderNo;// 订单号
	private static final String CHANNEL_WECHAT = "wx";// 微信支付宝渠道
	private static final String CHANNEL_ALIPAY = "alipay";
	/**
	 * This code is matched in onActivityResult; results that arrive with any other request code
	 * are ignored.
	 */
	private static final int REQUEST_CODE_PAYMENT = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_zhi_fu);
		queue = MyAppLication.getQueue(getApplicationContext());
		// 获取订单信息
		Intent intent2 = getIntent();
		data = intent2.getStringExtra("data");
		// If the "zongji" extra is absent this is null, and string concatenation in initView then
		// displays the literal text null after the label.
		orderAmount = intent2.getStringExtra("zongji");
		initView();
	}

	/**
	 * Resets both toggles to the unselected drawable and clears channel to "". Callers must assign
	 * the new channel after calling this, as both selection cases in onClick do.
	 */
	private void resetImage() {
		weixinImageView.setImageDrawable(getResources().getDrawable(
				R.drawable.weixuan));
		zhifubImageView.setImageDrawable(getResources().getDrawable(
				R.drawable.weixuan));
		channel = "";
	}

	private void initView() {
		layout_back = (LinearLayout) findViewById(R.id.layout_zhifu_back);
		image_xioaxi = (ImageView) findViewById(R.id.image_zhifu_tongzhi);
		image_shezhi = (ImageView) findViewById(R.id.image_zhifu_shezhi);
		weixinImageView = (ImageView) findViewById(R.id.image_zhifu_yixuan);
		// Clicks are matched by id in onClick: image_zhifu_yixuan selects CHANNEL_WECHAT and
		// image_zhifu_weixuan selects CHANNEL_ALIPAY.
		zhifubImageView = (ImageView) findViewById(R.id.image_zhifu_weixuan);
		btn_ok = (Button) findViewById(R.id.btn_zhifu_querenzhifu);
		text_zongji = (TextView) findViewById(R.id.text_zhifu_zongji);
		text_zongji.setText("合计：" + orderAmount);

		weixinImageView.setOnClickListener(this);
		zhifubImageView.setOnClickListener(this);
		layout_back.setOnClickListener(this);
		image_xioaxi.setOnClickListener(this);
		image_shezhi.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		// The default channel is set without touching the images, so the initial selected look
		// comes from the layout.
		channel = CHANNEL_WECHAT;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_zhifu_back:
			this.finish();
			break;
		case R.id.image_zhifu_shezhi:
			Intent shezhiIntent = new Intent(getApplicationContext(),
					SheZhiActivity.class);
			startActivity(shezhiIntent);
			break;
		case R.id.image_zhifu_tongzhi:
			Intent xiaoxiIntent = new Intent(getApplicationContext(),
					XiaoXiActivity.class);
			startActivity(xiaoxiIntent);
			break;
		case R.id.image_zhifu_yixuan:
			resetImage();
			weixinImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.yixuan));
			channel = CHANNEL_WECHAT;
			break;
		case R.id.image_zhifu_weixuan:
			resetImage();
			zhifubImageView.setImageDrawable(getResources().getDrawable(
					R.drawable.yixuan));
			channel = CHANNEL_ALIPAY;
			break;
		case R.id.btn_zhifu_querenzhifu:
			// The data string is expected to hold a nested object, for example
			// {"data":{"orderNo":"123"}}, which gives orderNo "123". The cast on the next line is
			// unchecked.
			Map<String, Object> map = JsonUtils.fromJson(data);
			Map<String, Object> map2 = (Map<String, Object>) map.get("data");
			orderNo = map2.get("orderNo").toString();
			// Logs the charge URL under an empty tag.
			Log.i("", "-----" + URLUtils.getChargeUrl(channel, orderNo));
			// A GET request with the current channel and orderNo in the URL. If resetImage had run
			// without a selection following it, channel would be "" here.
			StringRequest stringRequest = new StringRequest(
					URLUtils.getChargeUrl(channel, orderNo),
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.i("", "--arg0----" + response);
							JSONObject json;
							try {
								json = new JSONObject(response);
								// getString throws JSONException if the reply has no "data" key,
								// and the catch below turns that into a toast instead of opening
								// the payment screen.
								String data2 = json.getString("data");
								Intent intent = new Intent();
								String packageName = getPackageName();
								// The target class name is built from the runtime package name, so
								// for a package p it resolves to p.wxapi.WXPayEntryActivity.
								ComponentName componentName = new ComponentName(
										packageName, packageName
												+ ".wxapi.WXPayEntryActivity");
								intent.setComponent(componentName);
								// The charge string travels under this fully qualified extra key,
								// which is the key the receiving activity reads.
								intent.putExtra(
										"com.pingplusplus.android.PaymentActivity.CHARGE",
										data2);
								// The outcome comes back through onActivityResult with
								// REQUEST_CODE_PAYMENT.
								startActivityForResult(intent,
										REQUEST_CODE_PAYMENT);
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(getApplicationContext(), "获取支付信息失败", Toast.LENGTH_SHORT).show();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
						}
					});
			queue.add(stringRequest);
			break;
		default:
			break;
		}
	}

	// 获取返回数据
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the payment request with RESULT_OK shows a dialog; cancelled or other results
		// produce no message.
		if (requestCode == REQUEST_CODE_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				String result = data.getExtras().getString("pay_result");
				String errorMsg = data.getExtras().getString("error_msg");
				String extraMsg = data.getExtras().getString("extra_msg");
				showMsg(result, errorMsg, extraMsg);
			}
		}

	}

	/**
	 * Builds the message from the title followed by each non-empty extra on its own line. For
	 * example, ("fail", "cancel", "") gives "fail\ncancel". A null or empty message is skipped.
	 */
	public void showMsg(String title, String msg1, String msg2) {
		String str = title;
		if (null != msg1 && msg1.length() != 0) {
			str += "\n" + msg1;
		}
		if (null != msg2 && msg2.length() != 0) {
			str += "\n" + msg2;
		}
		// The dialog is built on the activity itself, because an AlertDialog needs an activity
		// window. The OK button has a null listener, so tapping it just dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(ZhiFuActivity.this);
		builder.setMessage(str);
		builder.setTitle("提示");
		builder.setPositiveButton("OK", null);
		builder.create().show();
	}

}
