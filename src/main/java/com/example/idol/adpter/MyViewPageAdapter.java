/*
 * PagerAdapter over a fixed list of prebuilt views. instantiateItem attaches the view at a
 * position to the pager and returns that same view as its key, isViewFromObject compares by
 * identity, and destroyItem detaches the view.
 */
package com.example.idol.adpter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 图片轮播的适配器，每页一个View
 */
public class MyViewPageAdapter extends PagerAdapter {

	private List<View> list_view;

	public MyViewPageAdapter(List<View> list_view) {
		this.list_view = list_view;
	}

	@Override
	public int getCount() {
		return list_view.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(list_view.get(position));
		return list_view.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
