/*
 * Exercises the main menu: movement that stops at both ends, the screen state each item opens and
 * how BACK returns from it, and the language change made from the menu. It also covers the help
 * scroll limits, what the credits paint, TextRenderer's glyph trimming, the About entry that hands
 * a page address to the host, and the exit from the menu's BACK soft key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.ui.Message;

/** The main menu and the screens it opens. */
public class MenuTest extends EmulatorTest {

    @Test
    public void menuMovesClampedAndOpensEachItem() throws Exception {
        openMenu();
        // UP on the first item and a sixth DOWN over five items are both held at the ends.
        press(UP);
        assertEquals(0, canvas.selection);
        press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN);
        assertEquals(4, canvas.selection);
        int[] screens = {12, 7, 6, 18, 5};
        for (int item = 0; item < 5; item++) {
            // Four UPs return to item 0 from anywhere, then one DOWN per item reaches it, and the
            // state it opens is checked against screens.
            press(UP, UP, UP, UP);
            for (int i = 0; i < item; i++) {
                press(DOWN);
            }
            press(FIRE);
            assertEquals(screens[item], canvas.screenState);
            press(BACK);
            assertEquals(2, canvas.screenState);
        }
    }

    @Test
    public void languageFromTheMenuGoesBackOrStoresTheNewOne() throws Exception {
        openMenuItem(1);
        assertEquals(7, canvas.screenState);
        press(BACK);
        assertEquals(2, canvas.screenState);
        // Confirming a new flag from the menu returns to the menu (state 2), not to the cover as
        // on a first run, and stores the name of the chosen file.
        press(FIRE, RIGHT);
        waitUntil("slide", () -> !GameData.slidingIn);
        press(FIRE);
        assertEquals(2, canvas.screenState);
        assertEquals("Crediti", GameData.strings.get(32));
        assertEquals("/unicode_it.txt", new RecordStorage("Bd_Games" + canvas.appName).readAll()[0]);
    }

    @Test
    public void helpWrapsAndScrollsBetweenBothEnds() throws Exception {
        openMenuItem(2);
        // A paint runs before lineCount is read. The DOWN presses that follow are as many as there
        // are lines, which is enough to reach the end: with 25 lines and 10 visible, the offset
        // stops at 15.
        frame();
        assertTrue(canvas.lineCount > GameData.helpVisibleLines);
        press(UP);
        assertEquals(0, GameData.helpOffset);
        for (int i = 0; i < canvas.lineCount; i++) {
            press(DOWN);
        }
        assertEquals(canvas.lineCount - GameData.helpVisibleLines, GameData.helpOffset);
        for (int i = 0; i < canvas.lineCount; i++) {
            press(UP);
        }
        assertEquals(0, GameData.helpOffset);
    }

    @Test
    public void creditsShowTheirSevenLinesAndTheVersion() throws Exception {
        openMenuItem(4);
        int[] frame = frame();
        int[] lines = {GameData.creditLine1, GameData.creditLine2, GameData.creditLine3, GameData.creditLine4,
            GameData.creditLine5, GameData.creditLine6, GameData.creditLine7};
        for (int y : lines) {
            // y + 7 falls on a row inside each text line. The version is drawn 15 pixels above the
            // bottom edge, so its row is 312.
            assertTrue("credit line at " + y, rowHas(frame, y + 7, 0xffffff));
        }
        assertTrue(rowHas(frame, 320 - 15 + 7, 0xe02020));
    }

    @Test
    public void textTrimsEachGlyphByItsOwnCellAndBreaksLinesOneCellDown() throws Exception {
        start();
        // An all-red 16 by 16 sheet makes every drawn glyph pixel red, so only the trims decide
        // the widths. The sampled rows, y 0 for d and y 9 in the line below for c, show runs two
        // and four pixels wide: d trimmed by its {3, 3} entry and c by its {2, 2}, each out of an
        // 8-pixel cell.
        Image sheet = Image.createImage(16, 16);
        Graphics pen = sheet.getGraphics();
        pen.setColor(0xff0000);
        pen.fillRect(0, 0, 16, 16);
        Image text = Image.createImage(40, 20);
        TextRenderer.draw(text.getGraphics(), 40, 0, Graphics.RIGHT, sheet, "d\nc", new int[][] {{0, 0}, {1, 1}, {2, 2}, {3, 3}},
            new char[][] {{'a', 'b'}, {'c', 'd'}}, 8, false);
        int[] pixels = new int[40 * 20];
        text.getRGB(pixels, 0, 40, 0, 0, 40, 20);
        StringBuilder rows = new StringBuilder();
        for (int y : new int[] {0, 9}) {
            for (int x = 30; x < 40; x++) {
                rows.append((pixels[y * 40 + x] & 0xffffff) == 0xff0000 ? '#' : '.');
            }
        }
        assertEquals("....##........####..", rows.toString());
    }

    @Test
    public void aboutMovesClampedAndItsFirstEntryHandsOnTheStudioPage() throws Exception {
        String[] request = new String[1];
        // The listener keeps the text of the host's message, where the address of the platform
        // request appears.
        Message.addListener((level, title, text, error) -> request[0] = text);
        openMenuItem(3);
        // Two DOWNs stop on the last of the menuIds entries.
        press(DOWN, DOWN);
        assertEquals(GameData.menuIds.length - 1, canvas.selection);
        press(UP, UP);
        assertEquals(0, canvas.selection);
        press(FIRE);
        waitUntil("exit", () -> canvas.gameThread == null);
        waitUntil("platform request", () -> request[0] != null);
        assertTrue(request[0], request[0].endsWith("http://twitter.com/examplestudio"));
    }

    @Test
    public void backSoftKeyOnTheMenuEndsTheRunAndTellsTheHost() throws Exception {
        openMenu();
        press(BACK);
        waitUntil("exit", () -> canvas.gameThread == null);
        assertNull(canvas.midlet);
        assertNull(canvas.soundPlayer);
        assertNull(MIDletBridge.getMIDletContext(midlet));
    }
}
