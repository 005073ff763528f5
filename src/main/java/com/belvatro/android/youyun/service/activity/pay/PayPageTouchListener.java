/*
 * Records the start of each touch gesture on the pay page by storing a new TouchHolder built from
 * the down event in the activity.
 */
package com.belvatro.android.youyun.service.activity.pay;

import android.view.MotionEvent;
import android.view.View;

class PayPageTouchListener implements View.OnTouchListener
{
	final PayPageActivity activity;
	
	PayPageTouchListener(final PayPageActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// ACTION_MASK strips the pointer-index bits, so only a first-finger down matches.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				activity.touchHolder = activity.new TouchHolder(event);
				break;
		}
		// Returning false leaves the event unconsumed, so the view still scrolls and clicks
		// normally.
		return false;
	}
}
