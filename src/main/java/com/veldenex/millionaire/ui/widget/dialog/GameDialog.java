package com.veldenex.millionaire.ui.widget.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A game screen's dialog: a title, a message and up to two buttons, whose clicks go to the
 * listener together with the dialog, so that the listener can tell the dialog's type by
 * getType().
 */
public class GameDialog extends DialogFragment {

	/** Hears the clicks on the dialog's buttons; a listener overrides those it needs. */
	public static abstract class ExitDialogListener {
		public void onPositiveClick(GameDialog dialog) {
		}

		public void onNegativeClick(GameDialog dialog) {
		}
	}

	private ExitDialogListener listener;
	/** The dialog's type. */
	protected int type;

	public void setListener(ExitDialogListener listener) {
		this.listener = listener;
	}

	public int getType() {
		return type;
	}

	protected String getTitle() {
		return null;
	}

	protected String getMessage() {
		return null;
	}

	/** The positive button's text; null for no such button. */
	protected String getPositiveText() {
		return null;
	}

	/** The negative button's text; null for no such button. */
	protected String getNegativeText() {
		return null;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(getTitle()).setMessage(getMessage());
		if (getPositiveText() != null) {
			builder.setPositiveButton(getPositiveText(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onPositiveClick(GameDialog.this);
					}
				}
			});
		}
		if (getNegativeText() != null) {
			builder.setNegativeButton(getNegativeText(), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					if (listener != null) {
						listener.onNegativeClick(GameDialog.this);
					}
				}
			});
		}
		return builder.create();
	}
}
