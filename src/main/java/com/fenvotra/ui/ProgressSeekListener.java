/*
 * Seek bar listener for an audio row: user drags move the track's player, and the bar carries a
 * seeking tag for the length of each touch.
 */
package com.fenvotra.ui;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.fenvotra.model.PointOfInterest;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener
{
	final AudioListAdapter owner;
	final PointOfInterest track;
	final PlayerUpdateCallback callback;

	ProgressSeekListener(AudioListAdapter owner, PointOfInterest track, PlayerUpdateCallback callback)
	{
		this.owner = owner;
		this.track = track;
		this.callback = callback;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// Changes made by code rather than by the user are ignored.
		if (fromUser)
		{
			MediaPlayer player = owner.listener.createPlayer(track, 0, true, callback);
			if (player != null)
			{
				// Progress is a percent of the duration: a 200000 ms track at progress 25 gives
				// seekTo(50000).
				player.seekTo(player.getDuration() * progress / 100);
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		seekBar.setTag(AudioListAdapter.seekingTag);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		seekBar.setTag(null);
	}
}
