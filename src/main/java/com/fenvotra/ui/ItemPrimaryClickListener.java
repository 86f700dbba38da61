package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

/**
 * Starts playback of this row's track through the adapter's listener.
 */
class ItemPrimaryClickListener implements View.OnClickListener
{
	final AudioListAdapter owner;
	final PointOfInterest track;

	ItemPrimaryClickListener(AudioListAdapter owner, PointOfInterest track)
	{
		this.owner = owner;
		this.track = track;
	}

	@Override
	public void onClick(View v)
	{
		owner.listener.playTrack(track);
	}
}
