/*
 * Shows the phone-a-friend hint. It reads the correct answer position passed by the game screen,
 * draws a different random position, and fills a randomly chosen canned message with both letters.
 * The cancel button finishes the activity.
 */
package com.veldenex.millionaire.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import syredor.bogmix.millionaire.R;

import com.veldenex.millionaire.App;
import com.veldenex.millionaire.util.DataSaver;

import java.util.Random;

@SuppressLint("Registered")
public class PhoneFriendActivity extends Activity {
	// Private members
	private Random random = new Random();
	/**
	 * Ends the retry loop in showFriendHint once a different position is drawn; it is not reset
	 * afterwards.
	 */
	private boolean secondAnswerChosen = false;

	// Widgets
	Button cancelButton;
	TextView answerText;

	/**
	 * Shows a friend hint based on a scripted message, combined with a
	 * randomized string and letters.
	 */
	protected void showFriendHint() {
		// Init data saver
		DataSaver dataSaver = new DataSaver(this);
		dataSaver.initialize();

		// A missing extra gives -1, and the text keeps its layout value. Any other value must be 0
		// to 3, or charAt throws.
		int correctAnswerIndex = getIntent().getIntExtra(
				"com.veldenex.millionaire.EXTRA_CORRECT_ANSWER_INDEX", -1);
		if (correctAnswerIndex != -1) {
			String correctAnswerShortString = "" + "ABCD".charAt(correctAnswerIndex);
			int randomAnswerIndex = 0;
			// Draws from 0 to 3 until the value differs from the correct index. For example, with
			// correct index 2 ("C"), draws of 2 then 0 give "A".
			while (!secondAnswerChosen) {
				randomAnswerIndex = random.nextInt(4);

				if (randomAnswerIndex != correctAnswerIndex) {
					secondAnswerChosen = true;
				}
			}
			String randomIndexShortString = "" + "ABCD".charAt(randomAnswerIndex);


			String[] cannedMessages = getResources().getStringArray(R.array.friend_answers_array);
			// The correct letter fills the first format slot and the other letter fills the
			// second.
			String message = String.format(cannedMessages[random.nextInt(cannedMessages.length)], correctAnswerShortString, randomIndexShortString);
			answerText.setText(message);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonefriend);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		((App)getApplication()).getTracker();

		cancelButton = (Button) findViewById(R.id.button_cancel);
		answerText = (TextView) findViewById(R.id.otvet);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();

			}
		});
		showFriendHint();
	}
}
