package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

/**
 * Stops this row's track through the adapter's listener.
 */
class ItemSecondaryClickListener implements View.OnClickListener
{
	final AudioListAdapter owner;
	final PointOfInterest track;

	ItemSecondaryClickListener(AudioListAdapter owner, PointOfInterest track)
	{
		this.owner = owner;
		this.track = track;
	}

	@Override
	public void onClick(View v)
	{
		owner.listener.stopTrack(track);
	}
}
