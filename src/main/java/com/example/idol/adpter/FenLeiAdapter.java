/*
 * Backs a grid in which each cell is an item_grid_fenlei NetworkImageView showing one URL from the
 * given array. The row count is the array length, and getItem returns the URL string. Images load
 * through the app's shared Volley queue and LRU cache.
 */
package com.example.idol.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.idol.R;
import com.example.idol.common.ImageLruCacheManager;
import com.example.idol.common.MyAppLication;

public class FenLeiAdapter extends BaseAdapter {

	private Context context;
	private RequestQueue queue;
	/**
	 * Used exactly as given, with no URLUtils.imageUrl prefix, so each entry must already be a
	 * full URL.
	 */
	private String[] imageurls;

	public FenLeiAdapter(Context context, String[] imageurls) {
		this.context = context;
		this.imageurls = imageurls;
		queue = MyAppLication.getQueue(context);
	}

	@Override
	public int getCount() {
		return imageurls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageurls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The cell is inflated only when there is no recycled view. Otherwise the holder comes
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_grid_fenlei, null);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (NetworkImageView) convertView
					.findViewById(R.id.image_item_fenlei);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// ImageLoader插件(volley的依赖，加载图片)
		ImageLoader imageLoader = new ImageLoader(queue,
				ImageLruCacheManager.getInstance());
		// 加入网络加载图片默认的图片
		viewHolder.imageView.setDefaultImageResId(R.drawable.gongsi_moren);
		// A failed load shows the same default image as the placeholder, so a broken URL leaves
		// the default in the cell.
		viewHolder.imageView.setErrorImageResId(R.drawable.gongsi_moren);
		// Giving a recycled cell a new URL replaces its earlier image request.
		viewHolder.imageView.setImageUrl(imageurls[position],imageLoader);
		return convertView;
	}

	class ViewHolder {
		NetworkImageView imageView;
	}

}
