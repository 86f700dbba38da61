/*
 * Operations an audio list adapter calls on its host to play, seek, select and present points of
 * interest; createPlayer takes a start percentage, and its callers null-check the result.
 */
package com.fenvotra.ui;

import android.media.MediaPlayer;

import com.fenvotra.model.PointOfInterest;

public interface PlaybackController
{
	void showImages(PointOfInterest track);
	MediaPlayer createPlayer(PointOfInterest track, float percentage, boolean autoPlay, PlayerUpdateCallback callback);
	void selectPosition(int position);
	void showTranscript(PointOfInterest track);
	void shareOnFacebook(PointOfInterest track);
	void playVideo(PointOfInterest track);
	boolean isFacebookAvailable();
	void resetSelection();
}
