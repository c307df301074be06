/*
 * Forwards each touch gesture on a list row to that row's SlideView so the row can slide open. The
 * row is chosen once, on ACTION_DOWN, from the item at the touch point, and kept for the later
 * events. Subclasses change only how an item gives up its SlideView.
 */
package com.example.idol.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 购物车列表：把手指在某一行上的滑动交给该行的SlideView
 */
public class ListViewCompat extends ListView {

	/**
	 * Set on every ACTION_DOWN and kept until the next one, so the MOVE and UP events of one
	 * gesture all reach the row that was first touched.
	 */
	private SlideView mFocusedItemView;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			// A touch on no row clears the target, so the rest of that gesture reaches only the
			// ListView itself.
			mFocusedItemView = position == INVALID_POSITION ? null : getSlideView(getItemAtPosition(position));
		}
		if (mFocusedItemView != null) {
			// The row sees the event before the action may be rewritten below, so it still gets
			// the real UP it needs to snap open or shut.
			mFocusedItemView.onRequireTouchEvent(event);
			// 行被滑开时不再当作点击
			if (mFocusedItemView.getScrollX() != 0 && event.getAction() != MotionEvent.ACTION_DOWN) {
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}
		return super.onTouchEvent(event);
	}

	protected SlideView getSlideView(Object item) {
		// Items of this list must be GouWuCheBean, or the cast throws ClassCastException.
		return ((GouWuCheBean) item).slideView;
	}
}
