package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

/**
 * Starts a download of this row's track through the adapter's listener.
 */
class ItemTertiaryClickListener implements View.OnClickListener
{
	final AudioListAdapter owner;
	final PointOfInterest track;

	ItemTertiaryClickListener(AudioListAdapter owner, PointOfInterest track)
	{
		this.owner = owner;
		this.track = track;
	}

	@Override
	public void onClick(View v)
	{
		owner.listener.downloadTrack(track);
	}
}
