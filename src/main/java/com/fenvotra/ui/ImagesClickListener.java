/*
 * Built once per row with that row's point; onClick reads owner.listener at click time, so
 * whichever listener the adapter then holds gets the showImages call.
 */
package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

/**
 * Opens this row's image gallery through the adapter's listener.
 */
class ImagesClickListener implements View.OnClickListener
{
	final AudioListAdapter owner;
	final PointOfInterest track;

	ImagesClickListener(AudioListAdapter owner, PointOfInterest track)
	{
		this.owner = owner;
		this.track = track;
	}

	@Override
	public void onClick(View v)
	{
		owner.listener.showImages(track);
	}
}
