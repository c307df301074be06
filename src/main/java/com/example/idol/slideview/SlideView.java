/*
 * Drives a row that the finger drags left to uncover a delete button of fixed width. The list
 * calls onRequireTouchEvent with raw touch events, which scrolls the row during MOVE and snaps it
 * open or shut on UP. Scroller and computeScroll animate the snap, and status with OnSlideListener
 * report the result.
 */
package com.example.idol.slideview;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.example.idol.R;

/**
 * 可向左滑出删除按钮的列表行：内容在view_content中，删除按钮为holder
 */
public class SlideView extends LinearLayout {

	/**
	 * Status codes passed to the listener. The status field itself is only ever set to OFF or ON,
	 * and START_SCROLL reaches only the listener.
	 */
	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	private FrameLayout mViewContent;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	/**
	 * Both the drag limit and the snap target. It is 80dp in pixels, for example 240 at a density
	 * of 3.
	 */
	private int mHolderWidth;
	/**
	 * The previous event's coordinates, from which MOVE takes its delta. They are updated after
	 * every event, DOWN included.
	 */
	private int mLastX;
	private int mLastY;
	private int status = SLIDE_STATUS_OFF;

	public interface OnSlideListener {
		public void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		LayoutInflater.from(context).inflate(R.layout.privatelisting_delete_merge, this);
		mViewContent = (FrameLayout) findViewById(R.id.view_content);
		// Computed once here, so later density changes are not picked up.
		mHolderWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80,
				getResources().getDisplayMetrics()));
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	public int getStatus() {
		return status;
	}

	// 收起删除按钮
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
		// Set at once even while the close animation still runs.
		status = SLIDE_STATUS_OFF;
	}

	// 由列表转交的触摸事件
	public void onRequireTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		int scrollX = getScrollX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running snap so that the finger takes over from the current
			// offset.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
			}
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, SLIDE_STATUS_START_SCROLL);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int deltaX = x - mLastX;
			int deltaY = y - mLastY;
			// Only clearly horizontal moves scroll the row: |dx| must be at least twice |dy|, so
			// dx 10 with dy 6 is ignored.
			if (Math.abs(deltaX) >= Math.abs(deltaY) * 2) {
				// A finger moving left (negative dx) raises scrollX. The value is clamped to
				// 0..holder width, so from scroll 100 a move of -30 gives 130, and 230 is capped
				// at 240.
				int newScrollX = Math.max(0, Math.min(scrollX - deltaX, mHolderWidth));
				scrollTo(newScrollX, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			// Snaps open past half the holder: with width 240, scroll 130 goes to 240 and scroll
			// 120 goes back to 0.
			int newScrollX = scrollX > mHolderWidth / 2 ? mHolderWidth : 0;
			smoothScrollTo(newScrollX);
			status = newScrollX == 0 ? SLIDE_STATUS_OFF : SLIDE_STATUS_ON;
			if (mOnSlideListener != null) {
				mOnSlideListener.onSlide(this, status);
			}
			break;
		}
		// Saved whatever the action is, so the first MOVE measures from the DOWN point.
		mLastX = x;
		mLastY = y;
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		// The duration is 3 ms for each pixel travelled, so going from 130 to 240 takes 330 ms.
		// invalidate triggers the computeScroll steps.
		mScroller.startScroll(scrollX, 0, destX - scrollX, 0, Math.abs(destX - scrollX) * 3);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// Called during drawing. Each step scrolls and asks for another frame until the Scroller
		// finishes.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
	}
}
