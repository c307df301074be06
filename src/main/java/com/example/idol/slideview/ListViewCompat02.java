/*
 * Keeps the parent's touch forwarding and changes only the item cast, so each item must be a
 * ShouCangBean carrying its SlideView.
 */
package com.example.idol.slideview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 收藏列表：行数据为ShouCangBean
 */
public class ListViewCompat02 extends ListViewCompat {

	public ListViewCompat02(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SlideView getSlideView(Object item) {
		return ((ShouCangBean) item).slideView;
	}
}
