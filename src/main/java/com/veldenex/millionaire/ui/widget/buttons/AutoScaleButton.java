/*
 * Shrinks the text from its starting size one pixel at a time until its measured width fits inside
 * the paddings, refitting on every resize and text change.
 */
package com.veldenex.millionaire.ui.widget.buttons;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

/**
 * A button whose text shrinks until it fits the button's width.
 */
public class AutoScaleButton extends Button {

	/**
	 * The text size in pixels at construction; each fit starts from it, so the text never grows
	 * past it.
	 */
	private final float maxTextSize;

	public AutoScaleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		maxTextSize = getTextSize();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitText(w);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int before, int after) {
		super.onTextChanged(text, start, before, after);
		fitText(getWidth());
	}

	private void fitText(int width) {
		int available = width - getPaddingLeft() - getPaddingRight();
		// Before layout the width is zero, so the fit waits for onSizeChanged.
		if (available <= 0) {
			return;
		}
		Paint paint = new Paint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		while (size > 1 && paint.measureText(getText().toString()) > available) {
			size--;
			paint.setTextSize(size);
		}
		setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
