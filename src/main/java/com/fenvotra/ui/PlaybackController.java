package com.fenvotra.ui;

import android.media.MediaPlayer;

import com.fenvotra.model.PointOfInterest;

/**
 * Actions the audio list passes to its host. The click and seek listeners reach it through the
 * adapter.
 */
public interface PlaybackController
{
	void playTrack(PointOfInterest track);
	MediaPlayer createPlayer(PointOfInterest track, float volume, boolean async, MediaPreparedCallback callback);
	void selectPosition(int position);
	void stopTrack(PointOfInterest track);
	void downloadTrack(PointOfInterest track);
	void showTrackDetails(PointOfInterest track);
	boolean isPlaying();
	void resetSelection();
}
