/*
 * Runs the login screen, which signs users in either with a phone number and password or through
 * QQ or Sina Weibo authorization via ShareSDK. Every server reply, whichever way it was reached,
 * goes to cunchuData. On a success code, cunchuData copies the user record into the local
 * "user_infoo" table and opens FenLeiActivity. ShareSDK results arrive through the
 * PlatformActionListener callbacks, which post messages to a Handler so the follow-up work runs in
 * handleMessage. A completed authorization sends a register request first, and only that request's
 * response sends the login-info lookup.
 */
package com.example.idol;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.ThirdLogin.OnLoginListener;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.common.MyAppLication;
import com.example.idol.db.DBManager;
import com.example.idol.utils.JsonUtils;
import com.example.idol.utils.PostRequest;
import com.example.idol.utils.URLUtils;

import java.util.HashMap;
import java.util.Map;

/*登录页面*/
public class DengLuActivity extends Activity implements View.OnClickListener,Handler.Callback,PlatformActionListener{
	private TextView text_zhuce;
	private TextView text_wangjipassword;
	private Button btn_login;
	private Button btn_qq_login;
	private Button btn_weibo_login;
	private EditText edit_password;
	private EditText edit_shoujinum;
	private Handler handler;
	private DBManager dbManager;
	private RequestQueue queue;
	private OnLoginListener signupListener;
	/**
	 * Message codes that the ShareSDK callbacks post and that handleMessage switches on.
	 */
	private static final int MSG_SMSSDK_CALLBACK = 1;
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR= 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);//去除状态栏
		setContentView(R.layout.activity_deng_lu);
		// The Handler is created here on the UI thread with this activity as its callback, so
		// handleMessage runs on that thread whichever thread ShareSDK calls back on.
		handler = new Handler(this);
		dbManager = new DBManager(getApplicationContext());
		queue = MyAppLication.getQueue(getApplicationContext());
		// The SDK is initialized before init() attaches the click handlers, because the QQ and
		// Weibo buttons call ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		init();
	}
	
	private void init(){
		edit_shoujinum = (EditText) findViewById(R.id.denglu_num);
		edit_password= (EditText) findViewById(R.id.denglu_mima);
		text_wangjipassword=(TextView) findViewById(R.id.tv_forget);
		text_zhuce=(TextView) findViewById(R.id.text_denglu_xiugai);
		btn_login=(Button) findViewById(R.id.denglu_ok);
		btn_qq_login=(Button) findViewById(R.id.denglu_QQ);
		btn_weibo_login=(Button) findViewById(R.id.zhuce_WEIXIN);
		text_wangjipassword.setOnClickListener(this);
		text_zhuce.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_qq_login.setOnClickListener(this);
		btn_weibo_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_denglu_xiugai:
			Intent intent = new Intent(getApplicationContext(), XiugaiMimaActivity.class);
			startActivity(intent);
			break;
        case R.id.denglu_ok:
        	String mobile = edit_shoujinum.getText().toString();
        	String password = edit_password.getText().toString();
        	// Both fields are checked only against the empty string, so input made of spaces still
        	// sends a request.
        	if (!mobile.equals("") && !password.equals("")) {
				StringRequest request = new PostRequest(URLUtils.getLoginUrl(mobile, password),
						new Response.Listener<String>() {
					@Override
					public void onResponse(String arg0) {
						cunchuData(arg0);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
					}
				});
				// The request runs asynchronously, and its reply reaches cunchuData through the
				// listener above.
				queue.add(request);
			}else {
				Toast.makeText(getApplicationContext(), "请完善登陆信息！", Toast.LENGTH_SHORT).show();
			}
			break;	
			
		case R.id.denglu_QQ:
            Platform qq = ShareSDK.getPlatform(QQ.NAME);
            authorize(qq);
			break;	
			
		case R.id.zhuce_WEIXIN:
			Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
			authorize(sina);
			break;	
			
		case R.id.tv_forget:
			Intent intent2 = new Intent(getApplicationContext(), ZhaoHuiMimaActivity.class);
			startActivity(intent2);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * The reply must be JSON with "rspCode", plus "data" on success or "rspMsg" on failure. Only
	 * "0000" counts as success, and every key read below must be present in data, because each
	 * value is read with toString().
	 */
	private void cunchuData(String json){
		Map<String, Object> map1 = JsonUtils.fromJson(json);
		Map<String, Object> map = (Map<String, Object>) map1.get("data");
		if (map1.get("rspCode").toString().equals("0000")) {
			ContentValues values = new ContentValues();
			values.put("bornDate", map.get("bornDate").toString());
			values.put("createTime", map.get("createTime").toString());
			values.put("email", map.get("email").toString());
			values.put("emailStatus", map.get("emailStatus").toString());
			values.put("id", map.get("id").toString());
			values.put("lastModifyTime", map.get("lastModifyTime").toString());
			values.put("mobile", map.get("mobile").toString());
			values.put("password", map.get("password").toString());
			values.put("realname", map.get("realname").toString());
			// The server's "gender" value is stored under the local column "sex".
			values.put("sex", map.get("gender").toString());
			values.put("username", map.get("username").toString());
			// The activity navigates only if the insert reports success; otherwise the screen
			// stays as it is with no message.
			if (dbManager.insertTable(values, "user_infoo")) {
				Intent intent = new Intent(getApplicationContext(),FenLeiActivity.class);
				startActivity(intent);
				finish();
			}
		}else {
			Toast.makeText(getApplicationContext(), map1.get("rspMsg").toString(), Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 授权*/
	private void authorize(Platform plat) {
		// The listener is set before showUser so that the result reaches onComplete, onCancel or
		// onError.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		// 获取用户资料
		plat.showUser(null);
	}

	@Override
	public void onCancel(Platform arg0, int arg1) {
		handler.sendEmptyMessage(MSG_AUTH_CANCEL);
	}

	@Override
	public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
		// Only the user-info action is forwarded; completions of any other action are ignored.
		if (arg1 == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			// The platform name and result map are packed by position, and handleMessage unpacks
			// them at indexes 0 and 1.
			msg.obj = new Object[] {arg0.getName(), arg2};
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		handler.sendEmptyMessage(MSG_AUTH_ERROR);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL:
			Toast.makeText(this, "授权操作已取消", Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_ERROR:
			Toast.makeText(this, "授权操作失败", Toast.LENGTH_SHORT).show();
			break;
		case MSG_AUTH_COMPLETE: {
			Object[] objs = (Object[]) msg.obj;
			String platform = (String) objs[0];
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			// The platform is looked up again by name so that the id, name and gender stored in
			// its db can be read.
			Platform pf = ShareSDK.getPlatform(platform);
			String userID = pf.getDb().getUserId();
			String userName = pf.getDb().getUserName();
			String sex = pf.getDb().getUserGender();
			//第三方登陆信息
			StringRequest request2 = new StringRequest(URLUtils.getThirdLoginInfo(userID,platform),
					new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					cunchuData(arg0);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
				}
			});
			//第三方登陆注册
			StringRequest request = new StringRequest(URLUtils.getThirdRegisterUrl(userName, platform, userID, sex),
					new Response.Listener<String>() {
				@Override
				public void onResponse(String arg0) {
					queue.add(request2);
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					Toast.makeText(getApplicationContext(), "网络错误", Toast.LENGTH_SHORT).show();
				}
			});
			queue.add(request);
			// This listener fires right after enqueuing, before either server response has
			// arrived.
			if (signupListener != null)
				signupListener.onSignin(platform, res);
		}
		break;
		default:
			break;
		}
		// Returning false lets the Handler's own handleMessage run as well; for a plain Handler
		// that method does nothing.
		return false;
	}
}
