/*
 * Tests StringTable's format, in which each text is one line of comma-separated signed byte values
 * of its UTF-8 form. It also checks every language file against the font: each character the
 * screens draw must appear in the font's character list.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.junit.Test;

/** The byte-list lines that StringTable decodes, and the language files written in them. */
public class StringTableTest {

    static StringTable load(String text, int lineCount) {
        StringTable table = new StringTable();
        assertTrue(table.load(null, new ByteArrayInputStream(text.getBytes()), 64, lineCount));
        return table;
    }

    @Test
    public void decodesSignedUtf8BytesAndKeepsIndexesAfterABlankLine() {
        // 72 is 'H', and -61,-87 are the two UTF-8 bytes of 'é'. The blank second line stays null,
        // so the next text keeps index 2, and a CRLF ending is read like LF.
        StringTable table = load("72,-61,-87\r\n\n65,32,66\n", 4);
        assertEquals("Hé", table.get(0));
        assertNull(table.get(1));
        assertEquals("A B", table.get(2));
        assertNull(table.get(3));
        assertNull(table.get(4));
    }

    @Test
    public void aValueOutsideASignedByteIsRefused() {
        try {
            // 195 lies outside -128..127, so loading it must throw.
            load("72,195\n", 1);
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void everyLanguageHasEveryTextTheScreensReadInTheFont() throws Exception {
        StringTable alphabet = new StringTable();
        // Each line from index 2 on gives one font character, its first char. At most 260 fit the
        // 10 rows of 26 cells.
        alphabet.load(null, getClass().getResourceAsStream("/Alfabeto_unicode.txt"), 58, 630);
        StringBuilder font = new StringBuilder();
        for (int i = 2; alphabet.get(i) != null; i++) {
            font.append(alphabet.get(i).charAt(0));
        }
        assertTrue(font.length() <= 260);
        int[] read = {8, 9, 16, 17, 18, 19, 20, 21, 22, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40};
        for (String language : new String[] {"es", "it", "al", "fr", "en"}) {
            StringTable texts = new StringTable();
            InputStream file = getClass().getResourceAsStream("/unicode_" + language + ".txt");
            assertTrue(texts.load(null, file, 6653, 80));
            // Gathers the fixed texts, the multi-tap letters, the read lines in both cases, and
            // the menu and About lines, which must all exist. Spaces are dropped before the check.
            StringBuilder all = new StringBuilder("(*)+0123456789 Version 1.1");
            for (int key = 2; key <= 10; key++) {
                all.append(GameData.tapLetters[key]);
            }
            for (int line : read) {
                all.append(texts.get(line)).append(texts.get(line).toUpperCase());
            }
            for (int[] lines : new int[][] {GameData.itemIds, GameData.menuIds}) {
                for (int line : lines) {
                    assertNotNull(texts.get(line));
                    all.append(texts.get(line));
                }
            }
            for (char c : all.toString().replace(" ", "").toCharArray()) {
                assertTrue(language + ": " + c, font.indexOf(String.valueOf(c)) >= 0);
            }
        }
    }
}
