/*
 * Created per row with its point; each click goes through owner.listener as it stands then, passes
 * the stored point to showTranscript and ignores the clicked view.
 */
package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

/**
 * Opens this row's transcript through the adapter's listener.
 */
class TranscriptClickListener implements View.OnClickListener
{
	final AudioListAdapter owner;
	final PointOfInterest track;

	TranscriptClickListener(AudioListAdapter owner, PointOfInterest track)
	{
		this.owner = owner;
		this.track = track;
	}

	@Override
	public void onClick(View v)
	{
		owner.listener.showTranscript(track);
	}
}
