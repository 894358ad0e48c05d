/*
 * Robolectric tests for two screens: zvonok, tried once with each of its four friend buttons, and
 * Rules. Each friend is a fresh zvonok told through EXT_NUM that the third answer, C, is right.
 * Its reply must match that friend's sureness value, and cancel must close the screen. Rules must
 * show R.string.old_rules in the American-Retro.ttf font.
 */
package syredor.bogmix.millionaire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    @Test
    public void eachFriendRepliesAboutTheRightLetterAloneAndCancelCloses() {
        for (int friend = 0; friend < 4; friend++) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), zvonok.class)
                    .putExtra(zvonok.EXT_NUM, 3);
            zvonok z = Robolectric.buildActivity(zvonok.class, intent).setup().get();
            Button[] friends = {z.NASTYA, z.ROMAN, z.VOVA, z.OLYA};
            // Each friend's sureness is read from the lowercase field that matches its button, in
            // the same order.
            int[] sureness = {z.nastya, z.roman, z.vova, z.olya};
            friends[friend].performClick();

            for (int other = 0; other < 4; other++) {
                // After a click, only the chosen friend's button stays VISIBLE, the others are
                // GONE, and otvet shows the reply.
                assertEquals(other == friend ? View.VISIBLE : View.GONE, friends[other].getVisibility());
            }
            assertEquals(View.VISIBLE, z.otvet.getVisibility());
            String reply = z.otvet.getText().toString();
            assertTrue(reply.length() > 0);
            // Only a friend who does not know (0) leaves out the right letter, C for the third answer.
            assertEquals(reply, sureness[friend] != 0, reply.contains("C"));
            // With sureness 1 or 2, the reply also names NEYV, which must be a letter other than
            // C.
            if (sureness[friend] == 1 || sureness[friend] == 2) {
                assertTrue(reply, !z.NEYV.equals("C") && reply.contains(z.NEYV));
            }
            // Cancel finishes the screen whichever friend was chosen.
            z.cancel.performClick();
            assertTrue(z.isFinishing());
        }
    }

    @Test
    public void rulesShowTheirTextInTheirFont() {
        Rules r = Robolectric.setupActivity(Rules.class);
        assertEquals(r.getString(R.string.old_rules), r.rules.getText().toString());
        // The family name comes from the typeface's font description, so the font must be built
        // from that asset file.
        assertEquals("American-Retro.ttf", shadowOf(r.rules.getTypeface()).getFontDescription().getFamilyName());
    }
}
