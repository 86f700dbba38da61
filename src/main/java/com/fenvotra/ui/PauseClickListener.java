/*
 * Pause button of an audio list row: asks the playback controller for the track's player, pauses
 * it if one came back, and then refreshes the row's controls.
 */
package com.fenvotra.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.fenvotra.model.PointOfInterest;

class PauseClickListener implements View.OnClickListener
{
	final AudioListAdapter owner;
	final PointOfInterest track;
	final PlayerUpdateCallback callback;
	final View view;

	PauseClickListener(AudioListAdapter owner, PointOfInterest track, PlayerUpdateCallback callback, View view)
	{
		this.owner = owner;
		this.track = track;
		this.callback = callback;
		this.view = view;
	}

	@Override
	public void onClick(View v)
	{
		MediaPlayer player = owner.listener.createPlayer(track, 0, true, callback);

		if (player != null)
		{
			player.pause();
		}

		// updateControls runs even when no player came back.
		owner.updateControls(player, this.view);
	}
}
