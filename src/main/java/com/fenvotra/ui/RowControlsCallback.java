/*
 * Pairs one row view with its adapter and hands each reported player to updateControls for that
 * view, so the refresh works from the player that reported.
 */
package com.fenvotra.ui;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Refreshes one row's controls whenever its player reports.
 */
class RowControlsCallback implements PlayerUpdateCallback
{
	final AudioListAdapter owner;
	final View view;

	RowControlsCallback(AudioListAdapter owner, View view)
	{
		this.owner = owner;
		this.view = view;
	}

	@Override
	public void onPlayerUpdate(MediaPlayer player)
	{
		owner.updateControls(player, view);
	}
}
