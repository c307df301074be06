/*
 * Settings screen: it reads the stored user's name, mobile and email from the first row of the
 * "user_infoo" table, shows the name, and sends taps on its rows to other screens or to a share
 * dialog. On creation a background thread writes a JPEG copy of a bundled drawable to external
 * storage, or to the app's files directory when no external storage is mounted. It records that
 * file's path in the static TEST_IMAGE. The share dialog and the WeChat Moments customizer both
 * read TEST_IMAGE as the image to attach, so they use whatever path the thread has set by the time
 * the share row is tapped.
 */
package com.example.idol;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.example.idol.db.DBManager;

import java.io.File;
import java.io.FileOutputStream;

public class SheZhiActivity extends Activity implements View.OnClickListener{

	private LinearLayout layout_back;
	private RelativeLayout layout_gerenzhezhi, layout_kefudianhua, layout_tiaokuan,
						   layout_dizhi, layout_fenxiang, layout_guanyu;
	private DBManager manager;
	/**
	 * Filled once by getUserInfo and passed on unchanged to the personal settings screen.
	 */
	private String username, mobile, emile;
	private TextView text_userName;
	
	/**
	 * Static, so every instance shares it; it is written from the worker thread started in
	 * initView and is null after a failed write.
	 */
	public static String TEST_IMAGE;
	/**
	 * Appended to the chosen directory's absolute path, hence the leading slash.
	 */
	private static final String FILE_NAME = "/share_pic.jpg";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		        		 	 WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_she_zhi);
		
		manager = new DBManager(getApplicationContext());
		
		// Must run before initView, which writes username into the title text view.
		getUserInfo();
		
		initView();
	}

	/**
	 * Reads only the first row, copying the three strings out before the cursor is closed, so
	 * later uses do not touch the cursor.
	 */
	private void getUserInfo() {
		Cursor userCursor = manager.queryTable("user_infoo");
		userCursor.moveToNext();
		username = userCursor.getString(userCursor.getColumnIndex("username"));
		mobile = userCursor.getString(userCursor.getColumnIndex("mobile"));
		emile = userCursor.getString(userCursor.getColumnIndex("email"));
		userCursor.close();
	}

	private void initView() {
		
		layout_back = (LinearLayout) findViewById(R.id.layout_shezhi_back);
		layout_dizhi = (RelativeLayout) findViewById(R.id.layout_shezhi_2_0);
		layout_fenxiang = (RelativeLayout) findViewById(R.id.layout_shezhi_4);
		layout_gerenzhezhi = (RelativeLayout) findViewById(R.id.layout_shezhi_1);
		layout_guanyu = (RelativeLayout) findViewById(R.id.layout_shezhi_5);
		layout_kefudianhua = (RelativeLayout) findViewById(R.id.layout_shezhi_2);
		layout_tiaokuan = (RelativeLayout) findViewById(R.id.layout_shezhi_3);
		
		text_userName = (TextView) findViewById(R.id.text_shezhi_nicheng);
		text_userName.setText(username);
		
		layout_back.setOnClickListener(this);
		layout_dizhi.setOnClickListener(this);
		layout_fenxiang.setOnClickListener(this);
		layout_gerenzhezhi.setOnClickListener(this);
		layout_guanyu.setOnClickListener(this);
		layout_kefudianhua.setOnClickListener(this);
		layout_tiaokuan.setOnClickListener(this);
		
		// Decoding and compressing the bitmap happens off the main thread, so a tap on the share
		// row can arrive before TEST_IMAGE is set.
		new Thread(){
			public void run() {
				initImagePath();
			};
		}.start();
		
	}
	
	/**
	 * OnekeyShare calls this for the chosen platform before sending. Only WeChat Moments gets its
	 * params replaced, with share type 4, a fixed URL, title and text, and the TEST_IMAGE path;
	 * every other platform keeps the values set in onClick.
	 */
	public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback {

	    public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
	    	Log.v("sssssssssss", platform.getName());
	        if (WechatMoments.NAME.equals(platform.getName())) {
	        	paramsToShare.setShareType(4);
	        	paramsToShare.setUrl("http://sharesdk.cn");
	            paramsToShare.setTitle("分享吧兄弟");
	            paramsToShare.setText("http://sharesdk.cn");
	            paramsToShare.setImagePath(TEST_IMAGE);
	        }
	    }

	}

	@Override
	public void onClick(View v) {
		// Each row id maps to one action; any other id falls through with no effect.
		switch(v.getId()){
		case R.id.layout_shezhi_back:
			finish();
			break;
		case R.id.layout_shezhi_1:
			Intent intent = new Intent(getApplicationContext(), GeRenShezhiActivity.class);
			intent.putExtra("username", username);
			intent.putExtra("mobile", mobile);
			intent.putExtra("email", emile);
			startActivity(intent);
			// Unlike the other rows, this one closes the settings screen after opening personal
			// settings, so it is not left on the back stack.
			finish();
			break;
		case R.id.layout_shezhi_2_0:
			Intent intentt = new Intent(getApplicationContext(), AddressActivity.class);
			intentt.putExtra("what", "shezhi");
			startActivity(intentt);
			break;
		case R.id.layout_shezhi_3:
			Intent XYI = new Intent(getApplicationContext(), XieYiActivity.class);
			startActivity(XYI);
			break;
		case R.id.layout_shezhi_5:
			Intent GYI = new Intent(getApplicationContext(), GuanYuActivity.class);
			startActivity(GYI);
			break;
		case R.id.layout_shezhi_4:
			// The SDK is initialised on every tap of the share row, just before the dialog is
			// built.
			ShareSDK.initSDK(this);
			OnekeyShare oks = new OnekeyShare();
			oks.disableSSOWhenAuthorize(); 
			// title标题
			oks.setTitle("IdolShop");
			// titleUrl是标题的网络链接
			oks.setTitleUrl("http://shouji.baidu.com/software/item?docid=8037057&from=as");
			// text是分享文本
			oks.setText("IdolShop");
			// imagePath是图片的本地路径
			oks.setImagePath(TEST_IMAGE);
			oks.setUrl("http://shouji.baidu.com/software/item?docid=8037057&from=as");
			// comment是我对这条分享的评论
			oks.setComment("IdolShop");
			// site是分享此内容的网站名称
			oks.setSite(getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://shouji.baidu.com/software/item?docid=8037057&from=as");
			// QQ is left out of the platform list, and the callback then rewrites the content for
			// WeChat Moments only.
			oks.addHiddenPlatform(QQ.NAME);
			oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
			// 启动分享GUI
			oks.show(this);
			break;
		}
	}
	
	/**
	 * Picks external storage when it is mounted and its root exists, otherwise the internal files
	 * directory, giving for example the root path plus "/share_pic.jpg". The image is created and
	 * written only when the file is absent, so later runs reuse it. Any throwable is printed and
	 * leaves TEST_IMAGE null, which the share calls then pass on as the image path.
	 */
	private void initImagePath() {  
        try {  
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())  
                    && Environment.getExternalStorageDirectory().exists()) {  
                TEST_IMAGE = Environment.getExternalStorageDirectory().getAbsolutePath() + FILE_NAME;  
            } else {  
                TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath()  
                        + FILE_NAME;  
            }  
            File file = new File(TEST_IMAGE);  
            if (!file.exists()) {  
                file.createNewFile();  
                Bitmap pic = BitmapFactory.decodeResource(getResources(),  
                        R.drawable.pic2);  
                FileOutputStream fos = new FileOutputStream(file);  
                pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);  
                fos.flush();  
                fos.close();  
            }  
        } catch (Throwable t) {  
            t.printStackTrace();  
            TEST_IMAGE = null;  
        }  
    }  
	

}
