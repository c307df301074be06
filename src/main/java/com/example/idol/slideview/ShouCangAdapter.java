/*
 * Shows a list of ShouCangBean products as rows wrapped in SlideView, each with a delete control.
 * getView caches one SlideView per position in map, binds name, sale price, struck-through price
 * and image, and wires the delete tap. The delete tap sends a Volley request through the shared
 * queue and removes the row only when the server answers; a failed request changes nothing and
 * shows no message. onSlide shrinks the previously opened row when another row slides.
 */
package com.example.idol.slideview;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.example.idol.R;
import com.example.idol.common.ImageLruCacheManager;
import com.example.idol.common.MyAppLication;
import com.example.idol.utils.URLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShouCangAdapter extends BaseAdapter implements SlideView.OnSlideListener{

	private Context mContext;
	private String userId;
	private RequestQueue queue;
	private LayoutInflater mInflater;
	private SlideView mLastSlideViewWithStatusOn;
	/**
	 * Starts empty, so getCount reports 0 until setmMessageItems is called.
	 */
	private List<ShouCangBean> mMessageItems = new ArrayList<ShouCangBean>();
	/**
	 * Caches one SlideView per position and is never cleared here, so convertView is not used and
	 * each position reuses its own view and ViewHolder.
	 */
	private HashMap<Integer, View> map = new HashMap<Integer, View>();
	public ShouCangAdapter(Context context,String id) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		queue = MyAppLication.getQueue(mContext);
		userId=id;
	}
	
	/**
	 * Only replaces the list; nothing here calls notifyDataSetChanged.
	 */
	public void setmMessageItems(List<ShouCangBean> mMessageItems) {
		this.mMessageItems = mMessageItems;
	}

	@Override
	public int getCount() {
		// A null list is replaced by an empty one so the count is 0.
		if (mMessageItems == null) {
			mMessageItems = new ArrayList<ShouCangBean>();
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
		SlideView slideView;
		ViewHolder holder;
		// The first bind of a position inflates the layout and wraps it in a SlideView; later
		// binds fetch it from map.
		if(map.get(position)==null){
			final View itemView = mInflater.inflate(R.layout.item_list_shoucang, null);
			
			slideView = new SlideView(mContext);
			slideView.setContentView(itemView);
			
			holder = new ViewHolder(slideView);
			slideView.setOnSlideListener(this);
			slideView.setTag(holder);
			map.put(position, slideView);
		}else{
			slideView = (SlideView) map.get(position);
			holder = (ViewHolder) slideView.getTag();
		}
		
		final ShouCangBean item = mMessageItems.get(position);
		item.slideView = slideView;
		// Each bind points the item at its view and closes any slide it was left in.
		item.slideView.shrink();
		
		holder.productName.setText(item.productName);
		holder.price.setText("¥"+item.saleprice);
		holder.price01.setText(item.price);//添加中划线
		// setFlags replaces the paint's flags with only the strike-through flag.
		holder.price01.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG);
		
		// A new ImageLoader per bind shares the singleton cache, so repeated binds can reuse
		// loaded images.
		ImageLoader imageLoader = new ImageLoader(queue, ImageLruCacheManager.getInstance());
		holder.imageView.setDefaultImageResId(R.drawable.dingdan);
		holder.imageView.setErrorImageResId(R.drawable.dingdan);
		holder.imageView.setImageUrl(URLUtils.imageUrl+item.imageUrl, imageLoader);
		
		holder.deleteHolder.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// productId uses the position captured when the row was bound; the remove
						// takes the item, as the list may have shifted before the answer.
						StringRequest stringRequest=new StringRequest(URLUtils.getDeleteProductInStoreUrl(mMessageItems.get(position).productId, userId), new Response.Listener<String>() {

							@Override
							public void onResponse(String result) {
								mMessageItems.remove(item);
								notifyDataSetChanged();
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError arg0) {
								
							}
						});
						queue.add(stringRequest);
			}
		});
		
		return slideView;
	}

	@Override
	public void onSlide(View view, int status) {
		// A row is remembered only when its status is SLIDE_STATUS_ON; if row A is open and row B
		// slides, A is shrunk first.
		if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
			mLastSlideViewWithStatusOn.shrink();
		}

		if (status == SlideView.SLIDE_STATUS_ON) {
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}
	
	/**
	 * Finds a row's child views once per SlideView; findViewById searches the SlideView and all
	 * its descendants.
	 */
	private static class ViewHolder {
		public NetworkImageView imageView;
		public TextView productName;
		public TextView price;
		public ViewGroup deleteHolder;
		private TextView price01;
		
		ViewHolder(View view) {
			imageView = (NetworkImageView) view.findViewById(R.id.image_item_shoucang);
			productName = (TextView) view.findViewById(R.id.text_item_shoucang_title);
			price = (TextView) view.findViewById(R.id.text_item_shoucang_jiage);
			deleteHolder = (ViewGroup) view.findViewById(R.id.holder);
			price01=(TextView) view.findViewById(R.id.text_item_shoucang_jiage01);
		}
	}
}
