/*
 * Drives the call set-up from the name entry, through the character, platform and time carousels,
 * the time setup and the countdown, to the ringing call, and asserts the canvas state number after
 * keys along the way. Every test starts on the carousel that the @Before reaches. Tests move by
 * keys, except where they set a carousel index directly to skip the slides. The slide helper waits
 * until both slide flags are clear, so that the next key and assertion see the index the slide
 * settled on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

/** The three carousels, the time setup, the countdown and the fake call. */
public class CallFlowTest extends EmulatorTest {

    @Before
    public void openCharacters() throws Exception {
        // Item 0 opens the name entry. Key 2 types a name letter, DOWN moves to the number field
        // and key 1 types a digit, so both field checks pass and NEXT goes on.
        openMenuItem(0);
        press(Canvas.KEY_NUM2, DOWN, Canvas.KEY_NUM1, NEXT);
        assertEquals(13, canvas.screenState);
    }

    static void slide(int key) throws Exception {
        press(key);
        waitUntil("slide", () -> !GameData.slidingIn && !GameData.slidingOut);
    }

    @Test
    public void charactersWrapBothWaysAndLeadToPlatforms() throws Exception {
        // From entry 0, LEFT wraps to the last of the six characters, and RIGHT wraps back to 0.
        GameData.girlIndex = 0;
        slide(LEFT);
        assertEquals(5, GameData.girlIndex);
        slide(RIGHT);
        assertEquals(0, GameData.girlIndex);
        press(NEXT);
        assertEquals(14, canvas.screenState);
        // Two BACKs step back through the characters to the name entry.
        press(BACK, BACK);
        assertEquals(12, canvas.screenState);
    }

    @Test
    public void platformsWrapAndLeadToTimes() throws Exception {
        press(NEXT);
        // There are four platforms, so LEFT from 0 wraps to 3.
        GameData.platformIndex = 0;
        slide(LEFT);
        assertEquals(3, GameData.platformIndex);
        press(NEXT);
        assertEquals(15, canvas.screenState);
        press(BACK);
        assertEquals(14, canvas.screenState);
    }

    @Test
    public void timesStartTheirCountdownOrOpenTheSetup() throws Exception {
        press(NEXT, NEXT);
        GameData.timeIndex = 0;
        // The first three times give 300, 900 and 3600 seconds (5, 15 and 60 minutes). Each RIGHT
        // slides to the next time, and the fourth time opens the setup instead of a countdown.
        int[] seconds = {300, 900, 3600};
        for (int i = 0; i < 3; i++) {
            press(FIRE);
            assertEquals(17, canvas.screenState);
            assertEquals(seconds[i], canvas.countdown);
            press(BACK);
            assertEquals(15, canvas.screenState);
            slide(RIGHT);
        }
        press(FIRE);
        assertEquals(16, canvas.screenState);
        press(BACK, BACK);
        assertEquals(14, canvas.screenState);
    }

    static void openSetup() throws Exception {
        press(NEXT, NEXT);
        // Index 3 is the fourth time, the one that opens the setup.
        GameData.timeIndex = 3;
        press(FIRE);
        assertEquals(16, canvas.screenState);
    }

    @Test
    public void setupKeysChangeHoursMinutesAndSecondsThenStart() throws Exception {
        openSetup();
        // The pointer starts on the hours' up arrow: FIRE adds an hour, RIGHT moves to the minutes
        // where two FIREs add 120 seconds, then RIGHT and FIRE add one second, 3721 in all.
        press(FIRE, RIGHT, FIRE, FIRE, RIGHT, FIRE);
        assertEquals(3600 + 120 + 1, canvas.countdown);
        // DOWN switches to the down arrows, and each FIRE takes one unit off the seconds, then the
        // minutes, then the hours: 3721 − 1 − 60 − 3600 = 60.
        press(DOWN, FIRE, LEFT, FIRE, LEFT, FIRE);
        assertEquals(60, canvas.countdown);
        assertEquals(1, GameData.selectedHalf);
        // Keypad keys 4 and 5 together take one more second off, leaving 59.
        press(Canvas.KEY_NUM4, Canvas.KEY_NUM5);
        assertEquals(59, canvas.countdown);
        press(NEXT);
        assertEquals(17, canvas.screenState);
    }

    @Test
    public void setupTimeStaysBetweenZeroAnd9h59m59s() throws Exception {
        openSetup();
        // Taking an hour off leaves 0 rather than a negative time.
        press(DOWN, FIRE);
        assertEquals(0, canvas.countdown);
        press(UP);
        // Eleven added hours go past nine, and the total stops at 35999, which is 9 × 3600 + 59 ×
        // 60 + 59.
        for (int i = 0; i < 11; i++) {
            press(FIRE);
        }
        assertEquals(35999, canvas.countdown);
        assertEquals(10, canvas.hours);
        assertEquals(6, canvas.minuteTens);
        assertEquals(10, canvas.minuteUnits);
    }

    @Test
    public void countdownDropsEverySecondThenTheCallOpens() throws Exception {
        openSetup();
        // These keys leave a two-second countdown, which the waits below see drop one second at a
        // time.
        press(LEFT, FIRE, FIRE);
        Thread.sleep(1100);
        press(NEXT);
        long started = System.currentTimeMillis();
        waitUntil("one second less", () -> canvas.countdown == 1);
        assertEquals(2, canvas.secondsUnits);
        waitUntil("call", () -> canvas.screenState == 10);
        // Going from 2 to 0 takes two one-second ticks, so at least 1.9 s pass between NEXT and
        // the call.
        assertTrue(System.currentTimeMillis() - started >= 1900);
    }

    @Test
    public void callShowsThePlatformBlinksAndRingsUntilRejected() throws Exception {
        press(NEXT);
        // Platform 2 is chosen directly, and its caller row, callerY[2] + 7, must hold white
        // pixels on the call screen.
        GameData.platformIndex = 2;
        press(NEXT);
        GameData.timeIndex = 3;
        // FIRE opens the setup, and NEXT starts the countdown from it.
        press(FIRE, NEXT);
        waitUntil("call", () -> canvas.screenState == 10);
        int[] frame = frame();
        // Checks the bottom-centre pixel (x 120, y 319) of the painted frame against the colour
        // the call screen paints there for this platform.
        assertEquals(0x301020, frame[319 * 240 + 120] & 0xffffff);
        assertTrue(rowHas(frame, GameData.callerY[2] + 7, 0xffffff));
        boolean blink = canvas.blinkOn;
        waitUntil("blink", () -> canvas.blinkOn != blink);
        // Sound 0 must be in state 2 while ringing. Once stopped it starts again by itself until
        // BACK ends the run, which leaves state 99 and releases the player.
        assertEquals(2, canvas.soundPlayer.getState((byte) 0));
        canvas.soundPlayer.stop((byte) 0);
        waitUntil("ringing again", () -> canvas.soundPlayer.getState((byte) 0) == 2);
        press(BACK);
        waitUntil("exit", () -> canvas.gameThread == null);
        assertEquals(99, canvas.screenState);
        assertNull(canvas.soundPlayer);
    }
}
