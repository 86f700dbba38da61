package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

/**
 * Opens the details view for this row's track through the adapter's listener.
 */
class ItemQuaternaryClickListener implements View.OnClickListener
{
	final AudioListAdapter owner;
	final PointOfInterest track;

	ItemQuaternaryClickListener(AudioListAdapter owner, PointOfInterest track)
	{
		this.owner = owner;
		this.track = track;
	}

	@Override
	public void onClick(View v)
	{
		owner.listener.showTrackDetails(track);
	}
}
