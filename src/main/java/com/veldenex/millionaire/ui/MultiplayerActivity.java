/*
 * Runs a two-player real-time quiz match. The launching intent picks how it starts: a quick
 * automatch, hosting invitees, or accepting an invitation. It then creates or joins a room and,
 * after the waiting-room screen returns, elects a host among the participants. The host builds ten
 * questions and sends them in an INIT message, the peer replies READY, and once both are ready the
 * host sends START_GAME_COMMAND for each level in turn. Each device shows the question after a
 * fixed delay, runs a countdown and sends an ANSWER on click or timeout. Because sendMessage also
 * routes every message to the sender's own handlers, host and peer run the same scoring from one
 * message stream, held in shared fields that resetGameState clears.
 */
package com.veldenex.millionaire.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import syredor.bogmix.millionaire.R;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.b_2;
import com.google.android.gms.games.c.m;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.g;
import com.google.android.gms.games.multiplayer.realtime.h;
import com.veldenex.millionaire.game.ClickSoundPlayer;
import com.veldenex.millionaire.game.GameStatus;
import com.veldenex.millionaire.game.QuestionBuilder;
import com.veldenex.millionaire.model.Round;
import com.veldenex.millionaire.util.CountdownTimer;
import com.veldenex.millionaire.util.DataSaver;
import com.veldenex.millionaire.util.DebugLog;
import com.veldenex.millionaire.util.Messenger;
import com.veldenex.millionaire.util.RoundAnimator;
import com.veldenex.millionaire.util.SessionStore;
import com.veldenex.millionaire.messages.HostMessage;
import com.veldenex.millionaire.messages.HostMessage.HostMessageType;
import com.veldenex.millionaire.messages.HostMessage.InitMessage;
import com.veldenex.millionaire.messages.MessageWrapper;
import com.veldenex.millionaire.messages.MessageWrappers;
import com.veldenex.millionaire.messages.PeerMessage;
import com.veldenex.millionaire.messages.PeerMessage.AnswerMessage;
import com.veldenex.millionaire.messages.PeerMessage.PeerMessageType;
import com.veldenex.millionaire.ui.widget.MultiplayerGameTimerView;
import com.veldenex.millionaire.ui.widget.QuestionFlipper;
import com.veldenex.millionaire.ui.widget.dialog.ExitGameDialog;
import com.veldenex.millionaire.ui.widget.dialog.GameDialog;
import com.veldenex.millionaire.ui.widget.dialog.GameFinishDialog;
import com.veldenex.millionaire.ui.widget.buttons.MultiplayerAnswerButton;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The one-letter overrides below are callbacks of the implemented interfaces; several have empty
 * bodies, and the others forward into room loading, message handling or handleNetworkProblem.
 */
public class MultiplayerActivity extends BaseGameActivity implements
    com.google.android.gms.games.multiplayer.realtime.a_2, g, h,
    Messenger.MessengerListener
{
  /**
   * Deferred step that connectThen runs only after the leaderboard lookup has succeeded; it starts
   * either a quick game or an invited match.
   */
  private interface ConnectCallback
  {
    void onConnected();
  }
  /**
   * onSaveInstanceState sets stateLossPossible and the end of onPostResume clears it; while it is
   * true, dialogs are queued in pendingDialogs instead of being shown. It starts true, so any
   * dialog requested before the first onPostResume is queued as well. waitScreenShown mirrors
   * whether showScreen last selected the wait screen.
   */
  private final class UiState
  {
    boolean stateLossPossible = true;
    boolean waitScreenShown = true;
  }

  // Room ID where the currently active game is taking place; null if we're
  // not playing.
  String roomId = null;
  // Participants in the room
  ArrayList<Participant> participants = null;
  // Participants that reported ready
  Set<String> readyIds = new HashSet<String>();
  // Confirmed participant IDs
  Set<String> confirmedIds = new HashSet<String>();
  // My participant ID in the currently active game
  String myId = null;
  /**
   * Participant id of the other player, filled by loadRoom; it keys scores and is used for room
   * status lookups in the disconnect callback.
   */
  String opponentId = null;
  // Is the game finished?
  private boolean gameFinished = true;
  // Level of the current round
  private Integer levelId = null;
  /**
   * Questions of the current match keyed by question id; handleInitMessage replaces the whole
   * array and questionIdForLevel searches it by level.
   */
  private SparseArray<Round> questions = new SparseArray<Round>();
  /**
   * Answer ids keyed by question id, with -1 stored when the timer ran out; allAnswered checks
   * this array and opponentAnswers for the current question.
   */
  private SparseArray<Integer> myAnswers = new SparseArray<Integer>();
  /**
   * Filled by storeAnswer for any sender whose id is not myId.
   */
  private SparseArray<Integer> opponentAnswers = new SparseArray<Integer>();
  /**
   * Running totals keyed by participant id; scoreFor adds a round's points to the stored value and
   * putScore writes the result back, so a player missing from the map counts as 0.
   */
  private Map<String, Integer> scores = new HashMap<String, Integer>();
  /**
   * Runs the delayed steps: 5600 ms before a round appears or the finish dialog shows, and the
   * intro duration before the buttons enable.
   */
  private Handler handler = new Handler();
  /**
   * The view id last passed to showScreen, or -1 before the first call.
   */
  int currentScreen = -1;
  /**
   * Answer buttons keyed by view id; SparseArray keeps its keys sorted, so valueAt(i) walks them
   * in ascending view-id order.
   */
  private SparseArray<MultiplayerAnswerButton> answerButtons =
      new SparseArray<MultiplayerAnswerButton>();
  private QuestionFlipper questionFlipper;
  private TextView roundLabel;
  private ProgressBar playerScoreBar;
  private ProgressBar opponentScoreBar;
  private RelativeLayout infoBox;
  private MultiplayerGameTimerView gameTimerView;
  private TextView playerScoreLabel;
  private TextView opponentScoreLabel;
  private Messenger messenger;
  private DataSaver adsHelper;
  private String playerName = "You";
  private String opponentName = "Opponent";
  private int playerLevel = 0;
  private long bestTimeMillis = 0L;
  /**
   * Set in onStop so that the next connection shows the network-problem dialog instead of starting
   * a new game; that connection clears it again.
   */
  private boolean connectionLost = false;
  // 1: quick game, 2: invite host, 3: invite peer
  private int gameMode = 1;
  private Round currentQuestion;
  /**
   * While true, back presses are ignored; it is set once the client connects and cleared when a
   * round appears on screen.
   */
  private boolean backButtonBlocked = false;
  /**
   * Dialogs keyed by fragment tag that could not be shown while state loss was possible;
   * onPostResume shows and clears them. Keying by tag means a later request with the same tag
   * replaces the earlier queued dialog.
   */
  private HashMap<String, GameDialog> pendingDialogs =
      new HashMap<String, GameDialog>();
  private SessionStore resultsController;
  private Participant localParticipant;
  private Participant opponentParticipant;
  private RoundAnimator roundAnimator;
  /**
   * Participant ids of the room from loadRoom; determineHost sorts this list in place so every
   * device sees the same first entry.
   */
  private ArrayList<String> playerIds;
  /**
   * Both arrays hold view ids; answerButtonIds is also used to attach the click listener and to
   * fill answerButtons.
   */
  static final int[] answerButtonIds = {R.id.answer1, R.id.answer2,
      R.id.answer3, R.id.answer4};
  static final int[] screenIds = {R.id.screen_wait, R.id.screen_game};
  private CountdownTimer gameTimer;
  /**
   * Participant id chosen as host by the HOST_ID message; isHost is true only on the device whose
   * myId equals it.
   */
  String hostId;
  boolean isHost;
  private UiState uiState = new UiState();
  private String leaderboardId;
  /**
   * Posted 5600 ms after START_GAME_COMMAND is handled and removed again in stopTimers, so leaving
   * the room before it fires cancels the round start.
   */
  Runnable delayedStartTask = new Runnable()
  {
    @Override
    public void run()
    {
      DebugLog.info("MultiplayerActivity", "Delayed game started");
      startDelayedGame();
    }
  };
  /**
   * Posted by startDelayedGame after the intro duration; it starts the countdown and unlocks the
   * buttons together, so a click cannot land before the timer runs.
   */
  Runnable enableButtonsTask = new Runnable()
  {
    @Override
    public void run()
    {
      DebugLog.info("MultiplayerActivity", "Enabling buttons and starting GameTimer");
      gameTimer.start();
      setButtonsEnabled(true);
    }
  };
  private ClickSoundPlayer soundPlayer;

  /**
   * Handles two request codes. 9001 comes back from sign-in resolution: it clears resolvingError,
   * then reconnects or reports the failure. 10002 comes back from the waiting-room screen: OK
   * starts host election, while cancel or leaving the room closes the activity.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    switch (requestCode)
    {
      // sign-in resolution
      case 9001:
        // reconnect after a successful resolution, otherwise report the failure
        DebugLog
            .info("MultiplayerActivity", "onActivityResult with requestCode == RC_SIGN_IN, responseCode=" + resultCode
                       + ", intent=" + data);
        resolvingError = false;
        if (resultCode == Activity.RESULT_OK)
        {
          getApiClient().b();
        }
        else
        {
          com.google.a.a.a.a_2.a(this, requestCode, resultCode, R.string.sign_in_failed);
        }
        break;
      // waiting room
      case 10002:
        if (resultCode == Activity.RESULT_OK)
        {
          // (start game)
          DebugLog.info("MultiplayerActivity", "Starting game (waiting room returned OK).");
          // The room id is set by the room connection callback; without it there is no room to
          // elect a host in, so the OK result is ignored.
          if (roomId != null)
          {
            determineHost();
            updateNameLabels();
          }
        }
        else if (resultCode == 10005)
        {
          // player left the room
          finish();
        }
        // player wants to cancel the game (returned RESULT_CANCELED)
        else if (resultCode == Activity.RESULT_CANCELED)
        {
          finish();
        }
        break;
    }
  }

  /**
   * While backButtonBlocked is set, onKeyDown hands the back key to the default handling, and this
   * override then swallows the resulting back press.
   */
  @Override
  public void onBackPressed()
  {
    DebugLog.info("MultiplayerActivity", "mStopBackButton: " + backButtonBlocked);
    if (!backButtonBlocked)
    {
      super.onBackPressed();
    }
  }

  /**
   * Sets gameMode from the intent: a "players" extra means hosting invitees (2), an "invitation"
   * extra means joining one (3), and otherwise a quick automatch (1). It then binds the views and
   * wires the buttons, timer, animator, ad listener and sound player. No room is requested here;
   * that waits for the connection callback.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_multiplayer);
    Intent intent = getIntent();
    if (intent.hasExtra("players"))
    {
      gameMode = 2;
      DebugLog.info("MultiplayerActivity", "INVITE_HOST_MODE");
      DebugLog.info("MultiplayerActivity", "INVITE_HOST_MODE: "
                         + intent.getStringArrayListExtra("players"));
    }
    else if (intent.hasExtra("invitation"))
    {
      DebugLog.info("MultiplayerActivity", "INVITE_PEER_MODE");
      gameMode = 3;
    }
    else
    {
      DebugLog.info("MultiplayerActivity", "QUICK_GAME_MODE");
      gameMode = 1;
    }
    resultsController = new SessionStore(this);
    messenger = new Messenger(this);
    // Initialize GameTimer
    gameTimer = new CountdownTimer(10025L, 25L, timerListener);
    // Set and view listeners
    for (int id : answerButtonIds)
    {
      findViewById(id).setOnClickListener(answerClickListener);
    }
    gameTimerView =
        (MultiplayerGameTimerView) findViewById(R.id.match_timer);
    // Init UI fields
    questionFlipper = (QuestionFlipper) findViewById(R.id.flipper);
    roundLabel = (TextView) findViewById(R.id.label_round);
    playerScoreBar =
        (ProgressBar) findViewById(R.id.score_bar_player);
    opponentScoreBar =
        (ProgressBar) findViewById(R.id.score_bar_opponent);
    infoBox = (RelativeLayout) findViewById(R.id.infobox);
    playerScoreLabel =
        (TextView) findViewById(R.id.player_score_label);
    opponentScoreLabel =
        (TextView) findViewById(R.id.opponent_score_label);
    // Init Animations
    roundAnimator = new RoundAnimator();
    roundAnimator.attach(questionFlipper);
    roundAnimator.attach(roundLabel);
    roundAnimator.attach(playerScoreBar, opponentScoreBar);
    roundAnimator.attach(infoBox);
    // Buttons are stored under their view ids, while findAnswerButton later searches them by the
    // answer id each button carries.
    for (int id : answerButtonIds)
    {
      MultiplayerAnswerButton button =
          (MultiplayerAnswerButton) findViewById(id);
      answerButtons.put(id, button);
    }
    // Init Ad
    adsHelper = new DataSaver(this);
    // When this listener's c() fires, a new game begins in the mode the activity was launched
    // with.
    adsHelper.setAdListener(new com.google.android.gms.ads.a_2() {
      @Override
      public void c()
      {
        super.c();
        if (gameMode == 1)
        {
          startQuickGame();
        }
        else
        {
          startMatch();
        }
      }
    });
    // Init resources
    leaderboardId = getString(R.string.leaderboard_multiplayer);
    // Init sound fields
    soundPlayer = new ClickSoundPlayer(this);
  }

  /**
   * Back while not blocked opens the exit prompt and is consumed; every other key, and back while
   * blocked, goes to the default handling.
   */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    if (keyCode == KeyEvent.KEYCODE_BACK && !backButtonBlocked)
    {
      showExitPrompt();
      handled = true;
    }
    else
    {
      if (!backButtonBlocked)
      {
        DebugLog.info("MultiplayerActivity", "TEST");
      }
      handled = super.onKeyDown(keyCode, event);
    }
    return handled;
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    DebugLog.info("MultiplayerActivity", "onPause");
  }

  /**
   * Shows queued dialogs only if a save happened since the last resume, then marks the state as
   * safe so the dialog methods can show directly. The finish sound is played here to match what
   * showGameFinishedDialog does when it shows its dialog at once.
   */
  @Override
  protected void onPostResume()
  {
    super.onPostResume();
    DebugLog.info("MultiplayerActivity", "mUiState.mIsStateLossPossible: "
                       + uiState.stateLossPossible);
    // showing pending game dialogs
    if (uiState.stateLossPossible && !pendingDialogs.isEmpty())
    {
      FragmentManager fm = getSupportFragmentManager();
      for (Map.Entry<String, GameDialog> dialog : pendingDialogs.entrySet())
      {
        String tag = dialog.getKey();
        dialog.getValue().show(fm, tag);
        // Game Finish dialog
        if (tag == "TAG_GAME_FINISH")
        {
          soundPlayer.playFinish();
        }
        DebugLog.info("MultiplayerActivity", "TAG: " + tag);
      }
      // Cleared after the loop so each queued dialog is shown once.
      pendingDialogs.clear();
    }
    uiState.stateLossPossible = false;
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    DebugLog.info("MultiplayerActivity", "onResume");
  }

  @Override
  protected void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    // From here until the next onPostResume, fragment transactions risk state loss, so dialogs get
    // queued instead.
    uiState.stateLossPossible = true;
  }

  /**
   * Every start begins on the wait screen; only startDelayedGame switches to the game screen.
   */
  @Override
  public void onStart()
  {
    showScreen(R.id.screen_wait);
    super.onStart();
  }

  /**
   * Going to the background ends the match: timers and pending round tasks are cancelled, the room
   * is left and the UI reset, so a returning player gets the network-problem dialog rather than a
   * resumed game.
   */
  @Override
  public void onStop()
  {
    DebugLog.info("MultiplayerActivity", "**** got onStop");
    stopTimers();
    // if in a room, leave it.
    leaveRoom();
    // Mark the connection as lost, so the next connection shows the
    // network problem dialog
    connectionLost = true;
    // allow screen to turn off
    allowScreenOff();
    // reset UI to the initial screen.
    showScreen(R.id.screen_wait);
    super.onStop();
  }

  /**
   * Shows the matching id from screenIds and hides the other with GONE; an id not in screenIds
   * hides both.
   */
  void showScreen(int screen)
  {
    uiState.waitScreenShown = (screen == R.id.screen_wait);
    for (int id : screenIds)
    {
      findViewById(id).setVisibility(screen == id ? View.VISIBLE : View.GONE);
    }
    currentScreen = screen;
  }

  /**
   * Returns the player's new total, not only the round's points. A correct answer earns ((10025 -
   * elapsed) / 1000) + 1 with integer division: elapsed 0 gives 11, elapsed 3500 gives 6 + 1 = 7,
   * and elapsed 10024 gives 1. A wrong or missing answer adds 0. The caller stores the result with
   * putScore.
   */
  private int scoreFor(String playerId, boolean isCorrect, long elapsedTime)
  {
    Integer score = scores.get(playerId);
    int currentScore = (score != null) ? score : 0;
    int roundScore = 0;
    if (isCorrect)
    {
      roundScore = (int) ((10025L - elapsedTime) / 1000) + 1;
    }
    // accumulate for the player
    return currentScore + roundScore;
  }

  /**
   * Runs on both devices: the host reaches it through its own INIT routed locally by sendMessage,
   * and the peer through the network. The peer answers READY to the host and waits for
   * START_GAME_COMMAND. The host counts itself ready and waits for the peer's READY, which lets
   * handleReady reach two ready ids.
   */
  private void handleInitMessage(HostMessage.InitMessage initMessage)
  {
    DebugLog.info("MultiplayerActivity", "<-- INIT_MESSAGE");
    // A fresh array drops any questions from an earlier match before the new set is stored by id.
    questions = new SparseArray<Round>();
    // Getting all questions list
    for (InitMessage.QuestionMessage questionMessage : initMessage.questions)
    {
      Round question = new Round.Builder(questionMessage).build();
      questions.put(question.getId(), question);
    }
    if (!isHost)
    {
      DebugLog.info("MultiplayerActivity", "--> READY_MESSAGE to host");
      sendReady();
      messenger.expect(HostMessageType.START_GAME_COMMAND_MESSAGE);
    }
    else
    {
      DebugLog.info("MultiplayerActivity", "I'm READY");
      markReady(myId);
      // Mark message as expected
      messenger.expect(PeerMessageType.READY_STATE_MESSAGE);
    }
    // Recording player performance stats.
    resultsController.onInitialized();
    // Modes 2 and 3 are the invitation modes, so quick games are not counted as invited.
    if (gameMode == 2 || gameMode == 3)
    {
      resultsController.onInvitedGame();
    }
  }

  /**
   * Both players reach this each round, the host through sendMessage's local routing. Each looks
   * up the announced question, takes its level as the current one and waits 5600 ms before showing
   * it.
   */
  private void handleStartGame(HostMessage message)
  {
    DebugLog.info("MultiplayerActivity", "<-- START_GAME_COMMAND_MESSAGE");
    // Setting current question data
    currentQuestion = questions.get(message.questionId);
    // On the peer, levelId is set only here. The host also advances it in startRound, and both
    // devices end on the level of the announced question.
    levelId = currentQuestion.levelId;
    DebugLog.info("MultiplayerActivity", "<-- START_GAME_COMMAND_MESSAGE questionId:"
                       + message.questionId + " levelId: " + levelId);
    // Starting Next round
    handler.postDelayed(delayedStartTask, 5600L);
  }

  /**
   * Sends only from a non-host device, only to hostId, and only once a host id and a room are
   * known; on the host it sends nothing. sendReady is its caller.
   */
  private void sendToAll(MessageWrapper messageWrapper)
  {
    byte[] messageData = messageWrapper.toByteArray();
    if (!isHost && hostId != null && !hostId.isEmpty() && roomId != null)
    {
      b_2.m.a(getApiClient(), null, messageData, roomId, hostId);
    }
  }

  /**
   * Builds the ANSWER message from the current question id, the countdown's elapsed time and the
   * chosen answer (-1 on timeout). It sends it through sendMessage so the local handleAnswer
   * scores it as well.
   */
  private void sendAnswer(Integer answerId)
  {
    DebugLog.info("MultiplayerActivity", "peerSendAnswerMessage");
    // prepare the answer message
    AnswerMessage answerMessage = new AnswerMessage.Builder()
        .questionId(currentQuestion.getId())
        .elapsedTime(gameTimer.getElapsed()).answerId(answerId)
        .build();
    DebugLog.info("MultiplayerActivity", "peerSendAnswerMessage getElapsedMillis: "
                       + gameTimer.getElapsed());
    // wrap it and send it to the peer
    MessageWrapper wrapper =
        MessageWrappers.wrap(new PeerMessage.Builder()
            .messageType(PeerMessageType.ANSWER_MESSAGE)
            .answerMessage(answerMessage).build());
    // Send message to the opponents
    // Message is also sent to me
    sendMessage(wrapper);
  }

  /**
   * Splits answers by whether the sender is myId, so myId must be set. A second answer for the
   * same question overwrites the first.
   */
  private void storeAnswer(String playerId, int questionId, int answerId)
  {
    // My answer
    if (myId.equals(playerId))
    {
      myAnswers.put(questionId, answerId);
    }
    // Opponents answers
    else
    {
      opponentAnswers.put(questionId, answerId);
    }
  }

  /**
   * Called with the levelId field itself, so the level goes from null to 0 on the first round,
   * then 3 to 4 and so on. Once the field is 9 the step is 0 and the level stays at 9.
   */
  private Integer advanceLevel(Integer levelId)
  {
    Integer newLevelId;
    if (levelId == null)
    {
      // first round
      newLevelId = 0;
    }
    else
    {
      newLevelId = levelId + (this.levelId == 9 ? 0 : 1);
    }
    return newLevelId;
  }

  /**
   * Sends only when an opponent is known, its status is 2 and a room id is set; otherwise the
   * message is dropped. The extra logging runs only for messages that carry a hostIdString, which
   * are the HOST_ID messages.
   */
  private void sendToOpponent(MessageWrapper messageWrapper)
  {
    byte[] messageData = messageWrapper.toByteArray();
    if (messageWrapper.peerMessage != null
        && messageWrapper.peerMessage.hostIdString != null)
    {
      DebugLog.info("MultiplayerActivity", "mOpponent != null: " + (opponentParticipant != null));
      DebugLog.info("MultiplayerActivity", "mOpponent.getStatus(): "
                         + opponentParticipant.b());
      DebugLog.info("MultiplayerActivity", "mRoomId: " + roomId);
      DebugLog.info("MultiplayerActivity", "mOpponent.getParticipantId: "
                         + opponentParticipant.i());
    }
    // status 2: participant joined
    if (opponentParticipant != null
        && opponentParticipant.b() == 2
        && roomId != null)
    {
      DebugLog
          .info("MultiplayerActivity", "Games.RealTimeMultiplayer.sendReliableMessage");
      b_2.m.a(getApiClient(), realtimeMessageCallback, messageData, roomId,
          opponentParticipant.i());
    }
  }
  /**
   * Receives the outcome of each send from sendToOpponent: status 7001 leaves the room, 0 is only
   * logged, and any other status is ignored.
   */
  com.google.android.gms.games.multiplayer.realtime.b.a_2 realtimeMessageCallback = new com.google.android.gms.games.multiplayer.realtime.b.a_2()
  {
    @Override
    public void a(int statusCode, int messageId, String participantId)
    {
      if (statusCode == 7001)
      {
        DebugLog.info("MultiplayerActivity",
            "GamesStatusCodes.STATUS_REAL_TIME_MESSAGE_SEND_FAILED");
        leaveRoom();
      }
      else if (statusCode == 0)
      {
        DebugLog.info("MultiplayerActivity", "GamesStatusCodes.STATUS_OK");
      }
    }
  };

  /**
   * Takes the opponent's name from the message, cut to 20 characters, and refreshes both name
   * labels; a message without a name changes nothing.
   */
  private void handleNamesExchange(PeerMessage peerMessage)
  {
    if (peerMessage.namesExchangeMessage != null
        && peerMessage.namesExchangeMessage.playerName != null)
    {
      opponentName = truncateName(peerMessage.namesExchangeMessage.playerName);
      updateNameLabels();
    }
  }

  /**
   * The same wrapper goes to the opponent and into this device's own handlers, so both sides
   * process one message the same way. The local call passes myId as sender, which the handlers use
   * to skip markReceived for the device's own messages.
   */
  private void sendMessage(MessageWrapper messageWrapper)
  {
    // Send message to players using Real Time API
    sendToOpponent(messageWrapper);
    // Send message received to me.
    routeMessage(messageWrapper);
  }

  /**
   * Dispatches a locally built wrapper the same way the received-message callback does, using myId
   * as the sender.
   */
  private void routeMessage(MessageWrapper wrapper)
  {
    if (MessageWrappers.isPeerMessage(wrapper))
    {
      handlePeerMessage(wrapper.peerMessage, myId);
    }
    else if (MessageWrappers.isHostMessage(wrapper))
    {
      handleHostMessage(wrapper.hostMessage, myId);
    }
  }

  // completionType 1: I quit, 2: all rounds played, 3: opponent left
  private void finishGame(int completionType)
  {
    // Both devices run this and compute their own view of the result. Quitting (1) gives the
    // opponent 50 bonus points and a result of -1, and the opponent leaving (3) gives me 50 and a
    // result of 2. A full match (2) uses compare, so scores of 40 and 35 give a result of 1.
    int myScore = readScore(myId);
    int opponentScore = readScore(opponentId);
    int result;
    if (completionType == 1)
    {
      opponentScore += 50;
      result = -1;
    }
    else if (completionType == 3)
    {
      myScore += 50;
      result = 2;
    }
    else
    {
      result = compare(myScore, opponentScore);
    }
    // checking achievements
    if ((myScore > opponentScore && completionType != 1)
        || completionType == 3)
    {
      b_2.g.a(getApiClient(), getString(R.string.achievement_winner), 1);
      b_2.g.a(getApiClient(), getString(R.string.achievement_legend), 1);
    }
    final GameFinishDialog.Result resultText =
        new GameFinishDialog.Result(result, playerName,
            opponentName, myScore, opponentScore,
            gameMode == 3);
    // Marking the game finished keeps later peer-left or disconnect callbacks from finishing or
    // aborting it again.
    gameFinished = true;
    // recording performance
    if (result == 2 || result == 1)
    {
      resultsController.onGameWon();
      if (gameMode == 2 || gameMode == 3)
      {
        resultsController.onInvitedGameWon();
      }
    }
    if (completionType == 1)
    {
      resultsController.onPerfect();
    }
    // Recording player's best result
    resultsController.recordTime(bestTimeMillis + myScore);
    // Sending best score to leader board
    submitScore(leaderboardId, bestTimeMillis + myScore);
    // Showing finish dialog
    if (completionType == 1 || completionType == 3)
    {
      showGameFinishedDialog(resultText);
    }
    else
    {
      // After a full match the dialog appears 5600 ms later, the same delay used before each
      // round; quits and departures show it at once.
      handler.postDelayed(new Runnable()
      {
        @Override
        public void run()
        {
          DebugLog.info("MultiplayerActivity", "showOnGameFinishedDialog");
          showGameFinishedDialog(resultText);
        }
      }, 5600L);
    }
  }

  /**
   * Names longer than 20 characters keep their first 20 and gain "...", so a 25-character name
   * becomes 23 characters; shorter names pass unchanged.
   */
  private String truncateName(String name)
  {
    return name
        .length() > 20 ? name.substring(0, 20)
        + "..." : name;
  }

  /**
   * Null-safe read of scores: a player with no recorded answer counts as 0.
   */
  private int readScore(String playerId)
  {
    Integer score = scores.get(playerId);
    return score != null ? score : 0;
  }

  /** Starts a game */
  private void startMatch()
  {
    // Mode 3 creates the room from the invitation extra, and nothing is created when that extra is
    // absent. Mode 2 takes the invitee list and an optional automatch range from the intent, and
    // mode 1 creates no room here. In every mode the wait screen is shown, the screen kept on and
    // the round state reset.
    Intent intent = getIntent();
    Bundle extras = intent.getExtras();
    if (gameMode == 3)
    {
      Invitation invitation = extras.getParcelable("invitation");
      if (invitation != null)
      {
        com.google.android.gms.games.multiplayer.realtime.d.a_2 builder =
            com.google.android.gms.games.multiplayer.realtime.d
                .a(this).a((com.google.android.gms.games.multiplayer.realtime.a_2) this)
                .a((g) this);
        builder.a(invitation.e());
        b_2.m.b(getApiClient(),
            builder.a());
      }
    }
    else if (gameMode == 2)
    {
      ArrayList<String> invitees =
          intent.getStringArrayListExtra("players");
      Bundle autoMatchCriteria;
      int minAutoMatchPlayers =
          intent.getIntExtra("min_automatch_players", 0);
      int maxAutoMatchPlayers =
          intent.getIntExtra("max_automatch_players", 0);
      // A minimum of 0, which is also the default when the extra is missing, adds no automatch
      // slots beyond the invitees.
      if (minAutoMatchPlayers > 0)
      {
        autoMatchCriteria =
            com.google.android.gms.games.multiplayer.realtime.d
                .a(minAutoMatchPlayers, maxAutoMatchPlayers,
                    0L);
      }
      else
      {
        autoMatchCriteria = null;
      }
      // create the room and specify a variant if appropriate
      com.google.android.gms.games.multiplayer.realtime.d.a_2 roomConfigBuilder =
          com.google.android.gms.games.multiplayer.realtime.d.a(this)
              .a((com.google.android.gms.games.multiplayer.realtime.a_2) this)
              .a((g) this);
      roomConfigBuilder.a(invitees);
      if (autoMatchCriteria != null)
      {
        roomConfigBuilder.a(autoMatchCriteria);
      }
      com.google.android.gms.games.multiplayer.realtime.d roomConfig =
          roomConfigBuilder.a();
      b_2.m.a(getApiClient(), roomConfig);
    }
    showScreen(R.id.screen_wait);
    keepScreenOn();
    resetGameState();
  }

  /** Starts the Quick Game */
  private void startQuickGame()
  {
    DebugLog.info("MultiplayerActivity", "IS_ONLINE: " + isOnline());
    // Offline, no room is requested and the type-1 exit dialog is shown instead.
    if (isOnline())
    {
      // automatch criteria to invite 1 random automatch opponent.
      Bundle autoMatchCriteria =
          com.google.android.gms.games.multiplayer.realtime.d.a(1, 1,
              0L);
      // build the room config:
      com.google.android.gms.games.multiplayer.realtime.d.a_2 roomConfigBuilder =
          com.google.android.gms.games.multiplayer.realtime.d
              .a(this);
      roomConfigBuilder
          .a((com.google.android.gms.games.multiplayer.realtime.a_2) this);
      roomConfigBuilder.a((g) this);
      roomConfigBuilder.a(autoMatchCriteria);
      roomConfigBuilder.a(playerLevel + 100);
      showScreen(R.id.screen_wait);
      // Keeping screen on while waiting for an opponent.
      keepScreenOn();
      // Round state is cleared before the room is requested, so later callbacks for the new room
      // start from empty sets.
      resetGameState();
      b_2.m.a(getApiClient(), roomConfigBuilder.a());
    }
    else
    {
      showExitDialog(1, "TAG_TYPE_EXIT");
    }
  }

  /**
   * Cancels everything that could advance a round: the countdown (only while it runs), both
   * delayed tasks, pending animations and the Messenger's state. It runs on stop, on leaving a
   * room and on disconnect.
   */
  private void stopTimers()
  {
    // stopping Game Timer
    if (!gameTimer.isStopped())
    {
      gameTimer.cancel();
    }
    // Cancelling Delayed timers
    handler.removeCallbacks(delayedStartTask);
    handler.removeCallbacks(enableButtonsTask);
    // canceling any pending animations created by roundAnimator
    roundAnimator.cancel();
    // resetting messages
    messenger.reset();
  }

  /**
   * True only when both players have an entry for the current question id; currentQuestion must be
   * set.
   */
  private boolean allAnswered()
  {
    int currentQuestionId = currentQuestion.getId();
    return myAnswers.get(currentQuestionId) != null
           && opponentAnswers.get(currentQuestionId) != null;
  }

  private void updateNameLabels()
  {
    setTextViewText(R.id.player_name, playerName);
    setTextViewText(R.id.opponent_name, opponentName);
  }

  /**
   * Builds ten question messages, one for each index from 0 to 9. When playerLevel is above 1,
   * indices 5 to 9 use level i + r + (i - 5) with r being 0 or 1: index 5 gives 5 or 6, index 7
   * gives 9 or 10, and index 9 gives 13 or 14. Lower player levels use the index itself.
   */
  private ArrayList<InitMessage.QuestionMessage> buildQuestions()
  {
    ArrayList<InitMessage.QuestionMessage> allQuestions =
        new ArrayList<InitMessage.QuestionMessage>();
    for (int i = 0; i < 10; i++)
    {
      int level = i;
      // Players with high scores get randomly harder questions
      if (playerLevel > 1 && i > 4)
      {
        level = i + new Random().nextInt(2) + (i - 5);
      }
      InitMessage.QuestionMessage initMessage =
          new QuestionBuilder().forStatus(new GameStatus(level), i)
              .build();
      allQuestions.add(initMessage);
    }
    return allQuestions;
  }

  /**
   * Host only: it advances the level and, if a question with that level exists, makes it current
   * and sends START_GAME_COMMAND through sendMessage so both devices handle it. With no matching
   * question nothing is sent.
   */
  private void startRound()
  {
    levelId = advanceLevel(levelId);
    DebugLog.info("MultiplayerActivity", "--> All participants READY, sending START_GAME_COMMAND_MESSAGE");
    // Updating Game Screen
    int questionIndex = questionIdForLevel(levelId);
    if (questionIndex != -1)
    {
      DebugLog.info("MultiplayerActivity", "--> START_GAME_COMMAND_MESSAGE questionId: "
                         + questionIndex + " levelId: " + levelId);
      currentQuestion = questions.get(questionIndex);
      // prepare the message
      MessageWrapper messageWrapper =
          MessageWrappers.wrap(new HostMessage.Builder()
              .messageType(HostMessageType.START_GAME_COMMAND_MESSAGE)
              .questionId(questionIndex).build());
      // and send
      sendMessage(messageWrapper);
    }
  }

  /**
   * Runs on both devices after the waiting room returns OK. Sorting gives every device the same
   * first id, and only the device holding that id draws a random host from all ids. It sends
   * HOST_ID through sendMessage, so it also handles the message itself. Every device expects
   * HOST_ID and sends its own name.
   */
  private void determineHost()
  {
    // Play ID´s initialization
    DebugLog.info("MultiplayerActivity", "1. Host_ID determination ");
    // Sorting participant ID´s
    Collections.sort(playerIds);
    String firstPlayerId = playerIds.get(0);
    messenger.expect(PeerMessageType.HOST_ID_MESSAGE);
    // Assigning host id only if I´m first in the list
    if (myId != null && firstPlayerId.equals(myId))
    {
      // The host player is randomly assigned
      int hostHelper = new Random().nextInt(playerIds.size());
      // With two players nextInt(2) yields index 0 or 1, so either participant, the sender
      // included, can become host.
      String hostId = playerIds.get(hostHelper);
      // Host Id message Handling
      PeerMessage peerMessage =
          new PeerMessage.Builder()
              .messageType(PeerMessageType.HOST_ID_MESSAGE)
              .hostIdString(hostId).build();
      DebugLog.info("MultiplayerActivity", "1. Host_ID determined: " + hostId);
      MessageWrapper messageWrapper =
          MessageWrappers.wrap(peerMessage);
      sendMessage(messageWrapper);
    }
    // Names Exchange message Handling
    PeerMessage.NamesExchangeMessage nameMessage =
        new PeerMessage.NamesExchangeMessage.Builder().playerName(playerName)
            .build();
    MessageWrapper nameMessageWrapper =
        MessageWrappers.wrap(new PeerMessage.Builder()
            .messageType(PeerMessageType.NAMES_EXCHANGE_MESSAGE)
            .namesExchangeMessage(nameMessage).build());
    // Sent with sendToOpponent rather than sendMessage, so the local name is not routed back into
    // this device's handlers.
    sendToOpponent(nameMessageWrapper);
  }

  /**
   * The READY message carries only its type; the host takes the sender id from the transport.
   */
  private void sendReady()
  {
    MessageWrapper messageWrapper =
        MessageWrappers.wrap(new PeerMessage.Builder()
            .messageType(PeerMessageType.READY_STATE_MESSAGE).build());
    // answering back to host
    sendToAll(messageWrapper);
  }

  /**
   * Three-way comparison that returns 1 when lh is larger, -1 when it is smaller and 0 when they
   * are equal; finishGame uses it as the match result.
   */
  public int compare(int lh, int rh)
  {
    return lh == rh ? 0 : (lh > rh ? 1 : -1);
  }

  /**
   * Maps the leaderboard value to playerLevel. Below 5000 it gives 1, and from 5000 to 9999 it
   * gives bestTime / 5000 + 1 = 2. From 10000 on it gives bestTime / 10000 + 11, so 25000 gives 13
   * and the level jumps from 2 to 12 at 10000.
   */
  protected int levelForTime(long bestTime)
  {
    return bestTime < 5000 ? 1 : (bestTime < 10000 ? (int) bestTime / 5000 + 1
        : (int) bestTime / 10000 + 11);
  }

  /**
   * Returns the view so callers can make further changes; the id must refer to a TextView in the
   * current layout.
   */
  TextView setTextViewText(int id, CharSequence text)
  {
    TextView textView = (TextView) findViewById(id);
    textView.setText(text);
    return textView;
  }

  /**
   * Logged as a connection suspension; it only calls the client's b() again, the same call used
   * after a successful sign-in resolution.
   */
  @Override
  public void a(int cause)
  {
    DebugLog.info("MultiplayerActivity", "onConnectionSuspended");
    getApiClient().b();
  }

  /**
   * Called when room has been created
   */
  @Override
  public void a(int statusCode, Room room)
  {
    // Any non-zero status abandons the match through handleNetworkProblem; success opens the
    // waiting room.
    DebugLog.info("MultiplayerActivity", "onRoomCreated(" + statusCode + ", " + room + ")");
    if (statusCode != 0)
    {
      Log.e("MultiplayerActivity", "*** Error: onRoomCreated, status " + statusCode);
      handleNetworkProblem();
    }
    else
    {
      // show waiting room
      showWaitingRoom(room);
    }
  }

  @Override
  public void a(int statusCode, String roomId)
  {
    DebugLog.info("MultiplayerActivity", "onLeftRoom, mGameTimer.isStopped(): "
                       + gameTimer.isStopped());
    // Only stops timers; the room fields are cleared in leaveRoom, not here.
    stopTimers();
    DebugLog.info("MultiplayerActivity", "onLeftRoom, code " + statusCode);
  }

  /**
   * Refreshes the sender's bar and label from the stored total, and skips the update for answer -1
   * (timeout). A correct answer pulses the label and a wrong one stops any pulse. It must run
   * after putScore, because getScore unboxes the stored value directly.
   */
  public void updateScoreBar(int answerId, String playerId, boolean isCorrect)
  {
    // Me or opponent
    boolean isOpponentBar = !myId.equals(playerId);
    if (answerId != -1)
    {
      int score = getScore(playerId);
      if (!isOpponentBar)
      {
        // Updating my score bar
        playerScoreBar.setProgress(score);
        playerScoreLabel.setText(String.valueOf(score));
        if (isCorrect)
        {
          roundAnimator.pulseScore(playerScoreLabel);
        }
        else
        {
          roundAnimator.stopPulseScore(playerScoreLabel);
        }
      }
      else
      {
        // Updating opponent bar
        opponentScoreBar.setProgress(score);
        opponentScoreLabel.setText(String.valueOf(score));
        if (isCorrect)
        {
          roundAnimator.pulseScore(opponentScoreLabel);
        }
        else
        {
          roundAnimator.stopPulseScore(opponentScoreLabel);
        }
      }
    }
  }

  /**
   * -1 is the timeout answer id and has no button, so it is skipped.
   */
  void setAnswerHighlight(int answerId, boolean highlight)
  {
    if (answerId != -1)
    {
      findAnswerButton(answerId).setHighlighted(highlight);
    }
  }

  /**
   * Blocks back until a round is on screen. After a lost connection it only shows the network
   * dialog. Otherwise it loads the leaderboard value through connectThen and then starts a quick
   * game or an invited match, or reports a network problem when offline.
   */
  @Override
  public void a(Bundle connectionHint)
  {
    DebugLog.info("MultiplayerActivity", "onConnected++");
    backButtonBlocked = true;
    DebugLog.info("MultiplayerActivity", "mStopBackButton: " + backButtonBlocked);
    // Coming form a lost connection
    if (connectionLost)
    {
      connectionLost = false;
      // Showing Exit Dialog if connection drops.
      showExitDialog(3, "TAG_NETWORK_PROBLEM");
    }
    else
    {
      if (isOnline() && gameMode == 1)
      {
        connectThen(new ConnectCallback()
        {
          @Override
          public void onConnected()
          {
            startQuickGame();
          }
        });
      }
      else if (isOnline()
               && (gameMode == 2 || gameMode == 3))
      {
        connectThen(new ConnectCallback()
        {
          @Override
          public void onConnected()
          {
            startMatch();
          }
        });
      }
      else
      {
        handleNetworkProblem();
      }
    }
  }

  /**
   * A failure that arrives while a resolution is in progress is only logged. Otherwise
   * resolvingError records whether a resolution for request 9001 began, and onActivityResult
   * clears it later.
   */
  @Override
  public void a(ConnectionResult connectionResult)
  {
    DebugLog.info("MultiplayerActivity", "onConnectionFailed:  " + connectionResult.toString());
    DebugLog.info("MultiplayerActivity", "onConnectionFailed:  " + connectionResult.c());
    // Already attempting to resolve an error.
    if (resolvingError)
    {
      DebugLog.info("MultiplayerActivity",
          "onConnectionFailed() ignoring connection failure; already resolving.");
    }
    else
    {
      // Launch the sign-in flow if the result is sign-in related
      resolvingError = com.google.a.a.a.a_2.a(this, getApiClient(),
          connectionResult, 9001, getString(R.string.sign_in_failed));
    }
  }

  /**
   * Parses the incoming bytes with Wire into a MessageWrapper and dispatches by kind with the real
   * sender id. Parse failures of either caught type are logged and the message is dropped, and a
   * wrapper of neither kind is ignored.
   */
  @Override
  public void a(RealTimeMessage message)
  {
    byte[] buf = message.b();
    String sender = message.a();
    Wire wire = new Wire();
    // myId must already be set by the room-connected callback before any message arrives here.
    if (!myId.equals(sender))
    {
      DebugLog.info("MultiplayerActivity", "<-- Message");
    }
    else
    {
      DebugLog.info("MultiplayerActivity", "<-- Callback");
    }
    try
    {
      MessageWrapper messageWrapper = wire.parseFrom(buf, MessageWrapper.class);
      if (MessageWrappers.isPeerMessage(messageWrapper))
      {
        DebugLog.info("MultiplayerActivity", "Peer message received");
        handlePeerMessage(messageWrapper.peerMessage, sender);
      }
      else if (MessageWrappers.isHostMessage(messageWrapper))
      {
        DebugLog.info("MultiplayerActivity", "Host message received");
        handleHostMessage(messageWrapper.hostMessage, sender);
      }
    }
    catch (IOException e)
    {
      DebugLog.debug("MultiplayerActivity", "Message received: error when parsing - "
                          + e.getMessage());
    }
    catch (IllegalStateException e)
    {
      DebugLog.debug("MultiplayerActivity", "Message received: error when parsing - "
                          + e.getMessage());
    }
  }

  @Override
  public void a(Room room)
  {
  }

  @Override
  public void a(Room room, List<String> peersWhoConnected)
  {
  }

  /**
   * INIT is marked received only when it came from another device. START_GAME_COMMAND always marks
   * itself received and switches the expectation to ANSWER before the round is scheduled.
   */
  public void handleHostMessage(HostMessage hostMessage, String sender)
  {
    switch (hostMessage.messageType)
    {
      case INIT_MESSAGE:
        if (!sender.equals(myId))
        {
          messenger.markReceived(HostMessageType.INIT_MESSAGE);
        }
        handleInitMessage(hostMessage.initMessage);
        break;
      case START_GAME_COMMAND_MESSAGE:
        messenger.markReceived(HostMessageType.START_GAME_COMMAND_MESSAGE);
        // Mark message as expected
        messenger.expect(PeerMessageType.ANSWER_MESSAGE);
        handleStartGame(hostMessage);
        break;
      default:
        break;
    }
  }

  /**
   * Every device sets hostId and isHost here, and the host reacts by sending INIT. HOST_ID
   * therefore has to arrive before any READY or ANSWER handling that tests isHost.
   */
  void handleHostId(PeerMessage peerMessage)
  {
    hostId = peerMessage.hostIdString;
    // knowing if host or not
    isHost = hostId.equals(myId);
    DebugLog.info("MultiplayerActivity", "Host_ID received: " + hostId);
    // Host must only send this message to peers
    if (isHost)
    {
      sendInitMessage();
    }
  }

  /**
   * READY and ANSWER messages from this device skip markReceived, so only the opponent's copies
   * count, and only the host acts on READY. HOST_ID is handled before it is marked received, so
   * isHost is already known when deciding whether to expect INIT.
   */
  public void handlePeerMessage(PeerMessage peerMessage, String sender)
  {
    switch (peerMessage.messageType)
    {
      case HOST_ID_MESSAGE:
        handleHostId(peerMessage);
        messenger.markReceived(PeerMessageType.HOST_ID_MESSAGE);
        if (!isHost)
        {
          messenger.expect(HostMessageType.INIT_MESSAGE);
        }
        break;
      case READY_STATE_MESSAGE:
        if (!sender.equals(myId))
        {
          messenger.markReceived(PeerMessageType.READY_STATE_MESSAGE);
        }
        if (isHost)
        {
          handleReady(peerMessage, sender);
        }
        break;
      case ANSWER_MESSAGE:
        if (!sender.equals(myId))
        {
          messenger.markReceived(PeerMessageType.ANSWER_MESSAGE);
        }
        handleAnswer(peerMessage, sender);
        break;
      case NAMES_EXCHANGE_MESSAGE:
        handleNamesExchange(peerMessage);
        break;
      default:
        break;
    }
  }

  // Loads the player's leaderboard score, then runs the callback
  protected void connectThen(final ConnectCallback callback)
  {
    // Requires getApiClient().d() to be true and isOnline(). If either fails, or the lookup result
    // is null or has a non-zero status, it reports a network problem and the callback never runs.
    // A missing score leaves bestTimeMillis unchanged, and playerLevel is still derived from it.
    if (getApiClient().d() && isOnline())
    {
      b_2.j.a(getApiClient(), leaderboardId, 2, 1)
          .a(new com.google.android.gms.common.api.h<m.b>()
          {
            @Override
            public void a(m.b leaderboardResult)
            {
              if (leaderboardResult != null
                  && leaderboardResult.b().e() == 0)
              {
                if (leaderboardResult.c() != null)
                {
                  bestTimeMillis =
                      leaderboardResult.c().e();
                }
                playerLevel = levelForTime(bestTimeMillis);
                callback.onConnected();
              }
              else
              {
                handleNetworkProblem();
              }
            }
          });
    }
    else
    {
      handleNetworkProblem();
    }
  }

  /**
   * Reuses a fragment already attached under TAG_GAME_FINISH and sets the listener only on a new
   * one. On type 1, positive closes the activity and negative restarts in the same mode unless an
   * ad is showing. The dialog is shown now, queued in pendingDialogs or skipped if already
   * visible, and the room is left in every case.
   */
  void showGameFinishedDialog(GameFinishDialog.Result result)
  {
    // showing game finished dialog
    DebugLog.info("MultiplayerActivity", "showOnGameFinishedDialog");
    FragmentManager fm = getSupportFragmentManager();
    GameFinishDialog onGameFinishDialog =
        (GameFinishDialog) fm.findFragmentByTag("TAG_GAME_FINISH");
    if (onGameFinishDialog == null)
    {
      onGameFinishDialog = new GameFinishDialog();
      onGameFinishDialog.setListener(new GameDialog.ExitDialogListener()
      {
        @Override
        public void onPositiveClick(GameDialog dialog)
        {
          switch (dialog.getType())
          {
            // Exit
            case 1:
              finish();
              break;
            default:
              break;
          }
        }

        @Override
        public void onNegativeClick(GameDialog dialog)
        {
          switch (dialog.getType())
          {
            // New Game Request
            case 1:
              if (!adsHelper.isAdShowing())
              {
                if (gameMode == 1)
                {
                  startQuickGame();
                }
                else
                {
                  startMatch();
                }
              }
              break;
            default:
              break;
          }
        }
      });
    }
    // Not cancelable, so the player has to pick one of the two buttons.
    onGameFinishDialog.setCancelable(false);
    if (result != null)
    {
      onGameFinishDialog.setResult(result);
    }
    if (!onGameFinishDialog.isVisible() && !uiState.stateLossPossible)
    {
      soundPlayer.playFinish();
      onGameFinishDialog.show(fm, "TAG_GAME_FINISH");
    }
    else if (uiState.stateLossPossible)
    {
      pendingDialogs.put("TAG_GAME_FINISH", onGameFinishDialog);
    }
    else
    {
      DebugLog.info("MultiplayerActivity", "OnGameFinishDialog has not been shown");
    }
    // leaving room
    leaveRoom();
  }

  @Override
  public void a(String participantId)
  {
  }

  void putScore(String playerId, int score)
  {
    scores.put(playerId, score);
  }

  /**
   * Handles the status the same way room creation does: non-zero goes to handleNetworkProblem, and
   * success opens the waiting room.
   */
  @Override
  public void b(int statusCode, Room room)
  {
    DebugLog.info("MultiplayerActivity", "onJoinedRoom(" + statusCode + ", " + room + ")");
    if (statusCode != 0)
    {
      Log.e("MultiplayerActivity", "*** Error: onRoomConnected, status " + statusCode);
      handleNetworkProblem();
    }
    else
    {
      // show the waiting room UI
      showWaitingRoom(room);
    }
  }

  /**
   * Uses three types: 1 when a quick game finds no network, 2 for the back-key prompt and 3 for
   * network problems. Positive on 1 or 3 closes the activity, while on 2 it forfeits a running
   * game through finishGame(1) or closes when none is running. Negative on 3 starts a new game
   * unless an ad is showing.
   */
  void showExitDialog(int type, String tag)
  {
    FragmentManager fm = getSupportFragmentManager();
    // The dialog is looked up by tag, so a listener is attached only when no fragment with that
    // tag exists; the type is set on every call.
    ExitGameDialog quitDialog = (ExitGameDialog) fm.findFragmentByTag(tag);
    if (quitDialog == null)
    {
      quitDialog = new ExitGameDialog();
      quitDialog.setListener(new GameDialog.ExitDialogListener()
      {
        @Override
        public void onPositiveClick(GameDialog dialog)
        {
          switch (dialog.getType())
          {
            // Returning to Main Activity
            case 1:
            case 3:
              finish();
              break;
            // Quitting the game
            case 2:
              if (!gameFinished)
              {
                finishGame(1);
              }
              else
              {
                finish();
              }
              break;
            default:
              break;
          }
        }

        @Override
        public void onNegativeClick(GameDialog dialog)
        {
          switch (dialog.getType())
          {
            // New Game Request
            case 3:
              if (!adsHelper.isAdShowing())
              {
                // starting over game
                if (gameMode == 1)
                {
                  startQuickGame();
                }
                else
                {
                  startMatch();
                }
              }
              break;
            default:
              break;
          }
        }
      });
    }
    quitDialog.setCancelable(false);
    quitDialog.setType(type);
    if (!quitDialog.isVisible() && !uiState.stateLossPossible)
    {
      quitDialog.show(fm, tag);
    }
    else if (uiState.stateLossPossible)
    {
      pendingDialogs.put(tag, quitDialog);
    }
    else
    {
      DebugLog.info("MultiplayerActivity", "ExitGameDialog not show, type: " + type);
    }
  }

  /**
   * Marks an answer once both players have answered; -1 is skipped because no button carries it.
   */
  void setAnswerEnabled(int answerId, boolean enabled)
  {
    if (answerId != -1)
    {
      findAnswerButton(answerId).setSelectable(enabled);
    }
  }

  @Override
  public void b(Room room)
  {
  }

  @Override
  public void b(Room room, List<String> peersWhoConnected)
  {
  }

  /**
   * Runs on both devices for both players' answers, and correctness is checked against
   * currentQuestion. The new total and answer are stored before allAnswered is evaluated. The
   * second answer of a round therefore triggers the reveal, the end-round animation, the host's
   * next round and, on level 9, finishGame(2).
   */
  void handleAnswer(PeerMessage peerMessage, String sender)
  {
    // getting attributes from message
    int answerId = peerMessage.answerMessage.answerId;
    int questionId = peerMessage.answerMessage.questionId;
    long elapsed = peerMessage.answerMessage.elapsedTime;
    boolean correct = currentQuestion.isCorrect(answerId);
    DebugLog
        .info("MultiplayerActivity", "Answer received from me: " + myId.equals(sender) + " answerId: "
                   + answerId);
    DebugLog.info("MultiplayerActivity", "My answers count: " + myAnswers.size()
                       + ", opponents answers count: "
                       + opponentAnswers.size());
    DebugLog.info("MultiplayerActivity", "My answers count: " + myAnswers);
    DebugLog.info("MultiplayerActivity", "Opponents answers count: " + opponentAnswers);
    // Calculating players scores and player with more points.
    int score = scoreFor(sender, correct, elapsed);
    // Storing answerMessage in the respective player´s queue.
    storeAnswer(sender, questionId, answerId);
    putScore(sender, score);
    boolean notAllAnswered = !allAnswered();
    boolean isOpponent = !myId.equals(sender);
    // Opponent's answer is only shown once everyone answered
    if (!isOpponent)
    {
      // updating answers
      setAnswerHighlight(answerId, correct);
      if (notAllAnswered == false)
      {
        Integer opAnswer = opponentAnswers.get(questionId);
        boolean opCorrect = currentQuestion.isCorrect(opAnswer);
        // Marking opponent's answer when everyone answered
        setAnswerEnabled(opAnswer, opCorrect);
      }
    }
    else
    {
      if (notAllAnswered == false)
      {
        // Marking opponent's answer when everyone answered
        setAnswerEnabled(answerId, correct);
      }
    }
    // Update ProgressBar´s
    updateScoreBar(answerId, sender, correct);
    // starting Round Info animation
    if (allAnswered())
    {
      DebugLog.info("MultiplayerActivity",
          "Everyone answered, starting EndRound Animation");
      roundAnimator.playEndRound();
    }
    // Only the host starts the next round, and not after level 9, where isGameOver ends the match
    // instead.
    if (isHost && allAnswered() && !isLastLevel())
    {
      startRound();
    }
    if (isGameOver())
    {
      finishGame(2);
    }
  }

  @Override
  public void b(String roomId)
  {
  }

  // Enables or disables the answer buttons
  public void setButtonsEnabled(boolean enabled)
  {
    DebugLog.info("MultiplayerActivity", "setEnabledButtons: " + enabled);
    for (int i = 0; i < answerButtons.size(); i++)
    {
      answerButtons.valueAt(i).setEnabled(enabled);
    }
  }

  /**
   * Matches on the answer id a button currently holds, not on its view id, and returns null when
   * no button matches.
   */
  MultiplayerAnswerButton findAnswerButton(int answerId)
  {
    MultiplayerAnswerButton answerButton = null;
    int buttonsCount = answerButtons.size();
    for (int i = 0; i < buttonsCount; i++)
    {
      answerButton = answerButtons.valueAt(i);
      if (answerButton != null
          && answerButton.getAnswerId() == answerId)
      {
        return answerButton;
      }
    }
    return null;
  }

  /**
   * On success it loads the participants and marks the game as running, which lets the peer-left
   * and disconnect callbacks end or abort it.
   */
  @Override
  public void c(int statusCode, Room room)
  {
    DebugLog.info("MultiplayerActivity", "onRoomConnected(" + statusCode + ", " + room + ")");
    if (statusCode != 0)
    {
      Log.e("MultiplayerActivity", "*** Error: onRoomConnected, status " + statusCode);
      handleNetworkProblem();
    }
    else
    {
      // Load room data
      loadRoom(room);
      gameFinished = false;
    }
  }

  /**
   * Stores the room id, the participant list and this player's participant id, which loadRoom,
   * sendToOpponent and the waiting-room result all depend on.
   */
  @Override
  public void c(Room room)
  {
    // get room ID, participants and my ID:
    DebugLog.info("MultiplayerActivity", "onConnectedToRoom.");
    roomId = room.b();
    participants = room.l();
    myId = room.a(b_2.o.a(getApiClient()));
    DebugLog.info("MultiplayerActivity", "Room ID: " + roomId);
    DebugLog.info("MultiplayerActivity", "My ID " + myId);
    DebugLog.info("MultiplayerActivity", "<< CONNECTED TO ROOM>>");
  }

  @Override
  public void c(Room room, List<String> peers)
  {
  }

  /**
   * Host only. Ready ids are a set, so a repeated READY from the same player counts once, and the
   * round starts when exactly two ids are present.
   */
  void handleReady(PeerMessage peerMessage, String sender)
  {
    DebugLog.info("MultiplayerActivity", "<-- READY_MESSAGE");
    // Mark current user as ready
    markReady(sender);
    // when everyone are ready start game
    if (allReady())
    {
      startRound();
    }
  }

  void markReady(String playerId)
  {
    readyIds.add(playerId);
  }

  /**
   * Linear scan that returns the id of the first question whose level matches, or -1 if none does.
   */
  int questionIdForLevel(int levelId)
  {
    if (questions == null)
    {
      throw new IllegalStateException("Required field not set: mGameQuestions");
    }
    for (int i = 0; i < questions.size(); i++)
    {
      if (levelId == questions.valueAt(i).levelId)
      {
        return questions.valueAt(i).getId();
      }
    }
    return -1;
  }

  /**
   * Unboxes the stored value directly, unlike readScore; its caller runs after putScore for the
   * same player.
   */
  int getScore(String playerId)
  {
    return scores.get(playerId);
  }

  /**
   * Always resets the UI and lets the screen turn off. Only when a room id is set does it ask the
   * client to leave and clear the room, participant and opponent fields, so a second call only
   * resets the UI again.
   */
  void leaveRoom()
  {
    DebugLog.info("MultiplayerActivity", "Leaving room. mRoomId: " + roomId);
    allowScreenOff();
    resetUi();
    if (roomId != null)
    {
      b_2.m.a(getApiClient(), this, roomId);
      roomId = null;
      participants = null;
      localParticipant = null;
      opponentParticipant = null;
    }
  }

  /**
   * Hides the game widgets and zeroes the bars, labels and buttons so the next match starts from a
   * blank screen.
   */
  private void resetUi()
  {
    showScreen(R.id.screen_wait);
    questionFlipper.setVisibility(View.INVISIBLE);
    roundLabel.setVisibility(View.INVISIBLE);
    playerScoreBar.setVisibility(View.INVISIBLE);
    opponentScoreBar.setVisibility(View.INVISIBLE);
    playerScoreBar.setProgress(0);
    opponentScoreBar.setProgress(0);
    infoBox.setVisibility(View.INVISIBLE);
    playerScoreLabel.setText("0");
    opponentScoreLabel.setText("0");
    for (int i = 0, len = answerButtons.size(); i < len; i++)
    {
      answerButtons.valueAt(i).reset();
    }
  }

  /**
   * Stops timers and forgets the room id. If the game was still running and the opponent's status
   * in the room is not 4, it counts as a network problem, and the current score is still recorded
   * and submitted. An opponent with status 4 is left to the peer-left callback.
   */
  @Override
  public void d(Room room)
  {
    DebugLog.info("MultiplayerActivity", "onDisconnectedFromRoom mGameIsFinished: " + gameFinished);
    DebugLog.info("MultiplayerActivity", "onDisconnectedFromRoom mRoomId: " + roomId);
    DebugLog.info("MultiplayerActivity", "onDisconnectedFromRoom mOpponent.getStatus: "
                       + (opponentParticipant != null ? opponentParticipant.b() : null));
    DebugLog.info("MultiplayerActivity", "onDisconnectedFromRoom mOpponent.getStatus: "
                       + (room != null && room.b_(opponentId) != null
                          ? room.b_(opponentId).b() : null));
    stopTimers();
    roomId = null;
    // show error message and return to main screen
    if (!gameFinished)
    {
      // status 4: participant left
      if (room != null && room.b_(opponentId) != null
          && room.b_(opponentId).b() != 4)
      {
        handleNetworkProblem();
        int score = readScore(myId);
        resultsController.recordTime(bestTimeMillis + score);
        submitScore(leaderboardId, bestTimeMillis + score);
      }
    }
  }

  /**
   * Logged as a peer leaving: it ends a running match in my favour through finishGame(3), and
   * after the game has finished it does nothing.
   */
  @Override
  public void d(Room room, List<String> peers)
  {
    DebugLog.info("MultiplayerActivity", "onPeerLeft");
    if (!gameFinished)
    {
      finishGame(3);
    }
  }

  /**
   * Clears every piece of per-match state; it runs before a new room is requested.
   */
  void resetGameState()
  {
    readyIds.clear();
    confirmedIds.clear();
    questions.clear();
    currentQuestion = null;
    levelId = null;
    myAnswers.clear();
    opponentAnswers.clear();
    scores.clear();
  }

  /**
   * Opens the waiting-room screen, whose result returns to onActivityResult under request code
   * 10002.
   */
  void showWaitingRoom(Room room)
  {
    Intent i = b_2.m.a(getApiClient(), room, Integer.MAX_VALUE);
    // waiting room request
    startActivityForResult(i, 10002);
  }

  @Override
  public void e(Room room, List<String> peers)
  {
    DebugLog.debug("MultiplayerActivity", "onPeersConnected: " + peers);
  }

  /**
   * Any missed message ends the match through handleNetworkProblem; for HOST_ID some ids are
   * logged first.
   */
  @Override
  public void onMessageMissed(String message)
  {
    DebugLog.info("MultiplayerActivity", "-MESSAGE MISSED: " + message);
    if (message.equals("HOST_ID_MESSAGE"))
    {
      DebugLog.info("MultiplayerActivity", "mRoomId: " + roomId);
      DebugLog.info("MultiplayerActivity", "mPlayer.getParticipantId: "
                         + localParticipant.i());
      DebugLog.info("MultiplayerActivity", "mOpponent.getParticipantId: "
                         + opponentParticipant.i());
    }
    handleNetworkProblem();
  }

  /**
   * Runs 5600 ms after START_GAME_COMMAND. The buttons stay disabled while the round is drawn and,
   * on level 0, while the intro plays. enableButtonsTask then unlocks them and starts the
   * countdown after getIntroDuration, which is read on every round.
   */
  void startDelayedGame()
  {
    backButtonBlocked = false;
    DebugLog.info("MultiplayerActivity", "mStopBackButton: " + backButtonBlocked);
    DebugLog.debug("MultiplayerActivity", "Game started ...");
    setButtonsEnabled(false);
    // Updating Game Screen
    showScreen(R.id.screen_game);
    // Updating Game Images
    prepareRound();
    // intro on the first round
    if (levelId == 0)
    {
      roundAnimator.playIntro();
      soundPlayer.playIntro();
    }
    long duration = roundAnimator.getIntroDuration();
    DebugLog.debug("MultiplayerActivity", "duration: " + duration);
    handler.postDelayed(enableButtonsTask, duration);
  }

  /**
   * Any participant whose id differs from myId becomes the opponent, so myId must already be set.
   * Both names are truncated to 20 characters plus "...", and playerIds is kept for determineHost.
   */
  void loadRoom(Room room)
  {
    if (room != null)
    {
      participants = room.l();
      playerIds = room.j();
      // Setting current players
      for (Participant p : participants)
      {
        if (!p.i().equals(myId))
        {
          // saving opponent
          opponentParticipant = p;
          opponentId = opponentParticipant.i();
          opponentName = truncateName(opponentParticipant.f());
        }
        else
        {
          // saving myself
          localParticipant = p;
          playerName = truncateName(localParticipant.f());
        }
      }
    }
  }

  @Override
  public void f(Room room, List<String> peers)
  {
    DebugLog.info("MultiplayerActivity", "onPeersDisconnected: " + peers.size());
  }

  @Override
  public void onMessageReceived(String message)
  {
    DebugLog.info("MultiplayerActivity", "-MESSAGE RECEIVED: " + message);
  }

  /**
   * The label shows levelId + 1 for levels 0 to 8, so level 0 reads as round 1, and level 9 shows
   * the last-round text. Answers fill the buttons by SparseArray position, which is ascending view
   * id.
   */
  void prepareRound()
  {
    // Updating round label
    if (levelId != 9)
    {
      roundLabel.setText(String.format(getString(R.string.round_label), (levelId + 1)));
    }
    else
    {
      roundLabel.setText(getString(R.string.last_round_label));
    }
    // Update Question
    questionFlipper.setQuestion(currentQuestion.question);
    // Answer buttons
    for (int i = 0, len = currentQuestion.answers.size(); i < len; i++)
    {
      String answerText = currentQuestion.answers.get(i);
      answerButtons.valueAt(i).reset();
      answerButtons.valueAt(i).setAnswerText(answerText);
    }
    // setting animation info
    roundAnimator.attach(answerButtons);
    roundAnimator.setRoundData(currentQuestion.animationInfo);
  }

  @Override
  public void onMessageAdded(String message)
  {
    DebugLog.info("MultiplayerActivity", "-MESSAGE ADDED: " + message);
  }

  /**
   * Level 9 is the tenth and final round.
   */
  boolean isLastLevel()
  {
    return levelId == 9;
  }

  boolean isGameOver()
  {
    return allAnswered() && isLastLevel();
  }

  /**
   * A match has exactly two players, the host and one peer.
   */
  boolean allReady()
  {
    return readyIds.size() == 2;
  }

  /**
   * Host only: it sends the ten built questions through sendMessage, so the host's own
   * handleInitMessage also runs and marks it ready.
   */
  void sendInitMessage()
  {
    DebugLog.info("MultiplayerActivity", "I'm host");
    ArrayList<InitMessage.QuestionMessage> allQuestions = buildQuestions();
    InitMessage initMessage =
        new InitMessage.Builder().questions(allQuestions).build();
    MessageWrapper messageWrapper =
        MessageWrappers.wrap(new HostMessage.Builder()
            .messageType(HostMessageType.INIT_MESSAGE)
            .initMessage(initMessage).build());
    DebugLog.info("MultiplayerActivity", "--> INIT_MESSAGE");
    sendMessage(messageWrapper);
  }

  // Keep screen on
  void keepScreenOn()
  {
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  // Allow screen to turn off
  void allowScreenOff()
  {
    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
  }

  void showExitPrompt()
  {
    showExitDialog(2, "TAG_EXIT_OR_CANCEL");
  }

  /**
   * Marks the game finished first so later room callbacks do not end it again, then shows the
   * type-3 dialog and leaves the room.
   */
  void handleNetworkProblem()
  {
    DebugLog.info("MultiplayerActivity", "onNetworkingProblem");
    // finishing the game
    gameFinished = true;
    // Connection problem dialog
    showExitDialog(3, "TAG_NETWORK_PROBLEM");
    leaveRoom();
  }

  /**
   * Disables every button before sending, so only one answer goes out per round; stopping the
   * timer keeps onFinish from also sending -1.
   */
  private final class ClickListener implements View.OnClickListener
  {
    @Override
    public void onClick(View view)
    {
      setButtonsEnabled(false);
      soundPlayer.playClick();
      gameTimer.stop();
      Integer answerId =
          ((MultiplayerAnswerButton) view).getAnswerId();
      DebugLog.debug("MultiplayerActivity", "Answer Button Clicked, answerId: " + answerId
                          + " questionId: " + currentQuestion.getId());
      sendAnswer(answerId);
    }
  }

  private ClickListener answerClickListener = new ClickListener();

  /**
   * onFinish is the timeout path: it sends -1 so the opponent still receives an answer for the
   * round. onTick plays the tick sound only while elapsed is between 7000 inclusive and 7025
   * exclusive.
   */
  CountdownTimer.CountdownListener timerListener = new CountdownTimer.CountdownListener()
  {
    @Override
    public void onStart()
    {
      DebugLog.debug("MultiplayerActivity", "GameTimer started");
      gameTimerView.start();
    }

    @Override
    public void onTick(long elapsed)
    {
      if (elapsed >= 7000L && elapsed < 7025L)
      {
        soundPlayer.playTick();
      }
    }

    @Override
    public void onStop()
    {
      DebugLog.debug("MultiplayerActivity", "GameTimer stopped");
      gameTimerView.stop();
    }

    @Override
    public void onFinish()
    {
      DebugLog.debug("MultiplayerActivity", "GameTimer finished, NO_ANSWER_ID, questionId:"
                          + currentQuestion.getId());
      setButtonsEnabled(false);
      gameTimerView.stop();
      sendAnswer(-1);
    }

    @Override
    public void onCancel()
    {
      DebugLog.debug("MultiplayerActivity", "GameTimer canceled");
      gameTimerView.stop();
    }
  };
}
