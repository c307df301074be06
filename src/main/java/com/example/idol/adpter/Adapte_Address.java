/*
 * Binds a list of address maps to item_list_address rows, showing name, mobile and address, and
 * highlights every row whose "isSelect" flag is true. Each map must hold "mobile", "address",
 * "xxaddress", "username" and a Boolean "isSelect". A missing key fails in toString or in the
 * Boolean cast and unboxing. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.example.idol.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.idol.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Adapte_Address extends BaseAdapter {

	/**
	 * The constructor replaces this empty list with the caller's list object. Later changes to
	 * that list appear after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listdata = new ArrayList<Map<String, Object>>();

	private Context context;

	public Adapte_Address(Context context, List<Map<String, Object>> listdata) {
		this.listdata = listdata;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the child views only when there is no recycled row to reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_list_address, null);

			holder.text_address = (TextView) convertView
					.findViewById(R.id.text_item_address_address);
			holder.text_mobile = (TextView) convertView
					.findViewById(R.id.text_item_address_mobile);
			holder.text_name = (TextView) convertView
					.findViewById(R.id.text_item_address_name);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.image_item_address_xuanze);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.layout_item_address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.text_mobile.setText(listdata.get(position).get("mobile")
				.toString());
		// The two parts are joined with no separator. For example, "Road 5" + "Room 2" shows as
		// "Road 5Room 2".
		holder.text_address.setText(listdata.get(position).get("address")
				.toString()
				+ listdata.get(position).get("xxaddress").toString());
		holder.text_name.setText(listdata.get(position).get("username")
				.toString());
		// The flag is stored in the image's tag and read back on the next line to pick the style.
		holder.imageView.setTag(((Boolean) listdata.get(position).get(
				"isSelect")));
		// Both branches set visibility, background and all three text colors, so a recycled row
		// never keeps the previous row's highlight.
		if ((Boolean) holder.imageView.getTag()) {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.layout.setBackgroundResource(R.color.backgrounditem);
			holder.text_address.setTextColor(context.getResources().getColor(
					R.color.main_color_white));
			holder.text_mobile.setTextColor(context.getResources().getColor(
					R.color.main_color_white));
			holder.text_name.setTextColor(context.getResources().getColor(
					R.color.main_color_white));
		} else {
			holder.imageView.setVisibility(View.INVISIBLE);
			// Resource id 0 removes the background that the selected style may have left.
			holder.layout.setBackgroundResource(0);
			holder.text_address.setTextColor(context.getResources().getColor(
					R.color.black));
			holder.text_mobile.setTextColor(context.getResources().getColor(
					R.color.black));
			holder.text_name.setTextColor(context.getResources().getColor(
					R.color.black));
		}

		return convertView;
	}

	class ViewHolder {
		TextView text_name;
		TextView text_mobile;
		TextView text_address;
		ImageView imageView;

		RelativeLayout layout;
	}

}
