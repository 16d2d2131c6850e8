package talbevel.golf;

import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real GolfMidlet in MicroEmulator, headless, and drives it as the phone does: keys on
 * the canvas, commands through the current screen's CommandListener.
 */
final class Phone {
    private static Object last;
    final GolfMidlet midlet;

    private Phone(GolfMidlet midlet) {
        this.midlet = midlet;
    }

    static Phone start(String rms) {
        Headless.main(new String[] { "--rms", rms, "--propertiesjad", "golf.jad",
                "--appclassloader", "system", "talbevel.golf.GolfMidlet" });
        waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof GolfMidlet
                && MIDletBridge.getCurrentMIDlet() != last);
        last = MIDletBridge.getCurrentMIDlet();
        return new Phone((GolfMidlet) last);
    }

    static Phone start() {
        return start("memory");
    }

    static void waitFor(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Presses a key and waits until the game has handled it (DoKeyPress holds the midlet's lock). */
    void key(int keyCode) {
        midlet.m_Canvas.keyPressed(keyCode);
        waitFor("key " + keyCode, () -> midlet.pendingKey == 0);
        synchronized (midlet) {
        }
    }

    Displayable screen() {
        return midlet.m_Display.getCurrent();
    }

    void command(Command c) {
        Displayable d = screen();
        try {
            Method m = Displayable.class.getDeclaredMethod("getCommandListener");
            m.setAccessible(true);
            ((CommandListener) m.invoke(d)).commandAction(c, d);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    boolean ended() {
        return MIDletBridge.getCurrentMIDlet() != midlet;
    }

    /** Skips the intro with a key on each image and waits for the options form. */
    OptionsScreen options() {
        waitFor("the options form", () -> {
            if (midlet.m_UIManager.isIntroState())
                midlet.m_Canvas.keyPressed(GolfCanvas.KEY_NUM5);
            return screen() instanceof OptionsScreen;
        });
        return (OptionsScreen) screen();
    }

    /** Picks wind and round on the options form, presses Play and waits for the ball on the tee. */
    void play(int wind, int round) {
        OptionsScreen form = options();
        form.windGroup.setSelectedIndex(wind, true);
        form.roundGroup.setSelectedIndex(round, true);
        command(form.startGameCommand);
        waitFor("aiming", () -> midlet.m_Game.isAiming() && screen() == midlet.m_Canvas);
    }

    /** Lets the game swing by itself, quickly, until done. */
    void autoPlayUntil(String what, BooleanSupplier done) {
        midlet.m_Game.fastMode = true;
        midlet.m_Game.swingHeld = true;
        waitFor(what, done);
        midlet.m_Game.swingHeld = false;
    }

    void stop() {
        midlet.destroyApp(true);
    }
}
