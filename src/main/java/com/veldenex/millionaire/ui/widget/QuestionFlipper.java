package com.veldenex.millionaire.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.veldenex.millionaire.game.QuestionBank;

/**
 * Shows the question, fading from one question to the next.
 */
public class QuestionFlipper extends ViewFlipper {

	public QuestionFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		for (int i = 0; i < 2; i++) {
			TextView text = new TextView(context);
			text.setGravity(Gravity.CENTER);
			text.setTextSize(20);
			addView(text);
		}
		setInAnimation(context, android.R.anim.fade_in);
		setOutAnimation(context, android.R.anim.fade_out);
	}

	public void setQuestion(String question) {
		TextView next = (TextView) getChildAt((getDisplayedChild() + 1) % getChildCount());
		next.setText(question);
		showNext();
	}

	/** Shows the text of the bank's question with this index. */
	public void showQuestion(int questionIndex) {
		setQuestion(QuestionBank.get(questionIndex)[0]);
	}
}
