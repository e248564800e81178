/*
 * Checks the tick rules of a single DispObject (frame stepping, running out of lifetime, ending a
 * one-shot animation and the periodic move flag) and how many fake items the canvas lets onto the
 * nine-cell grid. Each test first resets the shared emulator's canvas to the title through Phone,
 * then drives the static grid BonGameCanvas.dObject directly.
 */
package game.bonbonn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** The rules that play rests on: an item's ticks, and which items the grid gets. */
public class ItemRulesTest {

    /**
     * Runs before every test, so level_ and the static grid start from what reStartGame leaves,
     * whatever an earlier test did.
     */
    @Before
    public void onTitle() {
        Phone.title(); // the game thread leaves the grid alone here
    }

    /**
     * The fixed arguments give an animation that wraps after two frames, as the first test shows.
     * Only lifetime, status and nofCh vary between tests.
     */
    private static DispObject item(int lifetime, int status, int nofCh) {
        return new DispObject(null, 10, 10, 2, 0, 0, lifetime, 1, status, nofCh, 1, false);
    }

    private static void tick(DispObject o, int times) {
        for (int i = 0; i < times; i++)
            o.advanceCounter();
    }

    @Test
    public void advanceCounterRunsOutLoopsOrEndsAnAnimation() {
        // Lifetime 3 with status 1 traces as: tick 1 gives frame 1, tick 2 wraps to frame 0, tick
        // 3 sets status 0.
        DispObject o = item(3, 1, -1);
        tick(o, 1);
        assertEquals(1, o.getCurrentFrame());
        tick(o, 1);
        assertEquals(0, o.getCurrentFrame()); // a looping one wraps to frame 0
        assertEquals(1, o.getStatus());
        tick(o, 1);
        assertEquals(0, o.getStatus()); // the lifetime ran out

        // Status 2 dies on its second tick, long before lifetime 100 runs out, so the end of the
        // animation decides here.
        o = item(100, 2, -1);
        tick(o, 1);
        assertEquals(2, o.getStatus());
        tick(o, 1);
        assertEquals(0, o.getStatus()); // a one-shot dies after its last frame

        o = new DispObject();
        tick(o, 5);
        assertEquals(-1, o.getStatus()); // inactive stays frozen
        assertEquals(1, o.getLifeTime());
        assertEquals(0, o.getCurrentFrame());
    }

    @Test
    public void theMoveFlagComesEvery38TicksAtMostNofChTimes() {
        // With nofCh 1 the flag first rises on tick 38. Tick 37 is not enough.
        DispObject o = item(1000, 1, 1);
        tick(o, 37);
        assertFalse(o.getChange());
        tick(o, 1);
        assertTrue(o.getChange());
        // The flag is cleared so the next check shows whether the counter raises it again. With
        // nofCh 1 a second rise is not allowed.
        o.setChange(false);
        tick(o, 38);
        assertFalse(o.getChange());
    }

    /**
     * Cells 1 to 9 are the grid. Index 0 is not counted.
     */
    private static int fakes() {
        int n = 0;
        for (int cell = 1; cell <= 9; cell++)
            if (BonGameCanvas.dObject[cell].isFake())
                n++;
        return n;
    }

    @Test
    public void fakesAllowedGrowByOneEveryFourLevels() {
        // The pairs fit 1 + (level − 1) / 4 in integer division. For example, level 8 gives 1 + 7
        // / 4 = 2.
        int[] levels = {1, 4, 5, 8, 9};
        int[] allowed = {1, 1, 2, 2, 3};
        for (int i = 0; i < levels.length; i++) {
            Phone.title();
            // Reset to 0 so that the check below shows genFakeItem itself raised it to the level's
            // allowance.
            Phone.field("max_fake_items", Integer.valueOf(0));
            BonGameCanvas.level_ = levels[i];
            // Five calls is more than the largest allowance here (3), so the count shows the cap
            // rather than the number of calls.
            for (int j = 0; j < 5; j++)
                Phone.canvas().genFakeItem();
            assertEquals(allowed[i], fakes());
            assertEquals(allowed[i], Phone.number("max_fake_items"));
        }
    }

    @Test
    public void aFakeIsNeverTheCurrentOrNextTarget() {
        for (int k = 1; k <= 7; k++) {
            Phone.title();
            BonGameCanvas._target_item[0] = k;
            // The next target wraps 7 around to 1. For example, k = 7 makes the targets 7 and 1.
            BonGameCanvas._target_item[1] = k % 7 + 1;
            // Phone.call invokes every declared canvas method of that name, private ones included,
            // with Boolean.TRUE as the argument.
            Phone.call("ItemProduce", Boolean.TRUE);
            for (int cell = 1; cell <= 9; cell++) {
                DispObject o = BonGameCanvas.dObject[cell];
                // Status 1 marks a live item. Every live one here must be a fake carrying neither
                // target.
                if (o.getStatus() == 1) {
                    assertTrue(o.isFake());
                    assertTrue(o.getItem() != k && o.getItem() != k % 7 + 1);
                }
            }
        }
    }
}
