/*
 * Long-press handler for the pay page. It builds a synthetic ACTION_DOWN from the touch event
 * saved in touchHolder, dispatches it to the web view and consumes the long press.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.view.MotionEvent;
import android.view.View;

class PayPageLongClickListener implements View.OnLongClickListener {
	final PayPageActivity activity;

	PayPageLongClickListener(PayPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		// The synthetic event keeps the saved down time, position and meta state, with its event
		// time set 499 ms later.
		MotionEvent event = MotionEvent.obtain(activity.touchHolder.event.getDownTime(),
				activity.touchHolder.event.getDownTime() + 499, MotionEvent.ACTION_DOWN,
				activity.touchHolder.event.getX(), activity.touchHolder.event.getY(),
				activity.touchHolder.event.getMetaState());
		activity.webView.dispatchTouchEvent(event);
		// The event came from MotionEvent.obtain, so it is recycled once dispatched.
		event.recycle();
		return true;
	}
}
