/*
 * Covers start-up: the timing and colours of the two logos, the flag screen on a first run, and
 * loading and storing the confirmed language before the cover and the menu. It also checks that a
 * stored language skips the flags, tests RecordStorage itself, and pauses and resumes the host.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** Logos, the first-run language choice and the remembered language. */
public class StartTest extends EmulatorTest {

    @Test
    public void logosShowTwoSecondsEachFirstOnOrangeThenFlagsOnFirstRun() throws Exception {
        start();
        // The store is deleted while the logos show, so the run counts as a first one and ends on
        // the flags (state 7).
        new RecordStorage("Bd_Games" + canvas.appName).deleteStore();
        long shown = System.currentTimeMillis();
        assertEquals(0xfe802b, frame()[0] & 0xffffff);
        waitUntil("second logo", () -> canvas.logoIndex == 1);
        long first = System.currentTimeMillis() - shown;
        assertEquals(0xffffff, frame()[0] & 0xffffff);
        waitUntil("flags", () -> canvas.screenState == 7);
        long second = System.currentTimeMillis() - shown - first;
        // Each logo must last between 1.8 and 3 seconds.
        assertTrue(first + " ms", first >= 1800 && first < 3000);
        assertTrue(second + " ms", second >= 1800 && second < 3000);
    }

    @Test
    public void confirmedFlagIsStoredAndLoadsItsTextsThenCoverThenMenu() throws Exception {
        startWith(null);
        press(RIGHT);
        waitUntil("slide", () -> !GameData.slidingIn);
        press(FIRE);
        assertEquals(1, canvas.screenState);
        assertEquals("Crediti", GameData.strings.get(32));
        assertEquals("/unicode_it.txt", new RecordStorage("Bd_Games" + canvas.appName).readAll()[0]);
        // The cover is still shown after 1.5 seconds, then gives way to the menu by itself.
        Thread.sleep(1500);
        assertEquals(1, canvas.screenState);
        waitUntil("menu", () -> canvas.screenState == 2);
    }

    @Test
    public void storedLanguageSkipsTheFlags() throws Exception {
        startWith("/unicode_fr.txt");
        assertEquals("Crédits", GameData.strings.get(32));
        elapse();
        waitUntil("menu", () -> canvas.screenState == 2);
    }

    @Test
    public void recordStorageWritesReadsBackAndDeletes() throws Exception {
        start();
        RecordStorage store = new RecordStorage("test");
        store.writeRecord("/unicode_es.txt");
        // A second instance reads the records back. The non-ASCII text must come back unchanged,
        // and the order of the records is not relied on.
        store.writeRecord("Ñu");
        List<String> read = Arrays.asList(new RecordStorage("test").readAll());
        assertTrue(read.contains("/unicode_es.txt"));
        assertTrue(read.contains("Ñu"));
        store.deleteStore();
        assertNull(store.readAll()[0]);
        assertEquals(0, store.noRecords);
        // All 41 records are kept and counted.
        for (int i = 0; i < 41; i++) {
            store.writeRecord("record " + i);
        }
        assertTrue(Arrays.asList(store.readAll()).contains("record 40"));
        assertEquals(41, store.noRecords);
        store.deleteStore();
    }

    @Test
    public void resumeKeepsTheRunningCanvas() throws Exception {
        startWith("/unicode_en.txt");
        MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
        // Pausing and starting again must keep the same canvas, both in the MIDlet and on the
        // display.
        host.pauseApp();
        host.startApp();
        assertSame(canvas, midlet.mainScreen);
        assertSame(canvas, midlet.getDisplay().getCurrent());
    }
}
