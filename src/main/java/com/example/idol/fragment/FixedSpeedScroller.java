/*
 * Scroller that ignores any requested duration and always animates for mDuration, 500 ms,
 * whichever startScroll overload is used.
 */
package com.example.idol.fragment;

import android.content.Context;
import android.widget.Scroller;

/**
 * ViewPager翻页时使用固定的时长
 */
public class FixedSpeedScroller extends Scroller {

	private int mDuration = 500;

	public FixedSpeedScroller(Context context) {
		super(context);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}

	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, mDuration);
	}
}
