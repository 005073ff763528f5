package com.belvatro.android.youyun.service.activity.customized;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An edit text with a right-side clear icon that is shown only while focused and non-empty.
 * Tapping the icon clears the text.
 */
public class CustomEditText extends EditText {
	private Drawable rightDrawable;
	private int lastTextLength = 0;
	private Rect bounds;

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context) {
		super(context);
	}

	/**
	 * The right drawable is stored but withheld. Only onTextChanged and onFocusChanged put it on
	 * screen.
	 */
	@Override
	public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
		rightDrawable = right;
		super.setCompoundDrawables(left, top, null, bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && rightDrawable != null) {
			bounds = rightDrawable.getBounds();

			final int x = (int) event.getX();
			final int y = (int) event.getY();
			// The hit area runs from the icon's width left of the right edge to the right padding,
			// and between the top and bottom padding, in the view's own coordinates as the touch.
			final int left = getWidth() - bounds.width();
			final int right = getWidth() - getPaddingRight();
			final int top = getPaddingTop();
			final int bottom = getHeight() - getPaddingBottom();

			if ((x >= left) && (x <= right) && (y >= top) && (y <= bottom)) {
				this.setText("");
				// Cancelling the event makes the base class treat the tap as aborted, not as a
				// normal touch.
				event.setAction(MotionEvent.ACTION_CANCEL);
			}
		}

		return super.onTouchEvent(event);
	}

	@Override
	protected void finalize() throws Throwable {
		rightDrawable = null;
		bounds = null;
		super.finalize();
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

		if (text != null && text.toString().length() == 0) {
			super.setCompoundDrawables(null, null, null, null);
		} else {
			// The icon is re-added only on the change from empty to non-empty while focused, not on
			// every keystroke.
			if (lastTextLength == 0 && isFocused()) {
				super.setCompoundDrawables(null, null, rightDrawable, null);
			}
		}

		lastTextLength = text.toString().length();

		super.onTextChanged(text, start, lengthBefore, lengthAfter);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		if (focused) {
			if (lastTextLength != 0) {
				super.setCompoundDrawables(null, null, rightDrawable, null);
			}
		} else {
			super.setCompoundDrawables(null, null, null, null);
		}

		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
}
