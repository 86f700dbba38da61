/*
 * Adapts the player callback to MapActivity: the reported player is ignored, and the activity
 * recomputes the play and pause state of the view fixed at construction.
 */
package com.fenvotra.ui;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Refreshes the play and pause controls of its view whenever the player reports.
 */
class ItemControlsCallback implements PlayerUpdateCallback {

    final MapActivity activity;
    final View view;

    ItemControlsCallback(MapActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onPlayerUpdate(MediaPlayer mp) {
        activity.updatePlayPauseState(view);
    }
}
