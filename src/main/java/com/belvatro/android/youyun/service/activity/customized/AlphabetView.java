/*
 * Draws the letters in equal-height rows that fill the view, and reports the letter under the
 * finger, highlighting it until the touch ends. The letter list is static and shared by every
 * instance, so initList changes all bars at once. The chosen index, colours and listener belong to
 * each view.
 */
package com.belvatro.android.youyun.service.activity.customized;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The side letter bar of AlphabetListView. The letters are set with initList, which may come after
 * the view is inflated, so they are read when drawing and on touch. Touching at height y picks the
 * letter y / height * count.
 */
public class AlphabetView extends View {

	/**
	 * Starts empty so drawing and touch work before initList. An empty list draws nothing, and no
	 * touch reports a letter.
	 */
	private static String[] letters = new String[0];

	private OnTouchingLetterChangedListener listener;
	private int defaultColor = Color.GRAY;
	private int selectColor = Color.BLUE;
	/**
	 * -1 means no letter is highlighted.
	 */
	private int chosen = -1;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public AlphabetView(Context context) {
		super(context);
	}

	public AlphabetView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlphabetView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static void initList(String[] list) {
		letters = list;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		this.listener = listener;
	}

	public void setDefaultColor(int color) {
		defaultColor = color;
	}

	public void setSelectColor(int color) {
		selectColor = color;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (letters.length == 0) {
			return;
		}
		// Example: a 260 px tall view with 26 letters gives 10 px rows and 7 px text, and letter i
		// is drawn with its baseline at 10*(i+1)-2.
		float itemHeight = (float) getHeight() / letters.length;
		paint.setTextSize(itemHeight * 0.7f);
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == chosen ? selectColor : defaultColor);
			float x = (getWidth() - paint.measureText(letters[i])) / 2;
			canvas.drawText(letters[i], x, itemHeight * (i + 1) - itemHeight * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: y=135 in a 260 px view with 26 letters gives index 13. y=260 gives 26, which is
		// out of range and ignored. A zero height gives -1.
		int index = getHeight() == 0 ? -1 : (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			chosen = -1;
			break;
		default:
			// The listener hears only a change of letter, so sliding within one row reports once.
			if (index != chosen && index >= 0 && index < letters.length) {
				chosen = index;
				if (listener != null) {
					listener.onTouchingLetterChanged(letters[index]);
				}
			}
			break;
		}
		invalidate();
		// Returning true claims the gesture, so the move events that follow keep arriving here.
		return true;
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String letter);
	}
}
