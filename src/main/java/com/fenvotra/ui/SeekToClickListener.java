/*
 * Play button of an audio row that seeks the track's player to the seek bar's percentage, starts
 * it, and refreshes the row's controls.
 */
package com.fenvotra.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import com.fenvotra.model.PointOfInterest;

class SeekToClickListener implements View.OnClickListener
{
	final AudioListAdapter owner;
	final PointOfInterest track;
	final PlayerUpdateCallback callback;
	final SeekBar seekBar;
	final View view;

	SeekToClickListener(AudioListAdapter owner, PointOfInterest track, PlayerUpdateCallback callback, SeekBar seekBar, View view)
	{
		this.owner = owner;
		this.track = track;
		this.callback = callback;
		this.seekBar = seekBar;
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		MediaPlayer player = owner.listener.createPlayer(track, 0, true, callback);
		if (player != null)
		{
			// Multiplying before dividing keeps precision: progress 40 on a 90000 ms track gives
			// 3600000 / 100 = 36000 ms.
			player.seekTo(seekBar.getProgress() * player.getDuration() / 100);
			player.start();
		}
		owner.updateControls(player, this.view);
	}
}
