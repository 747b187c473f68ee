/*
 * Draws a string from a bitmap font sheet by clipping the Graphics to one glyph at a time and
 * drawing the whole sheet offset so that glyph lands at the pen position. Glyphs are found by
 * searching charMap, whose row and column locate the cell in the sheet; cell size is chosen
 * from width and shadow, and charTrims trims each cell's left and right edges. A first pass
 * sums the advances to support anchoring, a second pass draws, and the caller's clip is restored
 * at the end.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {
    public static void draw(Graphics g, int x, int y, int anchor, Image image, String text, int[][] charTrims, char[][] charMap, int width, boolean shadow) {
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
            int column = -1;
            
            // Spaces have no glyph and advance 3 pixels; characters not found in charMap add no
            // width and are skipped when drawing.
            if (currentChar == ' ') {
                totalWidth += 3;
            } else if (currentChar != '\n') {
                int row = -1;
                // The search goes row by row and stops at the first cell holding the character.
                for (int r = 0; r < charMap.length; r++) {
                    for (int c = 0; c < charMap[r].length; c++) {
                        if (charMap[r][c] == currentChar) {
                            column = c;
                            row = r;
                            break;
                        }
                    }
                    if (column != -1) break;
                }
                
                if (column != -1) {
                    // Visible width is the cell width minus both trims; for example a 10-wide cell
                    // with trims 1 and 2 gives 7 pixels.
                    int charLeftOffset = column * charWidth + charTrims[row * charMap[row].length + column][0];
                    int charRightOffset = column * charWidth + charWidth - charTrims[row * charMap[row].length + column][1];
                    totalWidth += charRightOffset - charLeftOffset;
                }
            }
        }

        int drawX = x;
        int drawY = y;
        
        // Graphics.HCENTER centres the text on x and Graphics.RIGHT ends it at x; any other
        // anchor draws from x. Newlines are not measured, so the width is the sum over all lines.
        if (anchor == Graphics.HCENTER) {
            drawX = x - (totalWidth >> 1);
        } else if (anchor == Graphics.RIGHT) {
            drawX = x - totalWidth;
        }

        int startX = drawX;

        for (int i = 0; i < text.length(); i++) {
            char currentChar = text.charAt(i);
            int column = -1;
            
            if (currentChar == ' ') {
                drawX += 3;
            } else if (currentChar != '\n') {
                int row = -1;
                for (int r = 0; r < charMap.length; r++) {
                    for (int c = 0; c < charMap[r].length; c++) {
                        if (charMap[r][c] == currentChar) {
                            column = c;
                            row = r;
                            break;
                        }
                    }
                    if (column != -1) break;
                }
                
                if (column == -1) continue;

                int charLeftOffset = column * charWidth + charTrims[row * charMap[row].length + column][0];
                int charRightOffset = column * charWidth + charWidth - charTrims[row * charMap[row].length + column][1];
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
