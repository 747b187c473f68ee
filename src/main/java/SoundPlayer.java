/*
 * Manages an indexed set of MIDI players created from jar resources, with allocate sizing the set
 * and each other method acting on one slot. Every slot method checks that the array exists, the
 * index is in range and the slot holds a player, and most also require a specific player state,
 * returning false or -1 instead of throwing. A slot moves from load (realized) through prefetch
 * and play to stop, and release frees it only from the prefetched state.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Lightweight sound player supporting multiple sequential music tracks loaded via Manager API.
 * Provides simple lifecycle management: allocate, load, play, stop, prefetch, release, close.
 */
public final class SoundPlayer
{
	/**
	 * Slots are null until loaded, and again after release, closeAll or a failed load.
	 */
	private Player[] players;

	/**
	 * Allocate array for target number of music sequences and close previously allocated ones.
	 * 
	 * @param noPlayers number of allocation points to create
	 */
	public final void allocate( byte noPlayers )
	{
    	// Closing first means players from an earlier allocate are not left holding audio
    	// resources.
    	closeAll();

    	players = new Player[ noPlayers ];
  	}

	/**
	 * Load an audio resource (MIDI format). Resource identifier typically a path within app jar.
	 * 
	 * @param res resource identifier
	 * @param target index to store loaded player
	 */
	public final void load( String res, byte target )
	{
		InputStream input = getClass().getResourceAsStream( res );

		try {
			// Creation and realize share one try, so any failure, including a missing resource,
			// closes the slot's player and leaves the slot null.
			players[ target ] = Manager.createPlayer( input, "audio/midi" );
			
			players[ target ].realize();
		} catch( Exception e ) {
			if( players[ target ] != null ) players[ target ].close();
			players[ target ] = null;
		}
	}

	/**
	 * Prefetch resources associated with a loaded player.
	 * 
	 * @param target index of the player in internal array
	 */
	public final boolean prefetch( byte target )
	{
		boolean result = false;
		
		if( ( players != null ) && ( target > -1 ) && ( target < players.length ) && ( players[ target ] != null ) ) {
			// Only a realized player is prefetched; one already prefetched or started returns
			// false.
			if( players[ target ].getState() == Player.REALIZED ) {
				try {
					players[ target ].prefetch();

					result = true;
				} catch( Exception e ) {
					e.printStackTrace();

					result = false;
				}
			}
		}
		
		return result;
	}

	/**
	 * Deallocate and close a loaded player.
	 * 
	 * @param target index of the player in internal array
	 */
	public final boolean release( byte target )
	{
		boolean result = false;
		
		if( ( players != null ) && ( target > -1 ) && ( target < players.length ) && ( players[ target ] != null ) ) {
			// Requires the prefetched state, so a started player must be stopped with stop first,
			// and a merely realized one is not released.
			if( players[ target ].getState() == Player.PREFETCHED ) {
				try {
					players[ target ].deallocate();
					
					// deallocate, then close; the slot is cleared only if both succeed.
					players[ target ].close();
					
					players[ target ] = null;
					
					result = true;
				} catch( Exception e ) {
					result = false;
				}
			}
		}
		
		return result;
	}

	/**
	 * Play loaded music player at specified index once.
	 * 
	 * @param target index of the player in internal array
	 */
	public final boolean play( byte target )
	{
		boolean result = false;
		
		if( ( players != null ) && ( target > -1 ) && ( target < players.length ) && ( players[ target ] != null ) ) {
			try {
				// Loop count 1 plays once; starting a realized player also prefetches it.
				players[ target ].setLoopCount( 1 );
				
				players[ target ].start();
				
				result = true;
			} catch( Exception e ) {
				result = false;
			}
		}
		
		return result;
	}

	/**
	 * Get a simplified state code for a player.
	 * 
	 * @param target index of the player in internal array
	 */
	public final byte getState( byte target )
	{
		byte state = -1;
		
		if( ( players != null ) && ( target > -1 ) && ( target < players.length ) && ( players[ target ] != null ) ) {
			// Maps to 0 prefetched, 1 realized, 2 started; unrealized, closed, missing or
			// out-of-range slots give -1.
			switch( players[ target ].getState() ) {
				case Player.REALIZED:
				  	state = 1;
				  	
				  	break;
				case Player.PREFETCHED:
				  	state = 0;
				  	
				  	break;
				case Player.STARTED:
				  	state = 2;
				  	
				  	break;
				default:
				  	state = -1;
			}
		}
		
		return state;
	}

	/**
	 * Stop playback of a running player.
	 * 
	 * @param target index of the player in internal array
	 */
	public final boolean stop( byte target )
	{
		boolean result = false;
		
		if( ( players != null ) && ( target > -1 ) && ( target < players.length ) && ( players[ target ] != null ) ) {
			// Stopping a started player returns it to the prefetched state, from which release can
			// free it.
			if( players[ target ].getState() == Player.STARTED ) {
				try {
					players[ target ].stop();
					
					result = true;
				} catch( Exception e ) {
					result = false;
				}
			}
		}
		
		return result;
	}

	/**
	 * Close and release all player resources.
	 */
	public final void closeAll()
	{
		// Closes every loaded player regardless of state and clears its slot; allocate then
		// replaces the array itself.
		if( players != null ) {
			for( int i = 0; i < players.length; i++ ) {
		    	if( players[ i ] != null ) {
		    		players[ i ].close();
		    		
		    		players[ i ] = null;
		    	}
			}
		}
  	}
}
