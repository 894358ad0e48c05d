/*
 * Plays two-player games between two MultiplayerActivity instances in one Robolectric process,
 * each opened after c.setDevicePlayer names its player. Helpers answer the waiting-room and picker
 * requests with OK and advance the shared main looper by set times. They find the right or wrong
 * answer button by looking the shown question up in QuestionBank. Tests cover a full quick match
 * with its result dialogs and leaderboard score, and an invited match. They also cover leaving
 * early, a message that never comes, a lost connection, a score that fails to load, and a round
 * trip of the wire messages.
 */
package com.veldenex.millionaire.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.api.c;
import com.google.android.gms.games.b_2;
import com.google.android.gms.games.multiplayer.Invitation;
import com.squareup.wire.Wire;
import com.veldenex.millionaire.game.GameStatus;
import com.veldenex.millionaire.game.QuestionBank;
import com.veldenex.millionaire.game.QuestionBuilder;
import com.veldenex.millionaire.messages.HostMessage;
import com.veldenex.millionaire.messages.MessageWrapper;
import com.veldenex.millionaire.messages.MessageWrappers;
import com.veldenex.millionaire.messages.PeerMessage;
import com.veldenex.millionaire.ui.widget.QuestionFlipper;
import com.veldenex.millionaire.ui.widget.buttons.MultiplayerAnswerButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import syredor.bogmix.millionaire.R;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest {

	@Before
	public void setUp() {
		b_2.reset();
	}

	private static void idle(long millis) {
		// idleFor moves the looper's clock forward and runs delayed tasks as their time comes, so
		// round clocks and timeouts advance by exactly millis.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static ActivityController<MultiplayerActivity> open(String playerId, String name, Intent intent) {
		c.setDevicePlayer(playerId, name);
		// setup carries the activity to resumed; idle(0) then runs what it posted without moving
		// time.
		ActivityController<MultiplayerActivity> a = Robolectric.buildActivity(MultiplayerActivity.class, intent).setup();
		idle(0);
		return a;
	}

	/** Answers the screen's last request (waiting room, opponents, inbox) with OK. */
	private static void answer(Activity activity, Intent result) {
		ShadowActivity screen = shadowOf(activity);
		// Answers the oldest request still pending; with none pending, the call on null throws.
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
		idle(0);
	}

	/** Both leave the waiting room, the one that picks the host first. */
	private static void enter(MultiplayerActivity a1, MultiplayerActivity a2) {
		// The one whose id sorts lower picks the host, so its waiting room is answered first; both
		// must then agree on the host with opposite roles.
		boolean firstPicks = a1.myId.compareTo(a2.myId) < 0;
		answer(firstPicks ? a1 : a2, null);
		answer(firstPicks ? a2 : a1, null);
		assertEquals(a1.hostId, a2.hostId);
		assertNotEquals(a1.isHost, a2.isHost);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String question(MultiplayerActivity a) {
		return ((TextView) ((QuestionFlipper) a.findViewById(R.id.flipper)).getCurrentView()).getText().toString();
	}

	private static MultiplayerAnswerButton button(MultiplayerActivity a, boolean right) {
		// Entry 1 of the bank's question is taken as the right answer's text; buttons show a
		// prefix and ": " before the answer, so endsWith finds it.
		String rightText = QuestionBank.get(QuestionBank.indexOf(question(a)))[1];
		for (int id : MultiplayerActivity.answerButtonIds) {
			MultiplayerAnswerButton button = (MultiplayerAnswerButton) a.findViewById(id);
			if (button.getText().toString().endsWith(": " + rightText) == right) {
				return button;
			}
		}
		// Reached only when no button is on the wanted side.
		throw new AssertionError();
	}

	/**
	 * Waits for the round's clock to start (the start command's pause, and the intro in the first
	 * round). The clock runs on a little while the looper idles, as the animations' frames move it.
	 */
	private static void awaitRound(int round, MultiplayerActivity a1, MultiplayerActivity a2) {
		// Rounds 0 to 8 show the round label with their 1-based number, round 9 the last-round
		// label.
		String label = round < 9 ? "Раунд " + (round + 1) : "Последний раунд";
		// At most 400 steps of 25 ms, ten seconds of looper time, before the assertion below
		// fails.
		for (int i = 0; i < 400 && !(started(a1, label) && started(a2, label)); i++) {
			idle(25);
		}
		assertTrue(started(a1, label) && started(a2, label));
		assertEquals(question(a1), question(a2));
	}

	private static boolean started(MultiplayerActivity a, String label) {
		// A round counts as started only once its label shows and the first answer is enabled.
		return label.equals(text(a, R.id.label_round)) && a.findViewById(R.id.answer1).isEnabled();
	}

	/**
	 * Ten rounds: a1 answers right after 2.5 s (8 points), a2 after 5.5 s, right in even rounds
	 * (5 points), wrong in odd ones; in the last a2 lets the clock run out. 80 to 25.
	 */
	private static void playMatch(MultiplayerActivity a1, MultiplayerActivity a2) {
		for (int round = 0; round < 10; round++) {
			awaitRound(round, a1, a2);
			// a1 clicks at 2.5 s, and a2 clicks 3 s later, at 5.5 s.
			idle(2500);
			button(a1, true).performClick();
			idle(3000);
			if (round < 9) {
				button(a2, round % 2 == 0).performClick();
			}
			// Runs the tasks the clicks posted before the next round is awaited.
			idle(0);
		}
		// With 5.5 s already spent in the last round, 5.1 s more reaches 10.6 s, past the round's
		// 10 s clock, before scores are read.
		idle(5100);
		// Each side's own score is read from its bar and the opponent's from a label.
		assertEquals(80, ((ProgressBar) a1.findViewById(R.id.score_bar_player)).getProgress());
		assertEquals("25", text(a1, R.id.opponent_score_label));
		assertEquals(25, ((ProgressBar) a2.findViewById(R.id.score_bar_player)).getProgress());
		assertEquals("80", text(a2, R.id.opponent_score_label));
	}

	private static AlertDialog dialog(MultiplayerActivity a, String tag) {
		DialogFragment fragment = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag);
		// Dialogs are found through their fragment tags; a missing tag makes this line throw.
		return (AlertDialog) fragment.getDialog();
	}

	private static void assertResult(MultiplayerActivity a, String title, String message) {
		AlertDialog d = dialog(a, "TAG_GAME_FINISH");
		assertEquals(title, shadowOf(d).getTitle().toString());
		assertEquals(message, shadowOf(d).getMessage().toString());
	}

	private static void click(AlertDialog d, int which) {
		d.getButton(which).performClick();
		idle(0);
	}

	@Test
	public void modeSelectionShowsThePlayerAndTheLeaderboardScore() {
		// Submits 1234 to the multiplayer leaderboard through a separate client and disconnects
		// it, so the mode screen must load the score on its own.
		c client = new c(RuntimeEnvironment.getApplication(), null, null);
		client.b();
		b_2.j.submitScore(client, "leaderboard_multiplayer", 1234);
		client.disconnect();
		MultiplayerModeSelectionActivity m = Robolectric.setupActivity(MultiplayerModeSelectionActivity.class);
		idle(0);
		assertEquals("Игрок", text(m, R.id.player_name));
		assertEquals("Ваши очки: 1234", text(m, R.id.player_score));
		ImageView image = (ImageView) m.findViewById(R.id.profile_image_view);
		// With no profile image, the placeholder is shown, checked by its resource id.
		assertEquals(R.drawable.profile_image_empty, shadowOf(image.getDrawable()).getCreatedFromResId());

		// Not signed in: the inbox waits for the sign-in, as the invite button does.
		c.setDevicePlayer(null, null);
		m = Robolectric.setupActivity(MultiplayerModeSelectionActivity.class);
		idle(0);
		// Without a player the screen starts sign-in at once; the inbox click then starts nothing
		// more.
		assertEquals("com.google.android.gms.SIGN_IN", shadowOf(m).getNextStartedActivityForResult().intent.getAction());
		m.findViewById(R.id.view_invites_button).performClick();
		assertNull(shadowOf(m).getNextStartedActivityForResult());
	}

	@Test
	public void quickGameIsPlayedToTheEndAndScored() {
		MultiplayerActivity a1 = open("player-1", "Аня", new Intent()).get();
		MultiplayerActivity a2 = open("player-2", "Борис", new Intent()).get();
		enter(a1, a2);
		playMatch(a1, a2);
		// 5.6 s after the match, the result dialogs are up on both sides.
		idle(5600);
		assertResult(a1, "Вы победили!", "Аня: 80\nБорис: 25");
		assertResult(a2, "Вы проиграли", "Борис: 25\nАня: 80");
		long[] best = new long[1];
		// The callback fills best[0], and only runs once the looper idles.
		b_2.j.a(a1.getApiClient(), "leaderboard_multiplayer", 2, 1).a(r -> best[0] = r.c().e());
		idle(0);
		assertEquals(80, best[0]);
		// The winner's negative button starts a new waiting room; the loser's positive button
		// finishes the activity.
		click(dialog(a1, "TAG_GAME_FINISH"), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM",
				shadowOf(a1).getNextStartedActivityForResult().intent.getAction());
		click(dialog(a2, "TAG_GAME_FINISH"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(a2.isFinishing());
	}

	@Test
	public void anInvitedFriendAcceptsAndPlays() {
		MultiplayerModeSelectionActivity m1 = Robolectric.setupActivity(MultiplayerModeSelectionActivity.class);
		m1.findViewById(R.id.invite_friends_button).performClick();
		// The picker's result lists the chosen ids under "players"; the mode screen then starts
		// the game activity.
		answer(m1, new Intent().putStringArrayListExtra("players", new ArrayList<String>(Arrays.asList("player-2"))));
		ActivityController<MultiplayerActivity> c1 = open("player-1", "Игрок", shadowOf(m1).getNextStartedActivity());
		MultiplayerActivity a1 = c1.get();
		c.setDevicePlayer("player-2", "Друг");
		MultiplayerModeSelectionActivity m2 = Robolectric.setupActivity(MultiplayerModeSelectionActivity.class);
		m2.findViewById(R.id.view_invites_button).performClick();
		// peek leaves the inbox request pending, so answer takes it next and hands the first
		// invitation back.
		Intent inbox = shadowOf(m2).peekNextStartedActivityForResult().intent;
		ArrayList<Invitation> invitations = inbox.getParcelableArrayListExtra("invitations");
		answer(m2, new Intent().putExtra("invitation", invitations.get(0)));
		MultiplayerActivity a2 = open("player-2", "Друг", shadowOf(m2).getNextStartedActivity()).get();
		enter(a1, a2);
		playMatch(a1, a2);
		// The winner leaves before the result shows: the game was over, no bonus turns it.
		c1.pause().stop().saveInstanceState(new Bundle());
		idle(5600);
		assertResult(a2, "Вы проиграли", "Друг: 25\nИгрок: 80");
		// The negative button, which started a new waiting room in the quick game, is gone for the
		// loser here.
		assertEquals(View.GONE, dialog(a2, "TAG_GAME_FINISH").getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void aPlayerWhoLeftTheWaitingRoomIsNotMatched() {
		MultiplayerModeSelectionActivity m = Robolectric.setupActivity(MultiplayerModeSelectionActivity.class);
		m.findViewById(R.id.quick_game_button).performClick();
		ActivityController<MultiplayerActivity> anna = open("player-1", "Анна", shadowOf(m).getNextStartedActivity());
		ShadowActivity screen = shadowOf(anna.get());
		// Cancelling the waiting room finishes the first player's activity; after destroy, the
		// second reaches only its waiting room and its id stays unset.
		screen.receiveResult(screen.getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(anna.get().isFinishing());
		anna.pause().stop().destroy();
		MultiplayerActivity boris = open("player-2", "Борис", new Intent()).get();
		idle(1000);
		assertEquals("com.google.android.gms.games.SHOW_REAL_TIME_WAITING_ROOM",
				shadowOf(boris).getNextStartedActivityForResult().intent.getAction());
		assertNull(boris.myId);
	}

	@Test
	public void leavingGivesTheOpponentTheBonus() {
		MultiplayerActivity a1 = open("player-1", "Аня", new Intent()).get();
		MultiplayerActivity a2 = open("player-2", "Борис", new Intent()).get();
		enter(a1, a2);
		awaitRound(0, a1, a2);
		idle(2500);
		button(a1, true).performClick();
		idle(0);
		// a2 presses back after a1 has answered round 0 at 2.5 s and confirms leaving. a1 ends at
		// 58, the 8 for the answer plus the 50 bonus, and a2 at 0.
		a2.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle(0);
		click(dialog(a2, "TAG_EXIT_OR_CANCEL"), AlertDialog.BUTTON_POSITIVE);
		assertResult(a2, "Вы проиграли", "Борис: 0\nАня: 58");
		assertResult(a1, "Вы победили!", "Соперник покинул игру: вам 50 очков.\nАня: 58\nБорис: 0");
	}

	@Test
	public void aMessageThatDoesNotComeShowsTheNetworkProblem() {
		MultiplayerActivity a1 = open("player-1", "Аня", new Intent()).get();
		MultiplayerActivity a2 = open("player-2", "Борис", new Intent()).get();
		// Only the one that waits for the other to pick the host leaves the waiting room.
		MultiplayerActivity waiting = a1.myId.compareTo(a2.myId) < 0 ? a2 : a1;
		answer(waiting, null);
		// Nothing reaches the waiting one, so no dialog shows at 29 s; the 30th second,
		// Messenger's TIMEOUT, brings the network problem.
		idle(29000);
		assertNull(waiting.getSupportFragmentManager().findFragmentByTag("TAG_NETWORK_PROBLEM"));
		idle(1000);
		assertEquals("Проблема с сетью", shadowOf(dialog(waiting, "TAG_NETWORK_PROBLEM")).getTitle().toString());
	}

	@Test
	public void aLostConnectionShowsTheNetworkProblem() {
		ActivityController<MultiplayerActivity> c1 = open("player-1", "Аня", new Intent());
		MultiplayerActivity a2 = open("player-2", "Борис", new Intent()).get();
		enter(c1.get(), a2);
		awaitRound(0, c1.get(), a2);
		// Stopping and restarting the first activity during round 0, with its player set again,
		// must show it the network problem. The opponent wins 50 to 0 on the bonus alone.
		c1.pause().stop();
		c.setDevicePlayer("player-1", "Аня");
		c1.start().resume();
		idle(0);
		assertEquals("Проблема с сетью", shadowOf(dialog(c1.get(), "TAG_NETWORK_PROBLEM")).getTitle().toString());
		assertResult(a2, "Вы победили!", "Соперник покинул игру: вам 50 очков.\nБорис: 50\nАня: 0");
	}

	@Test
	public void aScoreThatDoesNotLoadShowsTheNetworkProblem() {
		MultiplayerActivity a = Robolectric.buildActivity(MultiplayerActivity.class, new Intent()).setup().get();
		// The connection drops again before its callback asks for the player's score.
		a.getApiClient().disconnect();
		// With the client disconnected, calling a(null) by hand must end in the network dialog,
		// whose positive button finishes the activity.
		a.a((Bundle) null);
		idle(0);
		assertEquals("Проблема с сетью", shadowOf(dialog(a, "TAG_NETWORK_PROBLEM")).getTitle().toString());
		click(dialog(a, "TAG_NETWORK_PROBLEM"), AlertDialog.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
	}

	@Test
	public void messagesKeepTheirContentOnTheWire() throws Exception {
		MessageWrapper init = MessageWrappers.wrap(new HostMessage.Builder()
				.messageType(HostMessage.HostMessageType.INIT_MESSAGE)
				.initMessage(new HostMessage.InitMessage.Builder().questions(Arrays.asList(
						new QuestionBuilder().forStatus(new GameStatus(3), 7).build())).build()).build());
		MessageWrapper answer = MessageWrappers.wrap(new PeerMessage.Builder()
				.messageType(PeerMessage.PeerMessageType.ANSWER_MESSAGE)
				.answerMessage(new PeerMessage.AnswerMessage.Builder().questionId(7).answerId(2)
						.elapsedTime(4321L).build()).build());
		for (MessageWrapper sent : new MessageWrapper[] {init, answer}) {
			// Serializes each wrapper and parses it back with Wire; equality shows every field
			// survived, and a positive timeSent shows wrap set the send time.
			MessageWrapper got = new Wire().parseFrom(sent.toByteArray(), MessageWrapper.class);
			assertEquals(sent, got);
			assertTrue(got.timeSent > 0);
		}
		// Each wrapper must be reported as exactly one of the two kinds.
		assertTrue(MessageWrappers.isHostMessage(init) && !MessageWrappers.isPeerMessage(init));
		assertTrue(MessageWrappers.isPeerMessage(answer) && !MessageWrappers.isHostMessage(answer));
	}
}
