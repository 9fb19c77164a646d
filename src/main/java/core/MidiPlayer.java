package core;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class MidiPlayer
{
	Player player; // MMAPI Player
	InputStream stream; // MIDI sequence stream
	int loops; // # of times the MIDI sequence should be played
	MidiEndListener listener; // Listener for the playback events
	public boolean ready; // Loaded and ready to play
	
	/**
	 * Load MIDI sequence stream, ready to be played.
	 * @param file MIDI sequence stream to be loaded
	 * @param repeat number of times to loop sequence
	 */
	public MidiPlayer(String file, int repeat)
	{
		// Any failure leaves ready false, so play does nothing. player may still be null, which
		// stop, setLoopCount and close tolerate.
		try
		{
			// Stream sequence data
			stream = this.getClass().getResourceAsStream(file);
			// Load sequence data into MMAPI compatible player
			player = Manager.createPlayer(stream, "audio/midi");
			// Set up listener to catch playback end event
			listener = new MidiEndListener(this);
			// Add listener to player
			player.addPlayerListener(listener);
			// Allocate memory space for player
			player.realize();
			// Set player to ready state
			player.prefetch();
			// Sequence is ready to be played
			ready = true;
			loops = repeat;
			// Called after prefetch while the player is not yet started, as MMAPI requires; -1
			// loops forever and 0 is rejected.
			setLoopCount(repeat);
		} // ignore any exceptions thrown
		catch(Exception e)
		{}
	}
	
	/**
	 * Play sequence from the attached player
	 */
	public final void play()
	{
		// If sequence has been fully loaded and is ready to be played
		try	{
			if(ready)
			{	
				// The thread starts from its own initializer, so play returns without waiting for
				// player.start.
				new Thread()
				{
					{
						start();
					}
					public final void run()
					{
						try
						{
							player.start();
						}
						catch(Exception e)
						{	
						}
					}
				};
			}
		}
		catch(Exception e)
		{	
		}
	}
	
	/**
	 * Stop sequence that is loaded into the player
	 */
	public final void stop()
	{
		try	{
			if(player != null)
			{
				// If playing stop
				if(player.getState() == Player.STARTED)
				{
					player.stop();
				}
			}
		}
		catch(Exception e)
		{
		
		}
	}
	
	/**
	 * Set the number of times to play the sequence.
	 * @param loops # times to play
	 */
	public final void setLoopCount(int loops)
	{
		try	{
			   player.setLoopCount(loops);
			   // loops changes only if the player accepted the count.
			   this.loops = loops;
		} catch(Exception e)
		{
		
		}
	}
	
	/**
	 * Close and dellocate the player to allow a new
	 * MIDI sequence to be loaded.
	 */
	public final void close()
	{
		// A second call returns here. ready is not cleared, so a later play starts a thread whose
		// player.start fails silently.
		if (player == null)
			return;
		// Remove player listener
		player.removePlayerListener(listener);
		// Deallocate memory for player
		player.deallocate();
		// Close player
		player.close();
		// Player cleared
		player = null;
		// Deallocate memory
		Runtime.getRuntime().gc();
		// Deallocate memory
		System.gc();
	}
	
}
