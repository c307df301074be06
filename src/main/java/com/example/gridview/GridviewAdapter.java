/*
 * Binds a list of product maps to grid cells, each showing a name, a struck-through price, a sale
 * price and a network image, and can draw the last position as a clickable footer. With the footer
 * enabled, position size-1 is drawn as the footer instead of an item, so the list needs an extra
 * final entry for it. The footer is built once, sized to the display width, and forwards clicks to
 * the listener set through setOnFooterViewClickListener. setFooterViewStatus passes a status to it
 * once it exists. Item cells are recycled through a ViewHolder kept in the view's tag.
 */
package com.example.gridview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.example.idol.R;
import com.example.idol.common.ImageLruCacheManager;
import com.example.idol.common.MyAppLication;
import com.example.idol.utils.URLUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GridviewAdapter extends BaseAdapter {
	public static class ViewHolder {
		public TextView priceView;
		public TextView saleView;
		public TextView nameView;
		public NetworkImageView imageView;
	}

	private Context mContext;
	/**
	 * Starts empty so getCount works when the constructor gets null; a non-null list is kept by
	 * reference, so the caller's later changes show after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> mList = new ArrayList<Map<String, Object>>();
	private FooterView footerView;
	private boolean footerViewEnable = false;
	private View.OnClickListener ml;
	private RequestQueue queue;

	public GridviewAdapter(Context context, List<Map<String, Object>> list) {
		if (list != null) {
			mList = list;
		}
		mContext = context;
		queue = MyAppLication.getQueue(mContext);
	}

	
	public boolean isFooterViewEnable() {
		return footerViewEnable;
	}

	public void setFootreViewEnable(boolean enable) {
		footerViewEnable = enable;
	}
	
	public void setOnFooterViewClickListener(View.OnClickListener listener) {
		ml = listener;
	}

	/**
	 * Returns the full screen width in pixels, used as the footer's width.
	 */
	private int getDisplayWidth(Activity mContext) {
		/** 获得当前屏幕的宽度 **/
		Display display = mContext.getWindowManager().getDefaultDisplay();
		int width = display.getWidth(); // deprecated
		return width;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (footerViewEnable && position == mList.size() - 1) {
			if (null == footerView) {
				footerView = new FooterView(parent.getContext());
				// This cast needs the adapter to be built with an Activity; any other Context
				// throws ClassCastException here.
				AbsListView.LayoutParams pl = new AbsListView.LayoutParams(
						getDisplayWidth((Activity) mContext),
						ViewGroup.LayoutParams.WRAP_CONTENT);

				footerView.setLayoutParams(pl);
				// ml is read at click time, so a listener set after the footer was built still
				// gets the clicks.
				footerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ml != null) {
							ml.onClick(v);
						}
					}
				});
			}
			// Every time the footer is drawn its status is set back to 1.
			setFooterViewStatus(1);
			view = this.footerView;
		} else {
			ViewHolder vh = null;
			// The footer carries no ViewHolder tag, so when it comes back as convertView a fresh
			// item cell is inflated instead of reusing it.
			if (convertView != null && convertView != footerView) {
				vh = (ViewHolder) convertView.getTag();
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.shopitem_01, parent, false);
				vh = new ViewHolder();
				vh.priceView = (TextView) convertView
						.findViewById(R.id.grid_jiage);
				vh.saleView = (TextView) convertView
						.findViewById(R.id.grid_sale_price);
				vh.nameView = (TextView) convertView
						.findViewById(R.id.grid_name);
				vh.imageView = (NetworkImageView) convertView
						.findViewById(R.id.grid_image);
				convertView.setTag(vh);
			}
			// A null entry blanks the texts and gives the image an empty URL so the default
			// picture shows, keeping a recycled cell from showing an earlier item.
			if (mList.get(position) == null) {
				vh.nameView.setText("");
				vh.priceView.setText("");
				vh.priceView.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				vh.saleView.setText("");
				ImageLoader imageLoader = new ImageLoader(queue,
						ImageLruCacheManager.getInstance());
				vh.imageView.setDefaultImageResId(R.drawable.xingqingshangpin);
				vh.imageView.setErrorImageResId(R.drawable.xingqingshangpin);
				vh.imageView
						.setImageUrl(
								"",
								imageLoader);
			} else {
				// Both price texts take the "price" key with the 元 suffix, so a price of 99 shows
				// "99元" twice; a missing name, price or picture key throws NullPointerException
				// from toString.
				vh.nameView.setText(mList.get(position).get("name").toString());
				vh.priceView.setText(mList.get(position).get("price")
						.toString()
						+ "元");
				vh.priceView.getPaint().setFlags(
						Paint.STRIKE_THRU_TEXT_FLAG);
				vh.saleView.setText(mList.get(position).get("price")
						.toString()
						+ "元");
				ImageLoader imageLoader = new ImageLoader(queue,
						ImageLruCacheManager.getInstance());
				vh.imageView.setDefaultImageResId(R.drawable.xingqingshangpin);
				vh.imageView.setErrorImageResId(R.drawable.xingqingshangpin);
				vh.imageView
						.setImageUrl(
								URLUtils.imageUrl
										+ mList.get(position).get("picture")
												.toString(), imageLoader);
			}
			view = convertView;
		}

		return view;
	}

	public FooterView getFooterView() {
		return footerView;
	}
	
	public void setFooterViewStatus(int status) {
		if (footerView != null)
			footerView.setStatus(status);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}
}
