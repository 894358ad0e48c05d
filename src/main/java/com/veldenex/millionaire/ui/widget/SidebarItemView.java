package com.veldenex.millionaire.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import syredor.bogmix.millionaire.R;

/**
 * A row of the prize ladder: its sum, white and bold when it is guaranteed. The row reached is
 * orange with dark text, the rows passed below it green, the others dark blue. The list sets its
 * rows' selected state itself, so the row paints its own background. The top and bottom rows keep
 * a margin from the list's edges.
 */
public class SidebarItemView extends LinearLayout {

	private static final int CURRENT_COLOR = Color.rgb(0xEF, 0x6C, 0x00);
	private static final int ACHIEVED_COLOR = Color.rgb(0x2E, 0x7D, 0x32);
	private static final int ROW_COLOR = Color.rgb(0x0D, 0x1B, 0x4C);

	private final TextView titleText;
	private boolean first;
	private boolean last;
	private boolean guaranteed;
	private boolean current;
	private boolean achieved;

	public SidebarItemView(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.sidebar_progress_item, this, true);
		titleText = (TextView) findViewById(R.id.sidebar_item_title);
	}

	public void setTitleText(String title) {
		titleText.setText(title);
	}

	public void setFirst(boolean first) {
		this.first = first;
	}

	public void setLast(boolean last) {
		this.last = last;
	}

	public void setGuaranteed(boolean guaranteed) {
		this.guaranteed = guaranteed;
	}

	public void setCurrent(boolean current) {
		this.current = current;
	}

	public void setAchieved(boolean achieved) {
		this.achieved = achieved;
	}

	/** Shows the flags set since the last update. */
	public void updateState() {
		setBackgroundColor(current ? CURRENT_COLOR : achieved ? ACHIEVED_COLOR : ROW_COLOR);
		titleText.setTextColor(current ? ROW_COLOR
				: guaranteed ? Color.WHITE : Color.rgb(0xFF, 0xB3, 0x00));
		titleText.setTypeface(null, guaranteed ? Typeface.BOLD : Typeface.NORMAL);
		int margin = (int) (6 * getResources().getDisplayMetrics().density);
		setPadding(getPaddingLeft(), first ? margin : 0, getPaddingRight(), last ? margin : 0);
	}
}
