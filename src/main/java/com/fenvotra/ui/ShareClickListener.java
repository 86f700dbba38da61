/*
 * Per-row click binding: owner.listener is read on each click rather than captured, so the
 * adapter's listener at click time receives shareOnFacebook with this row's point.
 */
package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

/**
 * Shares this row's POI page on Facebook through the adapter's listener.
 */
class ShareClickListener implements View.OnClickListener
{
	final AudioListAdapter owner;
	final PointOfInterest track;

	ShareClickListener(AudioListAdapter owner, PointOfInterest track)
	{
		this.owner = owner;
		this.track = track;
	}

	@Override
	public void onClick(View v)
	{
		owner.listener.shareOnFacebook(track);
	}
}
