/*
 * Pause control for a map item: it asks the activity for the item's player, pauses it, then has
 * the activity recompute which of play and pause the bound view shows.
 */
package com.fenvotra.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.fenvotra.model.PointOfInterest;

/**
 * Pauses the item's player and refreshes the play and pause controls.
 */
class MapPauseClickListener implements View.OnClickListener {
    final MapActivity activity;
    final PointOfInterest item;
    final View view;

    MapPauseClickListener(MapActivity activity, PointOfInterest item, View view) {
        this.activity = activity;
        this.item = item;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        MediaPlayer mediaPlayer = activity.createPlayer(item, 0.0F, true, null);
        // Pauses only when a player was returned; the controls are refreshed either way.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        // Runs after the pause, so the refresh sees the paused player.
        activity.updatePlayPauseState(view);
    }
}
