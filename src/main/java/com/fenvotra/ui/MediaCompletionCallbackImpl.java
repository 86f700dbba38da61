package com.fenvotra.ui;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Refreshes the play and pause controls of its view once the player is prepared.
 */
class MediaCompletionCallbackImpl implements MediaPreparedCallback {

    final MapActivity activity;
    final View view;

    MediaCompletionCallbackImpl(MapActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onPlayerPrepared(MediaPlayer mp) {
        activity.updatePlayPauseState(view);
    }
}
