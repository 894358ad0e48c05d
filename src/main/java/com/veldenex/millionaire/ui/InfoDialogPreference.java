package com.veldenex.millionaire.ui;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * A settings item that shows a text in a dialog.
 */
public class InfoDialogPreference extends DialogPreference {

	public InfoDialogPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setMessageResId(int messageResId) {
		setDialogMessage(messageResId);
	}
}
