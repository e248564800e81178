/*
 * Plays real rounds while the canvas's own game thread runs. Each test starts a new game from the
 * menu and waits for the GAMING screen. Helpers poll the static grid for a live real or fake item,
 * press that cell's number key and capture what the sound and vibration stubs print. Scores,
 * lives, the timer and screens are then read back through Phone's reflective accessors, and
 * Phone.await polls the screen for transitions the thread makes.
 */
package game.bonbonn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** Jobs 3, 4, 5, 6, 11 and 13: play on the grid, run by the canvas's game thread. */
public class PlayTest {

    /**
     * Opens the menu with the left soft key, picks New Game at index 0, then waits up to ten
     * seconds for the game thread to reach play.
     */
    @Before
    public void newGame() throws Exception {
        Phone.title();
        Phone.key(Phone.LEFT);
        Phone.choose(0);
        Phone.await("GAMING");
    }

    /** Waits for a live item, real or fake, in a cell other than {@code other}; returns the cell. */
    private static int live(boolean fake, int other) throws InterruptedException {
        // Polls 200 times at 20 ms, so about four seconds. Pass 0 as other when no cell is to be
        // skipped, since cells start at 1.
        for (int i = 0; i < 200; i++) {
            for (int cell = 1; cell <= 9; cell++) {
                DispObject o = BonGameCanvas.dObject[cell];
                if (o.getStatus() == 1 && o.isFake() == fake && cell != other)
                    return cell;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no live " + (fake ? "fake" : "target"));
    }

    /** Presses the number key of a live item's cell and returns what the phone did. */
    private static String hit(boolean fake) throws InterruptedException {
        int cell = live(fake, 0);
        // The MIDP number key codes are consecutive, so cell 7 is pressed as KEY_NUM0 + 7, which
        // is KEY_NUM7.
        return Phone.output(() -> Phone.key(Canvas.KEY_NUM0 + cell));
    }

    @Test
    public void newGameReachesPlayOnLevelOne() throws Exception {
        // Level 1 should show both kinds of item and four targets in 1..8. The timer may already
        // have counted down from 30.
        assertEquals(1, BonGameCanvas.level_);
        live(false, 0);
        live(true, 0);
        for (int i = 0; i < 4; i++)
            assertTrue(BonGameCanvas._target_item[i] >= 1 && BonGameCanvas._target_item[i] <= 8);
        assertEquals(3, Phone.number("player_life"));
        assertTrue(Phone.number("timer") <= 30);
    }

    @Test
    public void aHeldKeyOutlinesItsCellUntilReleased() {
        // field() hands back the canvas's own array, so the writes made by press and release show
        // through held.
        int[] held = (int[]) Phone.field("_key_pressed");
        Phone.canvas().keyPressed(Canvas.KEY_NUM7);
        assertEquals(1, held[7]);
        Phone.canvas().keyReleased(Canvas.KEY_NUM7);
        assertEquals(0, held[7]);
    }

    @Test
    public void hittingTheTargetScoresAndCountsAHit() throws Exception {
        // A target hit gives the 784 Hz tone, 10 points and one counted hit, and costs no life.
        String phone = hit(false);
        assertTrue(phone.contains("tone 784 Hz"));
        assertEquals(10, Phone.number("_score"));
        assertEquals(1, Phone.number("counthit"));
        assertEquals(3, Phone.number("player_life"));
    }

    @Test
    public void hittingAFakeCostsALifeAndVibratesOnlyWhenOn() throws Exception {
        // A fake gives the 523 Hz tone, prints the vibra line and costs a life (3 to 2). It adds
        // no score.
        String phone = hit(true);
        assertTrue(phone.contains("tone 523 Hz"));
        assertTrue(phone.contains("vibra"));
        assertEquals(2, Phone.number("player_life"));

        Phone.canvas().vibrate = false;
        try {
            phone = hit(true);
        } finally {
            // Restored in finally so that later tests get vibration even when the second hit
            // fails.
            Phone.canvas().vibrate = true;
        }
        assertTrue(phone.contains("tone 523 Hz"));
        assertFalse(phone.contains("vibra"));
        assertEquals(1, Phone.number("player_life"));
        assertEquals(0, Phone.number("_score"));
    }

    @Test
    public void tenHitsEndTheLevelWithItsBonus() throws Exception {
        for (int i = 0; i < 10; i++) {
            hit(false);
            // Gives the game thread time to act between presses.
            Thread.sleep(60);
        }
        Phone.await("LEVEL_UP_BAN");
        // The bonus is read on the level-up screen before it changes: lives × 50 + timer × 10. For
        // example, 3 lives and 20 s left give 150 + 200 = 350.
        int bonus = Phone.number("player_life") * 50 + Phone.number("timer") * 10;
        Phone.await("START_BAN");
        assertEquals(2, BonGameCanvas.level_);
        // Ten target hits at 10 points each make 100, plus the bonus.
        assertEquals(100 + bonus, Phone.number("_score"));
        Phone.await("GAMING");
        // A new level starts with the hit count at 0 and a full 30 on the timer.
        assertEquals(0, Phone.number("counthit"));
        assertEquals(30, Phone.number("timer"));
    }

    @Test
    public void losingTheThirdLifeOrTheTimeEndsTheGame() throws Exception {
        // Three fake hits take the game from three lives to LOSE.
        for (int i = 0; i < 3; i++)
            hit(true);
        Phone.await("LOSE");

        newGame();
        // A timer forced to 0 must also end the game.
        Phone.field("timer", Integer.valueOf(0));
        Phone.await("LOSE");

        newGame();
        BonGameCanvas.level_ = 5; // two fakes at a time, both hit at once with the last life
        // The inner call finds one live fake. The outer call waits for a second fake in a
        // different cell.
        live(true, live(true, 0));
        Phone.field("player_life", Integer.valueOf(1));
        hit(true);
        hit(true);
        Phone.await("LOSE");
    }

    @Test
    public void rightSoftKeyAsksQuitNoPlaysOnYesReturnsToTheTitle() throws Exception {
        // A hit first makes the score non-zero, so the reset to 0 after Yes is visible.
        hit(false);
        Phone.key(Phone.RIGHT);
        assertEquals(Phone.number("PAUSE"), Phone.screen());
        // A second right soft key on the Quit? screen (PAUSE) answers No and resumes play.
        Phone.key(Phone.RIGHT);
        assertEquals(Phone.number("GAMING"), Phone.screen());

        Phone.key(Phone.RIGHT);
        // Right then left answers Yes, which returns to the title with level and score reset.
        Phone.key(Phone.LEFT);
        assertEquals(Phone.number("TITLE"), Phone.screen());
        assertEquals(0, BonGameCanvas.level_);
        assertEquals(0, Phone.number("_score"));
    }

    @Test
    public void pauseAppStopsPlayAndStartAppShowsAFreshTitle() throws Exception {
        hit(false);
        BonGameCanvas old = Phone.canvas();
        // pauseApp must mark the running canvas as paused.
        Phone.midlet().pauseApp();
        assertTrue(old.isPaused());

        // startApp builds a new canvas and shows it on the title with level 0 and score 0.
        Phone.midlet().startApp();
        assertNotSame(old, Phone.canvas());
        assertSame(Phone.canvas(), Phone.shown());
        assertEquals(Phone.number("TITLE"), Phone.screen());
        assertEquals(0, BonGameCanvas.level_);
        assertEquals(0, Phone.number("_score"));
    }
}
