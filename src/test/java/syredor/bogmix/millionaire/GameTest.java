/*
 * Robolectric tests for the activity game, which read and click its public fields directly:
 * buttonA to buttonD, verno, Vopros, SOUND, ZVYK, Dengi, Pods50, Zal and Zvonok. Results are
 * checked through the last row of the "money" and "zvyki" tables read through Db, through started
 * intents, and through the drawables behind views. Time moves in one-second looper steps, so
 * reveals and closes happen at known seconds after a click.
 */
package syredor.bogmix.millionaire;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;

import com.veldenex.millionaire.ui.AudienceActivity;
import com.veldenex.millionaire.ui.GameOverActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * Each call builds a fresh activity, but the stored rows remain, which the sound and money
     * test relies on across two starts.
     */
    private static game start() {
        return Robolectric.buildActivity(game.class,
                new Intent(RuntimeEnvironment.getApplication(), game.class)).setup().get();
    }

    private static Button answer(game g, int n) {
        // n is 1-based, so 1 gives buttonA and 4 gives buttonD.
        return new Button[] {g.buttonA, g.buttonB, g.buttonC, g.buttonD}[n - 1];
    }

    /** Clicks the right answer, or the one after it, and waits for the reveal and the next step. */
    private static void play(game g, boolean right, int seconds) {
        // g.verno is the 1-based right place. The wrong pick is the next place round, so 4 gives 1
        // and 2 gives 3.
        answer(g, right ? g.verno : g.verno % 4 + 1).performClick();
        waitSeconds(seconds);
    }

    /** idleFor moves the clock first and then runs what is due, so the timers are stepped through. */
    private static void waitSeconds(int seconds) {
        // The initial idle() runs tasks already due before any time passes.
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < seconds; i++) shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static int background(game g, String id) {
        View v = g.findViewById(g.getResources().getIdentifier(id, "id", g.getPackageName()));
        // Returns the drawable resource the background was created from, so backgrounds can be
        // compared by resource id.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    private static String lastRow(String column) {
        SQLiteDatabase db = new Db(RuntimeEnvironment.getApplication()).getReadableDatabase();
        // Ordered by _id, so moveToLast reads the newest row of the table.
        Cursor c = db.query("money", new String[] {column}, null, null, null, null, "_id");
        c.moveToLast();
        String value = c.getString(0);
        c.close();
        db.close();
        return value;
    }

    @Test
    public void fifteenRightAnswersClimbTheLadderAndWinTheTopPrize() throws Exception {
        game g = start();
        for (int lvl = 1; lvl <= 15; lvl++) {
            String entry = null;
            // Reads the static String[] field VOPROSI1 to VOPROSI15 of jedi by reflection and
            // takes the entry that begins with the shown question followed by "#@". The part after
            // "#@" is the right answer, expected on the button at verno.
            for (String e : (String[]) jedi.class.getField("VOPROSI" + lvl).get(null)) {
                if (e.startsWith(g.Vopros.getText() + "#@")) entry = e;
            }
            assertNotNull("level " + lvl + " asks its own question", entry);
            assertEquals("ABCD".charAt(g.verno - 1) + ": " + entry.split("#@")[1], answer(g, g.verno).getText().toString());
            // The current level's view "money(lvl-1)n" shows t1, and the level just passed shows
            // t2. At level 3, for example, money2n shows t1 and money1 shows t2, while at level 2
            // the passed view is "money".
            assertEquals(R.drawable.t1, background(g, "money" + (lvl - 1) + "n"));
            if (lvl > 1) assertEquals(R.drawable.t2, background(g, lvl == 2 ? "money" : "money" + (lvl - 2)));
            play(g, true, 3);
        }
        // After the 15th answer, 1000000 is stored, GameOverActivity receives it as a string
        // extra, and the game finishes.
        assertEquals("1000000", lastRow("money"));
        Intent end = shadowOf(g).getNextStartedActivity();
        assertEquals(GameOverActivity.class.getName(), end.getComponent().getClassName());
        assertEquals("1000000", end.getStringExtra("com.veldenex.millionaire.EXTRA_WON_AMOUNT"));
        assertTrue(g.isFinishing());
    }

    @Test
    public void wrongAnswerRevealsTheRightOneKeepsTheSafeSumAndCloses() {
        game g = start();
        for (int i = 0; i < 5; i++) play(g, true, 3);
        int right = g.verno, wrong = right % 4 + 1;
        // After five right answers, a wrong one stores the 1000 already reached and marks the
        // right button but1 and the wrong one but2. The activity stays open two seconds after the
        // click, finishes on the third, and starts nothing.
        play(g, false, 2);
        assertEquals("1000", lastRow("money"));
        assertEquals(R.drawable.but1, shadowOf(answer(g, right).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.but2, shadowOf(answer(g, wrong).getBackground()).getCreatedFromResId());
        assertFalse(g.isFinishing());
        waitSeconds(1);
        assertTrue(g.isFinishing());
        assertNull(shadowOf(g).getNextStartedActivity());
    }

    @Test
    public void takenMoneyAddsUpAndTheSoundChoiceCarriesOver() {
        game g = start();
        // SOUND starts at 1, and clicking ZVYK stores "false", which the next start reads as SOUND
        // 0 with the zvykoff background.
        assertEquals(1, g.SOUND);
        g.ZVYK.performClick();
        assertEquals("false", lastRow("zvyki"));
        play(g, true, 3);
        play(g, true, 3);
        // Taking the money after two right answers stores 200. The next game's one right answer
        // then adds 100, giving 300.
        g.Dengi.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("200", lastRow("money"));
        assertTrue(g.isFinishing());

        game next = start();
        assertEquals(0, next.SOUND);
        assertEquals(R.drawable.zvykoff, shadowOf(next.ZVYK.getBackground()).getCreatedFromResId());
        play(next, true, 3);
        next.Dengi.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("300", lastRow("money"));
    }

    @Test
    public void lifelinesHideTwoWrongAnswersAndOpenTheirScreensWithTheRightOne() {
        game g = null;
        // 50:50 draws at random: a few games make a slip in skipping the right answer show.
        for (int game = 0; game < 6; game++) {
            g = start();
            g.Pods50.performClick();
            int hidden = 0;
            for (int n = 1; n <= 4; n++) {
                if (answer(g, n).getVisibility() == View.INVISIBLE) hidden++;
            }
            assertEquals(2, hidden);
            assertEquals(View.VISIBLE, answer(g, g.verno).getVisibility());
            assertFalse(g.Pods50.isEnabled());
        }

        play(g, true, 3);

        // The audience screen gets the right place as a 0-based index, while zvonok gets the
        // 1-based verno. Once both are used, both are disabled.
        g.Zal.performClick();
        Intent audience = shadowOf(g).getNextStartedActivity();
        assertEquals(AudienceActivity.class.getName(), audience.getComponent().getClassName());
        assertEquals(g.verno - 1, audience.getIntExtra("com.veldenex.millionaire.EXTRA_CORRECT_ANSWER_INDEX", -1));
        assertEquals(1, audience.getIntExtra("com.veldenex.millionaire.EXTRA_LEVEL_INDEX", -1));

        g.Zvonok.performClick();
        Intent friend = shadowOf(g).getNextStartedActivity();
        assertEquals(zvonok.class.getName(), friend.getComponent().getClassName());
        assertEquals(g.verno, friend.getIntExtra(zvonok.EXT_NUM, -1));
        assertFalse(g.Zal.isEnabled() || g.Zvonok.isEnabled());
    }
}
