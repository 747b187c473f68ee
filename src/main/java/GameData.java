/*
 * Shared static state of the MIDlet: the images each screen loads, the text table and font map,
 * the choices made on the way to the fake call, and the layout of every screen. Layout values
 * are for a 240x320 screen; GameCanvas adds offsetY to centre them on other heights.
 */
import javax.microedition.lcdui.Image;

public final class GameData {

    public static int screenWidth;
    public static int screenHeight;

    /**
     * Texts of the current language, and the font's character map: 10 rows of up to 26
     * characters, whose cells match the two font sheets.
     */
    public static StringTable strings;
    public static char[][] alphabet;
    public static Image whiteLetters;
    public static Image redLetters;

    /**
     * {left, right} trim of each font cell. TextRenderer indexes it with row * 34 + column, the
     * cell's place in GameCanvas's 10 by 34 character map.
     */
    public static int[][] fontWidths = new int[340][];

    static {
        for (int i = 0; i < fontWidths.length; i++) {
            fontWidths[i] = new int[] {2, 2};
        }
    }

    // Images, released and loaded again by GameCanvas.loadImages on every screen change
    public static Image[] logos = new Image[2];
    public static Image coverImage;
    public static Image background;
    public static Image logoMenu;
    public static Image defineState;
    public static Image buttonActive;
    public static Image buttonInactive;
    public static Image nextButton;
    public static Image backButton;
    public static Image arrowLeft;
    public static Image arrowRight;
    public static Image arrowUp;
    public static Image arrowDown;
    public static Image textBox;
    public static Image timeBox;
    public static Image colonImage;
    public static Image pointerImage;
    public static Image clockImage;
    public static Image fadeImage;
    public static Image digitsImage;
    public static DigitRenderer digitRenderer;
    public static Image[] flags = new Image[5];
    public static Image[] girlImages = new Image[6];
    public static Image[] platforms = new Image[4];
    public static Image[] times = new Image[4];
    public static Image[] icons = new Image[2];
    public static Image platformBackground;
    public static Image rightButton;
    public static Image leftButton;

    // Carousels: the chosen entry of each, and the slide of the image being shown
    public static int flagIndex = 0;
    public static int girlIndex = 0;
    public static int platformIndex = 0;
    public static int timeIndex = 0;
    public static int slideX = 0;
    public static boolean slidingIn = false;
    public static boolean slidingOut = false;

    /**
     * Language-file lines of the main-menu labels (Call, Language, Help, About, Credits) and of the
     * About screen's entries (the studio's page, the version).
     */
    public static int[] itemIds = {10, 11, 12, 13, 14};
    public static int[] menuIds = {23, 24};
    public static int visibleCount = 5;
    public static int listOffset = 0;

    // The fake caller
    public static String callerName = "";
    public static String phoneNumber = "";

    /**
     * Multi-tap name entry: the letters of keys 2 to 9, then what # types at index 10. The last
     * entry of each key is its digit.
     */
    public static char[][] tapLetters = {
        null, null,
        {'a', 'b', 'c', '2'}, {'d', 'e', 'f', '3'}, {'g', 'h', 'i', '4'}, {'j', 'k', 'l', '5'},
        {'m', 'n', 'o', '6'}, {'p', 'q', 'r', 's', '7'}, {'t', 'u', 'v', '8'}, {'w', 'x', 'y', 'z', '9'},
        {' ', '.', '-'}
    };
    public static StringBuffer tapBuffer = new StringBuffer();
    public static int tapPosition = -1;
    public static int tapCharIndex = 0;
    public static byte tapKey = 0;
    public static long lastTapTime = 0;
    public static int maxTapLength = 15;

    public static boolean soundEnabled = true;

    // Time setup pointer: field 0 hours, 1 minutes, 2 seconds; half 0 up arrow, 1 down arrow
    public static int selectedField = 0;
    public static int selectedHalf = 0;
    public static int pointerX = 0;
    public static int pointerY = 0;

    // Help scroll
    public static int helpOffset = 0;
    public static int helpVisibleLines = 10;
    public static int wrapWidth = 24;

    // Layout shared by the menu screens
    public static int defineStateY = 40;
    public static int titleY = 44;
    public static int buttonStartY = 80;
    public static int textStartY = 87;
    public static int itemSpacing = 34;

    // Carousels
    public static int arrowY = 120;
    public static int arrowRightY = 120;
    public static int flagY = 95;
    public static int girlY = 70;
    public static int platformY = 70;
    public static int timeY = 95;

    // Name entry
    public static int labelY1 = 80;
    public static int firstFieldY = 100;
    public static int callerLabelY = 105;
    public static int labelY2 = 150;
    public static int secondFieldY = 170;
    public static int phoneLabelY = 175;

    // Credits and help
    public static int creditLine1 = 80;
    public static int creditLine2 = 105;
    public static int creditLine3 = 130;
    public static int creditLine4 = 155;
    public static int creditLine5 = 180;
    public static int creditLine6 = 205;
    public static int creditLine7 = 230;
    public static int helpStartY = 92;
    public static int scrollUpY = 70;
    public static int scrollDownY = 266;

    /**
     * Time setup: x offsets inside the centred row of boxes (hours : minutes : seconds), with the
     * up and down arrows over the hours, minutes and seconds.
     */
    public static int[] setupDigitOffsets = {0, 36, 62, 98, 124};
    public static int[] setupColonOffsets = {26, 88};
    public static int[] setupDigitX = {4, 40, 66, 102, 128};
    public static int[] arrowXs = {2, 51, 113};
    public static int arrowUpY = 100;
    public static int setupDigitY = 122;
    public static int digitY = 126;
    public static int setupColonY = 130;
    public static int arrowDownY = 160;

    // Countdown: the same row, its y counted up from the bottom edge
    public static int[] countdownDigitOffsets = setupDigitOffsets;
    public static int[] countdownColonOffsets = setupColonOffsets;
    public static int[] countdownDigitX = setupDigitX;
    public static int countdownBoxY = 140;
    public static int countdownDigitY = 136;
    public static int countdownColonY = 132;

    // Call screen, one entry per platform
    public static int[] girlOffsets = {85, 85, 85, 85};
    public static int[] statusX = {120, 120, 120, 120};
    public static int[] statusY = {12, 12, 12, 12};
    public static int[] callerX = {120, 120, 120, 120};
    public static int[] callerY = {36, 36, 36, 36};
    public static int[] phoneX = {120, 120, 120, 120};
    public static int[] phoneY = {58, 58, 58, 58};
}
