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
 * shown selected, the rows passed below it activated; the background tells them apart. The top
 * and bottom rows keep a margin from the list's edges.
 */
public class SidebarItemView extends LinearLayout {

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
		setBackgroundResource(R.drawable.sidebar_item_background);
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
		setSelected(current);
		setActivated(achieved);
		titleText.setTextColor(guaranteed ? Color.WHITE : Color.rgb(0xFF, 0xB3, 0x00));
		titleText.setTypeface(null, guaranteed ? Typeface.BOLD : Typeface.NORMAL);
		int margin = (int) (6 * getResources().getDisplayMetrics().density);
		setPadding(getPaddingLeft(), first ? margin : 0, getPaddingRight(), last ? margin : 0);
	}
}
