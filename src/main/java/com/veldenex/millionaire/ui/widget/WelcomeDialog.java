/*
 * Builds a dialog whose title and padded body text both come from string resources; touching
 * outside it cancels it.
 */
package com.veldenex.millionaire.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import syredor.bogmix.millionaire.R;

/**
 * The welcome shown on the first launch.
 */
public class WelcomeDialog extends Dialog {

	public WelcomeDialog(Context context) {
		super(context);
		setTitle(R.string.welcome_title);
		TextView text = new TextView(context);
		text.setText(R.string.welcome_text);
		// The padding is in raw pixels, not scaled for screen density.
		text.setPadding(24, 24, 24, 24);
		setContentView(text);
		setCanceledOnTouchOutside(true);
	}
}
