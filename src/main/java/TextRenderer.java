/*
 * Draws a string from a bitmap font sheet by clipping the Graphics to one glyph at a time and
 * drawing the whole sheet offset so that glyph lands at the pen position. Glyphs are found by
 * searching charBuffer, whose row and column locate the cell in the sheet; cell size is chosen
 * from width and shadow, and charWidthTable trims each cell's left and right edges. A first pass
 * sums the advances to support anchoring, a second pass draws, and the caller's clip is restored
 * at the end.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {
    public static void draw(Graphics g, int x, int y, int anchor, Image image, String text, int[][] charWidthTable, char[][] charBuffer, int width, boolean shadow) {
        int originalClipX = g.getClipX();
        int originalClipY = g.getClipY();
        int originalClipWidth = g.getClipWidth();
        int originalClipHeight = g.getClipHeight();
        
        // Cell size: width 13 gives 10-wide, 14-high cells, any other width gives 8 by 8, and
        // shadow overrides both with 13 by 15.
        int charHeight = width == 13 ? 14 : 8;
        int charWidth = width == 13 ? 10 : 8;
        
        if (shadow) {
            charHeight = 15;
            charWidth = 13;
        }

        int totalWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            char currentChar = text.charAt(i);
            int charX = -1;
            
            // Spaces have no glyph and advance 3 pixels; characters not found in charBuffer add no
            // width and are skipped when drawing.
            if (currentChar == ' ') {
                totalWidth += 3;
            } else if (currentChar != '\n') {
                int row = -1;
                // The search goes row by row and stops at the first cell holding the character.
                for (int r = 0; r < charBuffer.length; r++) {
                    for (int c = 0; c < charBuffer[r].length; c++) {
                        if (charBuffer[r][c] == currentChar) {
                            charX = c;
                            row = r;
                            break;
                        }
                    }
                    if (charX != -1) break;
                }
                
                if (charX != -1) {
                    // Visible width is the cell width minus both trims; for example a 10-wide cell
                    // with trims 1 and 2 gives 7 pixels.
                    int charLeftOffset = charX * charWidth + charWidthTable[row * charBuffer[row].length + charX][0];
                    int charRightOffset = charX * charWidth + charWidth - charWidthTable[row * charBuffer[row].length + charX][1];
                    totalWidth += charRightOffset - charLeftOffset;
                }
            }
        }

        int drawX = x;
        int drawY = y;
        
        // Anchor 1 centres the text on x and 8 ends it at x, matching Graphics.HCENTER and
        // Graphics.RIGHT; any other value draws from x. Newlines are not measured, so the width is
        // the sum over all lines.
        if (anchor == 1) {
            drawX = x - (totalWidth >> 1);
        } else if (anchor == 8) {
            drawX = x - totalWidth;
        }

        int startX = drawX;

        for (int i = 0; i < text.length(); i++) {
            char currentChar = text.charAt(i);
            int charX = -1;
            
            if (currentChar == ' ') {
                drawX += 3;
            } else if (currentChar != '\n') {
                int row = -1;
                for (int r = 0; r < charBuffer.length; r++) {
                    for (int c = 0; c < charBuffer[r].length; c++) {
                        if (charBuffer[r][c] == currentChar) {
                            charX = c;
                            row = r;
                            break;
                        }
                    }
                    if (charX != -1) break;
                }
                
                if (charX == -1) continue;

                int charLeftOffset = charX * charWidth + charWidthTable[row * charBuffer[row].length + charX][0];
                int charRightOffset = charX * charWidth + charWidth - charWidthTable[row * charBuffer[row].length + charX][1];
                int charTopOffset = row * charHeight;

                // Clip to just the trimmed glyph, then shift the sheet left by the glyph's offset
                // and up by its row so only that glyph shows.
                g.setClip(drawX, drawY, charRightOffset - charLeftOffset, charHeight);
                g.drawImage(image, drawX - charLeftOffset, drawY - charTopOffset, 0);
                
                drawX += charRightOffset - charLeftOffset;
            } else {
                // A newline moves down by one cell height plus 1 and returns to the anchored start x.
                drawY += charHeight + 1;
                drawX = startX;
            }
        }

        // Restores the caller's clip, which every glyph draw replaced.
        g.setClip(originalClipX, originalClipY, originalClipWidth, originalClipHeight);
    }
}
