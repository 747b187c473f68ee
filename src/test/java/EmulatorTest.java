/*
 * Test harness: runs the MIDlet in MicroEmulator's headless host, started as the command line
 * `org.microemu.app.Headless --appclassloader system --resizableDevice 240 320 Main` starts it,
 * and presses the emulator's own keypad buttons, whose events are queued with the paints.
 */
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEInputMethod;

public abstract class EmulatorTest {
    // The emulator's key codes: arrows, FIRE (Enter), the left and right soft keys (F1, F2)
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, BACK = -6, NEXT = -7;

    static Main midlet;
    static GameCanvas canvas;

    /** Starts Main: the host on the first call, a new run in the same host after an exit. */
    static void start() throws Exception {
        if (MIDletBridge.getMicroEmulator() == null) {
            Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "240", "320", "Main"});
        } else {
            exit();
            ((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        }
        midlet = (Main) MIDletBridge.getCurrentMIDlet();
        canvas = midlet.mainScreen;
        waitUntil("logos", () -> canvas.screenState == 0);
    }

    /** Starts Main with this language file stored by an earlier run, or none, past the logos. */
    static void startWith(String storedLanguage) throws Exception {
        start();
        RecordStorage store = new RecordStorage("Bd_Games" + canvas.appName);
        store.deleteStore();
        if (storedLanguage != null) {
            store.writeRecord(storedLanguage);
        }
        canvas.logoIndex = GameData.logos.length - 1;
        elapse();
        waitUntil("first screen", () -> canvas.screenState == (storedLanguage == null ? 7 : 1));
    }

    static void openMenu() throws Exception {
        startWith("/unicode_en.txt");
        elapse();
        waitUntil("menu", () -> canvas.screenState == 2);
    }

    static void openMenuItem(int item) throws Exception {
        openMenu();
        canvas.selection = item;
        press(FIRE);
    }

    /** Ends the run as the MIDlet's own exit does, and waits until the host is told. */
    static void exit() throws Exception {
        canvas.exitRequested = true;
        waitUntil("exit", () -> canvas.gameThread == null);
    }

    /** Presses the keypad buttons of these key codes, and waits until they are handled. */
    static void press(int... keys) throws Exception {
        J2SEInputMethod keypad = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (int key : keys) {
            for (Object button : DeviceFactory.getDevice().getButtons()) {
                if (((J2SEButton) button).getKeyCode() == key) {
                    keypad.buttonPressed((J2SEButton) button, '\0');
                    keypad.buttonReleased((J2SEButton) button, '\0');
                }
            }
        }
        onEventThread(() -> { });
    }

    /** Paints the current screen into an image, as the display does, and returns its pixels. */
    static int[] frame() throws Exception {
        Image image = Image.createImage(240, 320);
        onEventThread(() -> canvas.paint(image.getGraphics()));
        int[] pixels = new int[240 * 320];
        image.getRGB(pixels, 0, 240, 0, 0, 240, 320);
        return pixels;
    }

    static boolean rowHas(int[] frame, int y, int rgb) {
        for (int x = 0; x < 240; x++) {
            if ((frame[y * 240 + x] & 0xffffff) == rgb) {
                return true;
            }
        }
        return false;
    }

    static void onEventThread(Runnable work) throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        midlet.getDisplay().callSerially(() -> {
            work.run();
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    /** Lets the timer of the current screen run out at its next frame. */
    static void elapse() {
        canvas.lastTick = 0;
    }

    static void waitUntil(String what, Check check) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!check.holds()) {
            assertTrue("waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    interface Check {
        boolean holds() throws Exception;
    }
}
