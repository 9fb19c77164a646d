package core;

import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

final class MidiEndListener implements PlayerListener
{	
	MidiPlayer midi; // Owning MidiPlayer
	
	/**
	 * Init with reference to MidiPlayer
	 * @param midiPlayer player
	 */
	public MidiEndListener(MidiPlayer midiPlayer)
	{
		midi = midiPlayer;
	}
	
	/**
	 * Recieve the end of media event from the players, and stop the playback.
	 */
	public final void playerUpdate(Player player, String event, Object data)
	{
		// Player has finished playback
		if(event == PlayerListener.END_OF_MEDIA)
			// If not to be looped
			if(midi.loops == 0)
			{
				// Attempt to stop
				try
				{
					player.stop();
				}
				// Catch any exceptions
				catch(Exception e)
				{}
			}
		return;
	}
	
}
