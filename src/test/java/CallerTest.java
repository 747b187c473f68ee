/*
 * Checks the caller's name and number entry: the order in which empty fields are reported, the
 * multi-tap letters typed on the canvas, the fifteen-character number limit, and the phone's own
 * text forms that RIGHT opens for each field. Every test starts with both fields and the multi-tap
 * state cleared, because GameData keeps them across runs.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Before;
import org.junit.Test;

/** The caller's name and number, on the canvas and in the phone's own forms. */
public class CallerTest extends EmulatorTest {

    @Before
    public void openNameEntry() throws Exception {
        GameData.callerName = "";
        GameData.phoneNumber = "";
        GameData.tapBuffer.setLength(0);
        GameData.tapPosition = -1;
        openMenuItem(0);
        assertEquals(12, canvas.screenState);
    }

    @Test
    public void bothFieldsAreCheckedNameFirstThenCharactersOpen() throws Exception {
        // With both fields empty, NEXT reports text 28 for the name; once the name has a letter,
        // it reports text 29 for the number.
        press(NEXT);
        assertEquals(GameData.strings.get(28), canvas.message);
        assertTrue(canvas.showError);
        press(Canvas.KEY_NUM2, NEXT);
        assertEquals(GameData.strings.get(29), canvas.message);
        // Once both fields are filled, FIRE also goes on, even with the name field selected.
        press(DOWN, Canvas.KEY_NUM1, UP);
        assertTrue(canvas.firstFieldSelected);
        press(FIRE);
        assertEquals(13, canvas.screenState);
        press(BACK, BACK);
        assertEquals(2, canvas.screenState);
    }

    @Test
    public void errorMessageHidesAfter800Milliseconds() throws Exception {
        press(NEXT);
        // Halfway through the 800 ms, the error is still shown.
        Thread.sleep(500);
        assertTrue(canvas.showError);
        waitUntil("hint again", () -> !canvas.showError);
    }

    @Test
    public void multiTapCyclesOneKeyAndMovesOnWithAnotherKeyOrAfterAPause() throws Exception {
        // Key 2 holds four entries, so the fifth press wraps back to 'a'. Pressing another key, or
        // waiting past the pause used below, commits the letter. # types space, '.' and '-', and *
        // deletes the last character.
        press(Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2, Canvas.KEY_NUM2);
        assertEquals("a", GameData.callerName);
        press(Canvas.KEY_NUM3, Canvas.KEY_POUND, Canvas.KEY_POUND);
        assertEquals("ad.", GameData.callerName);
        Thread.sleep(1600);
        press(Canvas.KEY_POUND);
        assertEquals("ad. ", GameData.callerName);
        press(Canvas.KEY_STAR);
        assertEquals("ad.", GameData.callerName);
    }

    @Test
    public void phoneTakesFifteenDigitsAndStarDeletes() throws Exception {
        // Sixteen digit presses, 0 to 9 then 0 to 5, keep only the first fifteen. The digit key
        // codes are consecutive, so KEY_NUM0 + i % 10 gives each digit in turn.
        press(DOWN);
        for (int i = 0; i < 16; i++) {
            press(Canvas.KEY_NUM0 + i % 10);
        }
        assertEquals("012345678901234", GameData.phoneNumber);
        press(Canvas.KEY_STAR);
        assertEquals("01234567890123", GameData.phoneNumber);
    }

    static Form shownForm() throws Exception {
        waitUntil("form", () -> midlet.getDisplay().getCurrent() instanceof Form);
        return (Form) midlet.getDisplay().getCurrent();
    }

    @Test
    public void nameFormChecksAndReturnsTheName() throws Exception {
        press(RIGHT);
        Form form = shownForm();
        ((TextField) form.get(0)).setString("");
        press(NEXT);
        assertEquals(GameData.strings.get(28), ((StringItem) form.get(1)).getText());
        assertSame(form, midlet.getDisplay().getCurrent());
        ((TextField) form.get(0)).setString("Anna");
        press(NEXT);
        waitUntil("canvas", () -> midlet.getDisplay().getCurrent() == canvas);
        assertEquals("Anna", GameData.callerName);
    }

    @Test
    public void phoneFormTakesOnlyDigitsAndPlus() throws Exception {
        press(DOWN, RIGHT);
        Form form = shownForm();
        TextField field = (TextField) form.get(0);
        StringItem message = (StringItem) form.get(1);
        field.setString("");
        press(NEXT);
        assertEquals(GameData.strings.get(29), message.getText());
        // A '-' is refused with text 27, while an empty field gives 29. Digits with a leading '+'
        // are accepted, and the canvas returns.
        field.setString("34-12");
        press(NEXT);
        assertEquals(GameData.strings.get(27), message.getText());
        assertFalse(canvas == midlet.getDisplay().getCurrent());
        field.setString("+3412");
        press(NEXT);
        waitUntil("canvas", () -> midlet.getDisplay().getCurrent() == canvas);
        assertEquals("+3412", GameData.phoneNumber);
    }
}
