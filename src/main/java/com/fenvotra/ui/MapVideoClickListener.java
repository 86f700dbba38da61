package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

/**
 * Plays the video of the point fixed at construction.
 */
class MapVideoClickListener implements View.OnClickListener {
    final MapActivity activity;
    final PointOfInterest item;

    MapVideoClickListener(MapActivity activity2, PointOfInterest item2) {
        activity = activity2;
        item = item2;
    }

    @Override
    public void onClick(View v) {
        activity.playVideo(item);
    }
}
