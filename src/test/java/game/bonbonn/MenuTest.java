/*
 * Drives the title and menu screens the way the emulator would, with Phone sending key presses,
 * list choices and commands straight to the canvas. Phone's shown() waits on the display's event
 * queue before reading the current screen. Each test begins on the title. Screens are compared
 * either by identity with the canvas or by the canvas's currentmenu field against its constants.
 */
package game.bonbonn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/** Jobs 1, 2, 8, 9, 10 and 12: the title and the screens of the menu. */
public class MenuTest {

    /**
     * Every test opens on the title, whatever screen the previous test ended on.
     */
    @Before
    public void onTitle() {
        Phone.title();
    }

    @Test
    public void theEmulatorStartsOnTheTitle() {
        // midlet() starts the headless emulator only when no BonGame is running. atStart and
        // screenAtStart were recorded at that start, so this holds whichever test ran first.
        Phone.midlet();
        assertSame(Phone.canvas(), Phone.atStart);
        assertEquals(Phone.number("TITLE"), Phone.screenAtStart);
    }

    @Test
    public void leftSoftKeyOpensTheMenuAndBackReturnsToTheTitle() {
        // LEFT is −6, the code of KEY_SOFTKEY1 in the FullCanvas stub.
        Phone.key(Phone.LEFT);
        List menu = (List) Phone.shown();
        assertEquals(6, menu.size());
        assertEquals("New Game", menu.getString(0));
        assertEquals("Exit", menu.getString(5));

        // command() sends a fresh Command carrying only the label "Back", then releases the left
        // soft key if the canvas is shown.
        Phone.command("Back");
        assertSame(Phone.canvas(), Phone.shown());
        assertEquals(Phone.number("TITLE"), Phone.screen());
    }

    @Test
    public void highScoresStayUntilAKeyThenTheTitle() {
        // The SELECT code (−5) on the title also opens the menu list. Index 1 opens the high
        // scores.
        Phone.key(Phone.SELECT);
        Phone.choose(1);
        assertSame(Phone.canvas(), Phone.shown());
        assertEquals(Phone.number("RANKING"), Phone.screen());

        // Any key leaves the table. Key 5 is an arbitrary choice.
        Phone.key(Canvas.KEY_NUM5);
        assertEquals(Phone.number("TITLE"), Phone.screen());
    }

    @Test
    public void settingsCycleTheSoundAndToggleTheVibration() throws Exception {
        Phone.key(Phone.LEFT);
        Phone.choose(2);
        // The sound setting starts at Medium. Each choice of entry 0 steps High, Low, Medium, so
        // three steps leave it as it began for later tests.
        assertEquals("Sound Medium", ((List) Phone.shown()).getString(0));
        String[] names = {"High", "Low", "Medium"};
        String[] lengths = {"430 ms", "110 ms", "320 ms"};
        for (int i = 0; i < 3; i++) {
            Phone.choose(0);
            assertEquals("Sound " + names[i], ((List) Phone.shown()).getString(0));
            // The Sound stub prints "tone <freq> Hz <duration> ms". The tone length is what tells
            // the settings apart: 430, 110 and 320 ms.
            assertTrue(Phone.output(() -> Phone.call("playCorrectSound")).contains("784 Hz " + lengths[i]));
        }
        // Two toggles end with vibration on, which PlayTest's fake-hit check relies on.
        Phone.choose(1);
        assertEquals("Vibrate Off", ((List) Phone.shown()).getString(1));
        assertFalse(Phone.canvas().vibrate);
        Phone.choose(1);
        assertEquals("Vibrate On", ((List) Phone.shown()).getString(1));
        assertTrue(Phone.canvas().vibrate);
    }

    @Test
    public void helpAndAboutShowTheirTextsAndBackReturnsToTheMenu() {
        Phone.key(Phone.LEFT);
        Phone.choose(3);
        // text() reads the first item of the shown Form as a StringItem.
        assertTrue(text().startsWith("[1] - [9]"));
        Phone.command("Back");
        assertEquals(Phone.number("MENUPAGE"), Phone.screen());

        Phone.choose(4);
        assertTrue(text().startsWith("Finding Bon Bonn"));
        // Back from About lands on the menu list, which is checked by its fourth entry reading
        // Help.
        Phone.command("Back");
        assertEquals("Help", ((List) Phone.shown()).getString(3));
    }

    private static String text() {
        return ((StringItem) ((Form) Phone.shown()).get(0)).getText();
    }

    @Test
    public void exitInTheMenuAndTheRightSoftKeyOnTheTitleEndTheMidlet() {
        BonGame game = Phone.midlet();
        Phone.key(Phone.LEFT);
        Phone.choose(5);
        // The MIDlet has ended once the emulator's current MIDlet is no longer this game.
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());

        game = Phone.midlet();
        Phone.key(Phone.RIGHT);
        assertNotSame(game, MIDletBridge.getCurrentMIDlet());
        // Starts the game again so later tests find a running MIDlet.
        Phone.midlet();
    }
}
