/*
 * When a track completes, rewinds the activity's mediaPlayer field, not the player passed in, to
 * the start.
 */
package com.fenvotra.ui;

import android.media.MediaPlayer;

class RewindOnCompletionListener implements MediaPlayer.OnCompletionListener {

    final MapActivity activity;

    RewindOnCompletionListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        activity.mediaPlayer.seekTo(0);
    }
}
