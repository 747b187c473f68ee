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
		
		byte tileRealX = -2;
		byte tileRealY = -2;
		
		int controlFor = 0;
		
		// Numbers the tiles row by row from 0; a sheet 4 tiles wide numbers its second row 4 to 7.
		int[][] controlArray = new int[ noRows ][ noColumns ];
		
		for( byte columns = 0; columns < noRows; columns++ ) {
			for( byte rows = 0; rows < noColumns; rows++ ) {
				controlArray[ columns ][ rows ] = controlFor;
                controlFor++;
			}
		}
		
		for( byte columns = 0; columns < noRows; columns++ ) {
			for( byte rows = 0; rows < noColumns; rows++ ) {
				// noTile is 1-based: with 4 columns, noTile 6 finds number 5 at row 1, column 1,
				// so the sheet is drawn shifted one tile left and one tile up.
				if( controlArray[ columns ][ rows ] == noTile - 1 ) {
					tileRealX = rows;
					tileRealY = columns;
					
					break;
				}
			}
			if( tileRealY != -2 ) break;
		}
	    
	    int clipX = tileRealX * tileWidth * -1;
	    int clipY = tileRealY * tileHeight * -1;
	    
		g.setClip( x, y, tileWidth, tileHeight );
		
		g.drawImage( image, clipX + x, clipY + y, Graphics.TOP | Graphics.LEFT );
		
		// Resets the clip to the full screen size from GameData instead of the previous clip.
		g.setClip( 0, 0, GameData.screenWidth, GameData.screenHeight );
	}
}
