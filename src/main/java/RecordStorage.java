/*
 * Stores strings in a record store named by the constructor, one record per string encoded with
 * writeUTF. Each public operation opens the store, creating it when absent, and closes it again,
 * so no store stays open between calls. Store errors are swallowed, leaving readAll's result
 * partly filled and writes silently dropped.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage
{
	/**
	 * Always replaced by the constructor argument.
	 */
	public String storeName = "Panic";
 	public int noRecords;
 	
 	public RecordStore store = null;
 	public String lastReadName;
 	
 	public RecordStorage( String name )
 	{
 		storeName = name;
 	}

 	public final String[] readAll( )
 	{
 		// Room for 40 records, or for all of them when the store holds more; unused slots stay
 		// null and noRecords tells how many were filled.
 		String[] entries = new String[ 40 ];
		
	  	try {
	    	store = RecordStore.openRecordStore( storeName, true );
	    	
	    	// No filter or comparator, so records come back in the enumeration's own order, not
	    	// necessarily in insertion order.
	    	RecordEnumeration recordEnum = store.enumerateRecords( null, null, false );
	    	if( recordEnum.numRecords() > entries.length ) entries = new String[ recordEnum.numRecords() ];
		
	    	noRecords = 0;
		
	    	while( recordEnum.hasNextElement() ) {
	      		int recordId = recordEnum.nextRecordId();
      			entries[ noRecords ] = readRecord( store, recordId );
	      		noRecords++;
	    	}
	    	recordEnum.destroy();
	    	store.closeRecordStore();
	  	} catch( RecordStoreException e ) {
	  	}
	  	
	  	return entries;
  	}
  	
  	private String readRecord( RecordStore openStore, int recordId )
  	{
		// If the record cannot be read or decoded, lastReadName keeps and returns the string from
		// the previous successful read, or null before any.
		try {
		  	ByteArrayInputStream bais = new ByteArrayInputStream( openStore.getRecord( recordId ) );
		  	
		  	DataInputStream dis = new DataInputStream( bais );
		  	
		  	try {
		    	lastReadName = dis.readUTF();
		  	} catch( EOFException e ) {
		  	} catch( IOException e ) {
		  	}
		} catch( RecordStoreException e ) {
		}
		
		return lastReadName;
	}
	
	 public final void writeRecord( String data )
	 {
		try {
		  	store = RecordStore.openRecordStore( storeName, true );
		  
		  	appendRecord( store, data );
		  
		  	store.closeRecordStore();
		} catch( RecordStoreException e ) {
		}
	}
	
	private static void appendRecord( RecordStore openStore, String data )
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		DataOutputStream dos = new DataOutputStream( baos );
		
		try {
	  		// writeUTF adds a 2-byte length before the modified UTF-8 bytes, so "Ann" becomes a
	  		// 5-byte record; readRecord reverses this with readUTF.
	  		dos.writeUTF( data );
		} catch( IOException e ) {
		}
		
		byte[] rec = baos.toByteArray();
		
		try {
	  		openStore.addRecord( rec, 0, rec.length );
		} catch( RecordStoreException e ) {
		}
	}

	public final void deleteStore()
	{
		try {
		  	// Deletion fails while the store is open or when it does not exist; either error is
		  	// ignored.
		  	RecordStore.deleteRecordStore( storeName );
		} catch( RecordStoreException e ) {
		}
	}
}
