/*
 * Full-screen image browser. onCreate builds one page per URL in the imglist extra, each a
 * NetworkImageView loaded through a Volley ImageLoader with the shared queue and
 * ImageLruCacheManager, and opens at the position extra. Tapping an image or pressing back returns
 * the current page index as the position result.
 */
package com.example.idol.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.idol.R;
import com.example.idol.adpter.MyViewPageAdapter;
import com.example.idol.common.ImageLruCacheManager;
import com.example.idol.common.MyAppLication;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品大图：从position开始翻看imglist，返回时把最后看的位置交回
 */
public class ShowBigPictrue extends Activity {
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.show_big_pictrue_a);
		viewPager = (ViewPager) findViewById(R.id.viewPager_show_bigPic);
		ImageLoader loader = new ImageLoader(MyAppLication.getQueue(getApplicationContext()),
				ImageLruCacheManager.getInstance());
		List<View> list_view = new ArrayList<View>();
		// Requires the imglist extra; pages follow its order, so page indexes match the caller's
		// list indexes.
		for (String url : getIntent().getStringArrayListExtra("imglist")) {
			View view = LayoutInflater.from(this).inflate(R.layout.scale_pic_item, null);
			NetworkImageView imageView = (NetworkImageView) view.findViewById(R.id.scale_pic_item);
			// The same drawable serves as the placeholder while loading and as the image on
			// failure.
			imageView.setDefaultImageResId(R.drawable.xiangqing);
			imageView.setErrorImageResId(R.drawable.xiangqing);
			imageView.setImageUrl(url, loader);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
			list_view.add(view);
		}
		viewPager.setAdapter(new MyViewPageAdapter(list_view));
		// Defaults to the first page when no position is passed.
		viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		// Reports the page the user ended on; for example, opening at 1 and swiping forward twice
		// returns 3.
		data.putExtra("position", viewPager.getCurrentItem());
		setResult(RESULT_OK, data);
		finish();
	}
}
