/*
 * Draws one numbered tile from a sheet image by clipping to a tile-sized box and drawing the sheet
 * shifted so that tile lands in it.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DigitRenderer
{
	public Image image = null;

	public DigitRenderer( Image newImage )
	{
		image = newImage;
	}
	
	public final void draw( Graphics g, int noTile, int x, int y, int tileHeight, int tileWidth )
	{
		if( image == null ) {
			return;
		}
		
		int noColumns = image.getWidth() / tileWidth;
		int noRows = image.getHeight() / tileHeight;
		
		byte tileColumn = -2;
		byte tileRow = -2;
		
		int number = 0;
		
		// Numbers the tiles row by row from 0; a sheet 4 tiles wide numbers its second row 4 to 7.
		int[][] tileNumbers = new int[ noRows ][ noColumns ];
		
		for( byte row = 0; row < noRows; row++ ) {
			for( byte column = 0; column < noColumns; column++ ) {
				tileNumbers[ row ][ column ] = number;
                number++;
			}
		}
		
		for( byte row = 0; row < noRows; row++ ) {
			for( byte column = 0; column < noColumns; column++ ) {
				// noTile is 1-based: with 4 columns, noTile 6 finds number 5 at row 1, column 1,
				// so the sheet is drawn shifted one tile left and one tile up.
				if( tileNumbers[ row ][ column ] == noTile - 1 ) {
					tileColumn = column;
					tileRow = row;
					
					break;
				}
			}
			if( tileRow != -2 ) break;
		}
	    
	    int offsetX = tileColumn * tileWidth * -1;
	    int offsetY = tileRow * tileHeight * -1;
	    
		g.setClip( x, y, tileWidth, tileHeight );
		
		g.drawImage( image, offsetX + x, offsetY + y, Graphics.TOP | Graphics.LEFT );
		
		// Resets the clip to the full screen size from GameData instead of the previous clip.
		g.setClip( 0, 0, GameData.screenWidth, GameData.screenHeight );
	}
}
