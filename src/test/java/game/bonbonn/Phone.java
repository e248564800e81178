package game.bonbonn;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Drives the game as the emulator does: one headless emulator serves the whole run. */
class Phone {

    /**
     * The soft key codes, the same as KEY_SOFTKEY1, 2 and 3 of FullCanvas.
     */
    static final int LEFT = -6, RIGHT = -7, SELECT = -5;

    /** What the emulator showed, and the canvas's screen, right after it started the MIDlet. */
    static Displayable atStart;

    static int screenAtStart;

    static BonGame midlet() {
        // Starts the emulator only when no BonGame is current: once per run, and again after a
        // test ends the MIDlet.
        if (!(MIDletBridge.getCurrentMIDlet() instanceof BonGame)) {
            Headless.main(new String[] {"--appclassloader", "system", "game.bonbonn.BonGame"});
            atStart = shown();
            screenAtStart = screen();
        }
        return (BonGame) MIDletBridge.getCurrentMIDlet();
    }

    static BonGameCanvas canvas() {
        return midlet().canvas;
    }

    /** The screen shown once the emulator's event queue has shown what it was given. */
    static Displayable shown() {
        if (!(MIDletBridge.getCurrentMIDlet() instanceof BonGame))
            return null; // the MIDlet has ended
        Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
        // callSerially runs after the events already queued, so once it has run, earlier
        // setCurrent calls have taken effect.
        CountDownLatch done = new CountDownLatch(1);
        display.callSerially(done::countDown);
        try {
            // After two seconds it returns whatever is current; a timeout does not fail.
            done.await(2, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        return display.getCurrent();
    }

    /** Back to the title with a new game's state, as Yes on Quit? does. */
    static void title() {
        canvas().reStartGame();
        Display.getDisplay(midlet()).setCurrent(canvas());
        shown(); // no paint of the screen before is still running
    }

    /** A key pressed and released on what is shown. */
    static void key(int code) {
        // Press then release, so no key is left held for the next step.
        canvas().keyPressed(code);
        canvas().keyReleased(code);
    }

    /** Chooses an item of the list shown with a soft key, then hands that key's release on. */
    static void choose(int index) {
        List list = (List) shown();
        list.setSelectedIndex(index, true);
        act(List.SELECT_COMMAND, RIGHT);
    }

    /** The command of that label on the screen shown, then the release of its soft key. */
    static void command(String label) {
        act(new Command(label, 0, 0), LEFT);
    }

    /** As the emulator: the command when the soft key goes down, its release to what is shown then. */
    private static void act(Command c, int softKey) {
        // The canvas is the listener for every screen, so it gets the command whatever is shown.
        canvas().commandAction(c, shown());
        // Only the canvas takes key events, so the release goes nowhere when another screen is
        // shown.
        if (shown() == canvas())
            canvas().keyReleased(softKey);
    }

    /** An int field of the canvas: a screen's constant (TITLE, GAMING, ...), a count, the score. */
    static int number(String name) {
        // Throws ClassCastException if the field is not an int.
        return ((Integer) field(name)).intValue();
    }

    /** The screen the canvas is on. */
    static int screen() {
        return number("currentmenu");
    }

    /** A field of the canvas, private ones included; with a value, sets it first. */
    static Object field(String name, Object... value) {
        try {
            // Only fields declared in BonGameCanvas itself, not inherited ones.
            Field f = BonGameCanvas.class.getDeclaredField(name);
            f.setAccessible(true);
            if (value.length > 0)
                f.set(canvas(), value[0]);
            return f.get(canvas());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Calls a method of the canvas, private ones included. */
    static void call(String name, Object... args) {
        try {
            // Invokes every method of that name with the same arguments. If no method has that
            // name, nothing happens.
            for (Method m : BonGameCanvas.class.getDeclaredMethods())
                if (m.getName().equals(name)) {
                    m.setAccessible(true);
                    m.invoke(canvas(), args);
                }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits up to ten seconds for the game thread to reach a screen. */
    static void await(String name) throws InterruptedException {
        // 200 checks, 50 ms apart, make ten seconds.
        for (int i = 0; i < 200 && screen() != number(name); i++)
            Thread.sleep(50);
        if (screen() != number(name))
            throw new AssertionError("screen " + screen() + ", not " + name);
    }

    /** What the game writes on standard output while it runs. */
    static String output(Runnable r) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Autoflush, so every println is in the bytes before they are read.
        System.setOut(new PrintStream(bytes, true));
        try {
            r.run();
        } finally {
            // Restored in finally, so a run that throws still gives back standard output.
            System.setOut(out);
        }
        return bytes.toString();
    }
}
