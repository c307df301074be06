/*
 * Shows a list of GouWuCheBean rows, each wrapped in a SlideView, and keeps a running total price
 * and item count of the checked rows, reporting each change through CallBackClass.callback.
 * setmMessageItems rebuilds isChecked and the totals from each item's isAn. setAllClick sets a
 * whole-list state that getView applies on each bind, while a tap on a row's circle returns to
 * manual selection and adjusts the totals. Quantity and delete taps send Volley requests through
 * the shared queue. onSlide shrinks the previously opened row when another row slides.
 */
package com.example.idol.slideview;

import android.content.Context;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.R;
import com.example.idol.common.CallBackClass;
import com.example.idol.common.ImageLruCacheManager;
import com.example.idol.common.MyAppLication;
import com.example.idol.utils.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrivateListingAdapter extends BaseAdapter implements SlideView.OnSlideListener{
	
	/**
	 * Holds the row view most recently built or fetched by getView, which returns it.
	 */
	private SlideView slideView;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Static, so every instance of this adapter shares one map from list position to whether that
	 * row is checked; init fills it for positions 0 to size minus 1.
	 */
	public static Map<Integer, Boolean> isChecked;
	/**
	 * This adapter's running total and item count of the checked rows.
	 */
	private int zongjia = 0;
	private int shuliang = 0;
	// 0: manual selection, 1: all selected, 2: all deselected
	private int state=0;
	private boolean isAllClick=false;
	private String userId;
	private RequestQueue queue;
	/**
	 * The row last reported as slid open by onSlide, shrunk when a different row slides.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	private CallBackClass callClass;
	private List<GouWuCheBean> mMessageItems = new ArrayList<GouWuCheBean>();
	/**
	 * Caches one SlideView per position and is never cleared here, so convertView is not used and
	 * a position always gets the same view and ViewHolder back.
	 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	public PrivateListingAdapter(Context context,CallBackClass c,String id	) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		this.callClass=c;
		queue = MyAppLication.getQueue(mContext);
		userId=id;
	}

	private void init() {
		// Rebuilt for every new list, keyed by list position from 0 to size minus 1, with the
		// totals of the rows that start checked; the rows keep their own selection.
		isChecked = new HashMap<Integer, Boolean>();
		state=0;
		zongjia=0;
		shuliang=0;
		for (int i = 0; i < mMessageItems.size(); i++) {
			// isAn true means not selected, so only rows with isAn false count; price must be a
			// whole-number string or Integer.parseInt throws.
			if (mMessageItems.get(i).isAn) {
				isChecked.put(i, false);
			}else {
				isChecked.put(i, true);
				// For price "25" and num 2 this adds 50 to the total and 2 to the count.
				zongjia=zongjia+Integer.parseInt(mMessageItems.get(i).price)*mMessageItems.get(i).num;
				shuliang=shuliang+mMessageItems.get(i).num;
			}
		}
		// Totals are reported even when zero, so an empty list reports 0 and 0.
		callClass.callback(zongjia, shuliang);
	}

	/**
	 * Must be called before rows are shown, as getView reads isChecked, which only init creates.
	 */
	public void setmMessageItems(List<GouWuCheBean> mMessageItems) {
		this.mMessageItems = mMessageItems;
		init();
	}

	public void setAllClick(boolean isAllClick) {
		this.isAllClick = isAllClick;
		if (isAllClick) {//全选
			state=1;
		}else {
			state=2;
		}
		// Totals restart from zero; deselecting everything leaves them at 0 and 0.
		zongjia=0;
		shuliang=0;
		// Every item is set, including rows not yet drawn, as the checkout takes items by isAn.
		for (int i = 0; i < mMessageItems.size(); i++) {
			mMessageItems.get(i).isAn=!isAllClick;
		}
		if (isAllClick) {
			// For two items priced 10 with num 1 and 5 with num 3, the total becomes 25 and the
			// count 4.
			for (int i = 0; i < mMessageItems.size(); i++) {
				GouWuCheBean messageBean=mMessageItems.get(i);
				zongjia=zongjia+(Integer.parseInt(messageBean.price))*(messageBean.num);
				shuliang=shuliang+(messageBean.num);
			}
			callClass.callback(zongjia, shuliang);
		}else {
			callClass.callback(zongjia, shuliang);
		}
		// Rebinding the rows is what copies the new state into isChecked, in getView.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list is replaced by an empty one so the count is 0.
		if (mMessageItems == null) {
			mMessageItems = new ArrayList<GouWuCheBean>();
		}
		return mMessageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The first bind of a position inflates the layout, wraps it in a SlideView and caches it
		// in lmap; later binds of that position reuse it.
		if (lmap.get(position)==null) {
			View itemView = mInflater.inflate(R.layout.item_list_gouwuche, null);
			
			slideView = new SlideView(mContext);
			slideView.setContentView(itemView);
			
			holder = new ViewHolder(slideView);
			slideView.setOnSlideListener(this);
			lmap.put(position, slideView);
			slideView.setTag(holder);
		}else{
			slideView = (SlideView) lmap.get(position);
			holder = (ViewHolder) slideView.getTag();
		}
		
		final GouWuCheBean item = mMessageItems.get(position);
		Log.v("sssssss", position+"");
		final int index=position;
		// Each bind points the item at its view and closes any slide it was left in.
		item.slideView = slideView;
		item.slideView.shrink();
		
		// A new ImageLoader is made per bind but shares the singleton cache, so repeated binds can
		// reuse loaded images.
		ImageLoader imageLoader = new ImageLoader(queue, ImageLruCacheManager.getInstance());
		holder.imageView.setDefaultImageResId(R.drawable.dingdan);
		holder.imageView.setErrorImageResId(R.drawable.dingdan);
		holder.imageView.setImageUrl(URLUtils.imageUrl+item.imageUrl, imageLoader);
		
		holder.price.setText("¥"+item.price);
		holder.price01.setText(item.price01);//添加中划线
		// setFlags replaces the paint's flags with only the strike-through flag.
		holder.price01.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);
		holder.title.setText(item.title);
		holder.num.setText(item.num+"");
		// A whole-list state overwrites every entry in isChecked on each bind. isAn, already set by
		// setAllClick, is set again to match, false meaning selected.
		if (state==1) {//全选
			holder.yuan.setImageResource(R.drawable.yixuan);
			// The loop covers keys 0 to size minus 1, which matches the keys init put in.
			for (int i = 0; i < isChecked.size(); i++) {
				isChecked.put(i, true);
			}
			item.isAn=false;
		}else if (state==2) {
			holder.yuan.setImageResource(R.drawable.weixuan);
			for (int i = 0; i < isChecked.size(); i++) {
				isChecked.put(i, false);
			}
			item.isAn=true;
		}
		holder.yuan.setTag(item.isAn);
		// With state 0 the row's own isChecked entry alone decides the icon.
		if (isChecked.get(position)) {
			holder.yuan.setImageResource(R.drawable.yixuan);
		} else {
			holder.yuan.setImageResource(R.drawable.weixuan);
		}
		holder.deleteHolder.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deleting is allowed only when no row in the list is checked; b becomes
						// true if any is.
						boolean b=false;
						for (int i = 0; i < mMessageItems.size(); i++) {
							if (isChecked.get(i)) {
								b=true;
							}
						}
						if (b) {
							Toast.makeText(mContext, "请先取消勾选", Toast.LENGTH_SHORT).show();
						}else {
							// productId is read at the position captured when this row was bound.
							StringRequest stringRequest=new StringRequest(URLUtils.getDeleteProduct(mMessageItems.get(position).productId, userId), new Response.Listener<String>() {

								@Override
								public void onResponse(String result) {
									// The row is removed only after the server answers, by item,
									// as the list may have shifted since the tap.
									mMessageItems.remove(item);
									notifyDataSetChanged();
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError arg0) {
									Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
								}
							});
							queue.add(stringRequest);
						}
					}
		});
		final ViewHolder finalHolder=holder;
		holder.yuan.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v("ffffff", "ffffff");
				// Any tap on a circle returns to manual selection, so later binds keep each row's
				// own isChecked entry instead of forcing all rows.
				state=0;
				if (!isChecked.get(position)) {
					finalHolder.yuan.setImageResource(R.drawable.yixuan);
					// Quantity is read from the row's text, which the plus and minus taps keep
					// equal to item.num; for price 12 and shown 3 the total gains 36 and the count
					// 3.
					zongjia=zongjia+Integer.parseInt(mMessageItems.get(index).price)*Integer.parseInt(finalHolder.num.getText().toString());
					shuliang=shuliang+Integer.parseInt(finalHolder.num.getText().toString());
					callClass.callback(zongjia, shuliang);
					item.isAn=false;
					finalHolder.yuan.setTag(item.isAn);
					isChecked.put(position, true);
				}else {
					finalHolder.yuan.setImageResource(R.drawable.weixuan);
					zongjia=zongjia-Integer.parseInt(mMessageItems.get(index).price)*Integer.parseInt(finalHolder.num.getText().toString());
					shuliang=shuliang-Integer.parseInt(finalHolder.num.getText().toString());
					callClass.callback(zongjia, shuliang);
					item.isAn=true;
					finalHolder.yuan.setTag(item.isAn);
					isChecked.put(position, false);
				}
				// Rebinding redraws every visible row's icon from isChecked.
				notifyDataSetChanged();
			}
		});
		
		holder.jia.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only a checked row changes the totals; both branches cap the quantity at
						// 10, so a tap at 10 does nothing.
						if (isChecked.get(position)) {
							if (mMessageItems.get(index).num<10) {
								mMessageItems.get(index).num=mMessageItems.get(index).num+1;
								// The new count is sent to the server before the row's text is
								// updated.
								updateNum(mMessageItems.get(index).num, index);
								finalHolder.num.setText(""+mMessageItems.get(index).num);
								// One more unit adds one unit price: price 8 and num 9 going to 10
								// adds 8 to the total and 1 to the count.
								zongjia=zongjia+Integer.parseInt(mMessageItems.get(index).price);
								shuliang=shuliang+1;
								callClass.callback(zongjia, shuliang);
							}
						}else {
							if (mMessageItems.get(index).num<10) {
								mMessageItems.get(index).num=mMessageItems.get(index).num+1;
								updateNum(mMessageItems.get(index).num, index);
								finalHolder.num.setText(""+mMessageItems.get(index).num);
							}
						}
			}
		});
		
		holder.jian.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isChecked.get(position)) {
							mMessageItems.get(index).num=mMessageItems.get(index).num-1;
							// The quantity floor is 1: at 1 the decrement gives 0, which is set
							// back to 1 with no request and no change to the totals.
							if (mMessageItems.get(index).num<1) {
								mMessageItems.get(index).num=1;
							}else {
								updateNum(mMessageItems.get(index).num, index);
								finalHolder.num.setText(""+mMessageItems.get(index).num);
								// For price 8 and num 3 going to 2, the total drops by 8 and the
								// count by 1.
								zongjia=zongjia-Integer.parseInt(mMessageItems.get(index).price);
								shuliang=shuliang-1;
							}
							// The callback fires even at the floor, repeating the same totals.
							callClass.callback(zongjia, shuliang);
						}else {
							mMessageItems.get(index).num=mMessageItems.get(index).num-1;
							if (mMessageItems.get(index).num<1) {
								mMessageItems.get(index).num=1;
							}else {
								updateNum(mMessageItems.get(index).num, index);
								finalHolder.num.setText(""+mMessageItems.get(index).num);
							}
						}
			}
		});
		
		
		
		return slideView;
	}
	
	/**
	 * Sends the new count to the server without waiting for a reply; a failed request is reported.
	 */
	public void updateNum(int num,int index){
		// The product is found by index in the current list, and the response body is ignored.
		StringRequest stringRequest=new StringRequest(URLUtils.getUpdateProductNumUrl(mMessageItems.get(index).productId, userId, num), new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
			}
		});
		queue.add(stringRequest);
	}
	
	/**
	 * Finds a row's child views once per SlideView; findViewById searches the SlideView and all
	 * its descendants.
	 */
	private static class ViewHolder {
		NetworkImageView imageView;
		TextView title;
		TextView price;
		TextView price01;
		LinearLayout jia;
		LinearLayout jian;
		TextView num;
		ImageView yuan;
		ViewGroup deleteHolder;
		
		ViewHolder(View view) {
			imageView = (NetworkImageView) view.findViewById(R.id.image_item_gouwuche);
			title = (TextView) view.findViewById(R.id.text_item_gouwuche_title);
			price = (TextView) view.findViewById(R.id.text_item_gouwuche_jiage);
			price01 = (TextView) view.findViewById(R.id.text_item_gouwuche_jiage01);
			jia = (LinearLayout) view.findViewById(R.id.layout_item_gouwuche_jia);
			jian = (LinearLayout) view.findViewById(R.id.layout_item_gouwuche_jian);
			num = (TextView) view.findViewById(R.id.text_item_gouwuche_shu);
			yuan = (ImageView) view.findViewById(R.id.image_item_gouwuche_weixuan);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
		}
	}

	@Override
	public void onSlide(View view, int status) {
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
	

	
}
