package com.veldenex.millionaire.game;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays the game's short sounds from the assets, one at a time: a new sound cuts off the one
 * playing. A sound that cannot be played is skipped.
 */
public class ClickSoundPlayer {

	private final Context context;
	private final MediaPlayer player = new MediaPlayer();

	public ClickSoundPlayer(Context context) {
		this.context = context;
	}

	private void play(String asset) {
		player.reset();
		try {
			AssetFileDescriptor afd = context.getAssets().openFd(asset);
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();
			player.prepare();
			player.start();
		} catch (IllegalArgumentException e) {
		} catch (IllegalStateException e) {
		} catch (IOException e) {
		}
	}

	public void playClick() {
		play("pods.mp3");
	}

	public void playTick() {
		play("pods.mp3");
	}

	public void playCorrect() {
		play("true.mp3");
	}

	public void playIntro() {
		play("true.mp3");
	}

	public void playWrong() {
		play("false.mp3");
	}

	public void playWin() {
		play("win.ogg");
	}

	public void playFinish() {
		play("win.ogg");
	}

	public void stop() {
		player.reset();
	}
}
