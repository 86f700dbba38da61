/*
 * Row-level binding of one point; each click reads owner.listener anew and asks it to play the
 * stored point's video, whatever view was clicked.
 */
package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

/**
 * Plays this row's video through the adapter's listener.
 */
class VideoClickListener implements View.OnClickListener
{
	final AudioListAdapter owner;
	final PointOfInterest track;

	VideoClickListener(AudioListAdapter owner, PointOfInterest track)
	{
		this.owner = owner;
		this.track = track;
	}

	@Override
	public void onClick(View v)
	{
		owner.listener.playVideo(track);
	}
}
