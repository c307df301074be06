/*
 * Lists orders in item_list_dingdan rows: order date, product name, amount, quantity, order
 * number, courier number and a product image. Each map must hold "OrderTime" (epoch milliseconds
 * as text), "productName", "amount", "num", "orderNo", "CourierNo" and a relative
 * "productPicture". Rows are recycled through a ViewHolder tag, and images load through the shared
 * Volley queue and LRU cache.
 */
package com.example.idol.adpter;

import android.annotation.SuppressLint;
import android.content.Context;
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The date pattern is built without an explicit Locale, so the device's default locale and time
 * zone apply.
 */
@SuppressLint("SimpleDateFormat")
public class Adapter_fragment_dingdan extends BaseAdapter {

	private Context context;

	private List<Map<String, Object>> list;

	private RequestQueue queue;

	public Adapter_fragment_dingdan(Context context,
			List<Map<String, Object>> list) {
		this.context = context;
		this.list = list;
		queue = MyAppLication.getQueue(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_dingdan, null);

			viewHolder.timeTextView = (TextView) convertView
					.findViewById(R.id.text_item_dingdan_time);
			viewHolder.titleTextView = (TextView) convertView
					.findViewById(R.id.text_item_dingdan_title);
			viewHolder.priceTextView = (TextView) convertView
					.findViewById(R.id.text_item_dingdan_jiage);
			viewHolder.numTextView = (TextView) convertView
					.findViewById(R.id.text_item_dingdan_num);
			viewHolder.orderNoTextView = (TextView) convertView
					.findViewById(R.id.text_item_dingdan_bianhao);
			viewHolder.courierNoTextView = (TextView) convertView
					.findViewById(R.id.text_item_dingdan_yundanbianhao);
			viewHolder.imageView = (NetworkImageView) convertView
					.findViewById(R.id.image_item_dingdan);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Long.valueOf throws NumberFormatException if OrderTime is not a plain integer. A missing
		// key throws in toString.
		Long date = Long.valueOf(list.get(position).get("OrderTime")
				.toString());

		Date d = new Date(date);

		// 实例化SimpleDateFormat并指定日期格式

		SimpleDateFormat sf = new SimpleDateFormat("yyyy年MM月dd日");

		// Uses the default time zone. For example, "0" gives 1970年01月01日 in UTC but 1969年12月31日 in
		// zones west of UTC.
		String time = sf.format(d);

		viewHolder.timeTextView.setText(time);

		viewHolder.titleTextView.setText(list.get(position).get("productName")
				.toString());
		// Amount gets a "¥" prefix and quantity an "x" prefix, so a num of 3 reads "x3".
		viewHolder.priceTextView.setText("¥"
				+ list.get(position).get("amount").toString());
		viewHolder.numTextView.setText("x"
				+ list.get(position).get("num").toString());
		viewHolder.orderNoTextView.setText("订单编号："
				+ list.get(position).get("orderNo").toString());
		viewHolder.courierNoTextView.setText("运单编号："
				+ list.get(position).get("CourierNo").toString());

		// Each bind creates its own ImageLoader, backed by the shared queue and the
		// ImageLruCacheManager instance.
		ImageLoader imageLoader = new ImageLoader(queue,
				ImageLruCacheManager.getInstance());
		// The same drawable is shown while loading and when the load fails.
		viewHolder.imageView.setDefaultImageResId(R.drawable.dingdan);
		viewHolder.imageView.setErrorImageResId(R.drawable.dingdan);

		// The full URL is URLUtils.imageUrl followed by the map's productPicture path.
		viewHolder.imageView.setImageUrl(
				URLUtils.imageUrl
						+ list.get(position).get("productPicture").toString(),
				imageLoader);

		return convertView;
	}

	class ViewHolder {
		TextView timeTextView;
		TextView titleTextView;
		TextView priceTextView;
		TextView numTextView;
		TextView orderNoTextView;
		TextView courierNoTextView;
		NetworkImageView imageView;

	}

}
