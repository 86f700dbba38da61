package com.fenvotra.ui;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Refreshes one row's controls once its player has been prepared.
 */
class PlayerPreparedListener implements MediaPreparedCallback
{
	final AudioListAdapter owner;
	final View view;

	PlayerPreparedListener(AudioListAdapter owner, View view)
	{
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onPlayerPrepared(MediaPlayer player)
	{
		owner.updateControls(player, view);
	}
}
