/*
 * Shows the line items of an order in item_dingdan_listview rows: quantity, title, price and a
 * product picture loaded by Volley's NetworkImageView. Each map must hold "num", "title", "price"
 * and a relative "imageUrl". URLUtils.imageUrl is put in front of the image path to form the full
 * URL. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.example.idol.adpter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.idol.R;
import com.example.idol.common.ImageLruCacheManager;
import com.example.idol.common.MyAppLication;
import com.example.idol.utils.URLUtils;

import java.util.List;
import java.util.Map;

public class Adapter_DingDan extends BaseAdapter {

	private Context context;

	private List<Map<String, Object>> list;

	private RequestQueue queue;

	public Adapter_DingDan(Context context, List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		// The app's shared Volley queue.
		queue = MyAppLication.getQueue(context);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private String zongnum;
	private String zongji;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The row is inflated and its children are looked up only when nothing is being recycled.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_dingdan_listview, null);
			holder.image = (NetworkImageView) convertView
					.findViewById(R.id.image_item_dingdan_list);
			holder.text_price = (TextView) convertView
					.findViewById(R.id.text_item_dingdan_price_list);
			holder.text_num = (TextView) convertView
					.findViewById(R.id.text_item_dingdan_num_list);
			holder.text_title = (TextView) convertView
					.findViewById(R.id.text_item_dingdan_title_list);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Log.i("", "-----" + list.get(position).toString());
		// The quantity is shown with an "x" prefix, so a num of 2 reads "x2". The price below gets
		// a "¥" prefix.
		holder.text_num.setText("x" + list.get(position).get("num").toString());
		holder.text_title.setText(list.get(position).get("title").toString());
		holder.text_price.setText("¥"
				+ list.get(position).get("price").toString());

		// A new ImageLoader is built on every bind. Its cache is the instance from
		// ImageLruCacheManager.getInstance(), so a bitmap fetched once is reused by later binds.
		ImageLoader imageLoader = new ImageLoader(queue,
				ImageLruCacheManager.getInstance());
		String imageUrl = URLUtils.imageUrl
				+ list.get(position).get("imageUrl").toString();
		Log.i("", "---" + imageUrl);
		// On a recycled row, NetworkImageView drops the request for its old URL when it is given a
		// new one, so a late image is not shown in the wrong row.
		holder.image.setImageUrl(imageUrl, imageLoader);
		return convertView;
	}

	class ViewHolder {
		NetworkImageView image;
		TextView text_title;
		TextView text_price;
		TextView text_num;
	}

}
