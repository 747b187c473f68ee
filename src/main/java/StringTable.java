/*
 * Loads a fixed number of text lines from a stream and serves them by index. With keys null, each
 * line of content is a comma-separated list of signed byte values decoded as UTF-8; otherwise each
 * line of keys is stored as read and content is not used. Both paths read lines with readLine into
 * one char buffer of bufferSize and close their reader on every exit.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public final class StringTable
{
	/**
	 * Filled by load; get needs load to have run first.
	 */
	private String[] lines;

	public final boolean load( InputStream keys, InputStream content, int bufferSize, int lineCount )
	{
		if( keys == null ) {
		  	InputStreamReader inputStreamReader = new InputStreamReader( content );
    		char[] in = new char[ bufferSize ];
    		// A decoded line may hold at most bufferSize / 2 bytes.
    		byte[] out = new byte[ bufferSize / 2 ];
    
    		lines = new String[ lineCount ];
    
    		try {
      			for( int i = 0; i < lineCount; i++ ) {
        			String line = readLine( inputStreamReader, in );
        
        			// A missing or blank line leaves a null entry, so later indexes keep their
        			// positions.
        			if( line != null ) {
          				int pos = -1;
          				boolean done = false;
          				int byteCount = 0;
          				
          				// Each line holds comma-separated byte values of a UTF-8 string
          				for( ; !done; byteCount++ ) {
            				// Trace for "72,105": pass 0 reads "72" after pos -1; pass 1 moves pos
            				// to the comma at 2, finds no further comma, reads "105" and ends,
            				// leaving byteCount at 2 bytes.
            				if( byteCount > 0 ) pos = line.indexOf( ',', pos + 1 );
            
            				int posNext = line.indexOf( ',', pos + 1 );

            				String encodedByte;
            				
            				if( posNext == -1 ) {
              					done = true;
              					
              					encodedByte = line.substring( pos + 1, line.length() );
            				} else {
              					encodedByte = line.substring( pos + 1, posNext );
            				}
            				
            				// Byte.parseByte accepts only -128 to 127, so UTF-8 bytes above 127
            				// must be written as negative values; anything else throws and goes
            				// through the Throwable branch.
            				out[ byteCount ] = Byte.parseByte( encodedByte );
          				} 

          				lines[ i ] = new String( out, 0, byteCount, "UTF-8" );
        			} else {
          				lines[ i ] = null;
        			}
      			}
    		} catch( IOException e ) {
    			// On a read failure the reader is closed and false is returned; other throwables
    			// also close it and are rethrown.
    			try {
    				inputStreamReader.close();
    			} catch( Exception error ) {};
    			
    			return false;
    		} catch( Throwable t ) {
    			try {
    				inputStreamReader.close();
    			} catch( Exception error ) {};
    			
    			throw t;
    		}
    		try {
    			inputStreamReader.close();
    		} catch( Exception error ) {};
    	} else {
    		InputStreamReader inputStreamReader = new InputStreamReader( keys );
    		char[] in = new char[ bufferSize ];
    		lines = new String[ lineCount ];
    		try {
      			for( int i = 0; i < lineCount; i++ ) {
        			lines[ i ] = readLine( inputStreamReader, in );
      			}
    		} catch( IOException e ) {
    			try {
    				inputStreamReader.close();
    			} catch( Exception error ) {};
    			
    			return false;
    		} catch( Throwable t ) {
    			try {
    				inputStreamReader.close();
    			} catch( Exception error ) {};
    			
    			throw t;
    		}
    		try {
    			inputStreamReader.close();
    		} catch( Exception error ) {};
	   	}
	   	return true;
	}
	
	private static String readLine( Reader src, char[] into ) throws IOException
	{
		String line = null;

		try {
	  		int pos = 0;

			boolean done = false;
	  
	  		while( !done ) {
	    		int ch = src.read();
	    
	    		// A line ends at LF or end of stream; CR is dropped, so "ab" followed by CR LF
	    		// yields "ab".
	    		if( ( ch == 10 ) || ( ch == -1 ) ) {
	      			done = true;
	    		}
	    		else if( ch != 13 ) {
	      			into[ pos++ ] = ( char )ch;
	    		}
	  		}

			// An empty line and end of stream both give null; a read error, or a line longer than the
			// buffer, throws IOException, so load returns false.
			if( pos != 0 ) {
	    		line = new String( into, 0, pos );
	  		} else {
	    		line = null;
	  		}
		} catch( ArrayIndexOutOfBoundsException e ) {
			throw new IOException( "line longer than the buffer" );
		}

		return line;
	}

	public final String get( int n )
	{
		String line = null;
		
		// Indexes outside 0 to lineCount - 1 return null.
		if( ( n > -1 ) && ( n < lines.length ) ) {
	  		line = lines[ n ];
		}
		
		return line;
	}
}
