/*
 * Tests the high-score table kept in the record store "FBB", which is deleted before each test.
 * storeRankingList writes entries, getRankingList reads back at most five in rank order,
 * formatRank splits one stored row into four fields and qualifiesForRanking decides whether a
 * score enters the table. gameOver forces the LOSE screen with a given score, so a soft key then
 * leads either to name entry or straight to the table.
 */
package game.bonbonn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

/** Job 7 and the high-score rules it rests on: record store "FBB", five ranks. */
public class RankingTest {

    /**
     * Taken after the title reset so it is the canvas currently shown.
     */
    private BonGameCanvas canvas;

    @Before
    public void emptyStoreOnTitle() throws Exception {
        Phone.title();
        canvas = Phone.canvas();
        // Deleting fails when no store exists yet, as on a first run. That failure is ignored.
        try {
            RecordStore.deleteRecordStore("FBB");
        } catch (Exception none) {
        }
    }

    /**
     * Sets score, level and screen by reflection instead of playing. Level 3 reappears as the last
     * field of the stored row.
     */
    private void gameOver(int score) {
        Phone.field("_score", Integer.valueOf(score));
        BonGameCanvas.level_ = 3;
        Phone.field("currentmenu", Integer.valueOf(Phone.number("LOSE")));
    }

    /**
     * Each entry is named "P" plus its score. The stored form "500|0|P500|1" shows 0 and 1 as the
     * second and fourth fields.
     */
    private void store(int... scores) {
        for (int i = 0; i < scores.length; i++)
            canvas.storeRankingList(("P" + scores[i]).getBytes(), scores[i], 0, 1);
    }

    @Test
    public void aTopFiveScoreAsksForANameAndStoresItInItsRank() throws Exception {
        // 120 lies between the two stored scores, so the left soft key asks for a name. OK is
        // followed by the right soft key's release, as the emulator does.
        store(300, 100);
        gameOver(120);
        Phone.key(Phone.LEFT);
        TextBox box = (TextBox) Phone.shown();
        box.setString("Ann");
        canvas.commandAction(canvas.okCommand, box);
        canvas.keyReleased(Phone.RIGHT);
        assertSame(canvas, Phone.shown());
        assertEquals(Phone.number("RANKING"), Phone.screen());

        Phone.title();
        RecordStore store = RecordStore.openRecordStore("FBB", false);
        boolean found = false;
        // Record ids run from 1 up to one below getNextRecordID(). The expected row leads with 2,
        // the place 120 takes below 300.
        for (int id = 1; id <= store.getNextRecordID() - 1; id++)
            found |= new String(store.getRecord(id)).equals("2:120|0|Ann|3");
        store.closeRecordStore();
        assertTrue(found);
    }

    @Test
    public void aScoreBelowAllFiveShowsTheTableAtOnce() {
        // All five stored scores beat 99, so the right soft key goes straight to the table.
        store(500, 400, 300, 200, 100);
        gameOver(99);
        Phone.key(Phone.RIGHT);
        assertSame(canvas, Phone.shown());
        assertEquals(Phone.number("RANKING"), Phone.screen());
    }

    @Test
    public void formatRankSplitsFourFields() {
        // A row splits on '|'. An empty third field stays "", and a three-field row leaves the
        // last two fields null. An empty or missing first or second field gives null.
        assertArrayEquals(new String[] {"120", "0", "Ann", "3"}, canvas.formatRank("120|0|Ann|3"));
        assertArrayEquals(new String[] {"120", "0", "", "1"}, canvas.formatRank("120|0||1"));
        assertArrayEquals(new String[] {"120", "0", null, null}, canvas.formatRank("120|0|Ann"));
        assertNull(canvas.formatRank("120"));
        assertNull(canvas.formatRank("|0|Ann|3"));
        assertNull(canvas.formatRank("120|"));
        assertNull(canvas.formatRank(""));
    }

    @Test
    public void anEmptyNameIsDrawnWithTheRowsBelowIt() {
        store(300, 200, 100);
        canvas.storeRankingList(new byte[0], 250, 0, 1);
        Graphics g = Image.createImage(176, 208).getGraphics();
        // The empty name sits at rank 2, above the 200 and 100 rows. Drawing on an off-screen
        // 176×208 image must print nothing to standard output.
        assertEquals("", Phone.output(() -> canvas.drawRanking(g)));
    }

    @Test
    public void storedScoresKeepTheTopFiveInRankOrder() throws Exception {
        // Six stores keep five rows. Both 300s stay and 100 drops out.
        store(100, 300, 200, 400, 500, 300);
        String[] list = canvas.getRankingList();
        assertArrayEquals(new String[] {"500|0|P500|1", "400|0|P400|1", "300|0|P300|1",
                "300|0|P300|1", "200|0|P200|1"}, list);

        // The new 400 ranks ahead of the older 400, pushing 200 out, so index 4 holds a 300.
        canvas.storeRankingList("New".getBytes(), 400, 0, 2);
        list = canvas.getRankingList();
        assertEquals("400|0|New|2", list[1]);
        assertEquals("400|0|P400|1", list[2]);
        assertEquals("300|0|P300|1", list[4]);

        RecordStore store = RecordStore.openRecordStore("FBB", false);
        assertEquals(5, store.getNumRecords());
        store.closeRecordStore();
    }

    @Test
    public void aScoreQualifiesWhenItIsTheLowestStoredScoreOrMore() {
        store(500, 400, 300, 200, 100);
        // Equal to the lowest stored score (100) qualifies. 99 does not.
        assertTrue(canvas.qualifiesForRanking(100));
        assertTrue(canvas.qualifiesForRanking(1000));
        assertFalse(canvas.qualifiesForRanking(99));
    }
}
