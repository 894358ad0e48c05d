/*
 * Shows the game-over screen. onCreate binds two buttons and a text view, then showWonAmount
 * appends the won amount from the launching intent to the game-over string. onClick ends the
 * activity with a result code that tells the caller which button was pressed.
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

/**
 * Skeleton to show Game Over window.
 */
@SuppressLint("Registered")
public class GameOverActivity extends Activity implements View.OnClickListener {

    Button restartButton;
    Button exitButton;
    TextView gameOverText;


    protected void showWonAmount() {

        // The amount arrives as a string extra; when it is absent, the text keeps whatever the
        // layout gave it.
        String wonAmount = getIntent().getExtras().getString("com.veldenex.millionaire.EXTRA_WON_AMOUNT");
        if (wonAmount != null) {
            gameOverText.setText(getString(R.string.game_text_gameover)
                    + wonAmount);
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_restart:
                // The caller reads 1 here as restart and 2 below as exit; no result intent is
                // returned in either case.
                setResult(1, null);
                finish();
                break;

            case R.id.exitButton:
                setResult(2, null);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gameover);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // Get tracker.
		((App) getApplication()).getTracker();


        restartButton = (Button) findViewById(R.id.button_restart);
        exitButton = (Button) findViewById(R.id.exitButton);
        gameOverText = (TextView) findViewById(R.id.gameOverText);

        restartButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        // This runs after gameOverText is bound, because showWonAmount writes to it.
        showWonAmount();
    }
}
