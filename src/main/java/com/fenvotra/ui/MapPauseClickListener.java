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

    MapPauseClickListener(MapActivity activity2, PointOfInterest item2, View view2) {
        activity = activity2;
        item = item2;
        view = view2;
    }

    @Override
    public void onClick(View v) {
        MediaPlayer mediaPlayer = activity.createPlayer(item, 0.0F, true, null);
        // Pauses only when a player was returned; the controls are refreshed either way.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
        activity.updatePlayPauseState(view);
    }
}
