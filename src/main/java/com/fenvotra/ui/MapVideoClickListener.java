/*
 * Forwards a click to the activity's playVideo with the point stored at construction; the clicked
 * view is not consulted, so the bound point alone decides the video.
 */
package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

/**
 * Plays the video of the point fixed at construction.
 */
class MapVideoClickListener implements View.OnClickListener {
    final MapActivity activity;
    final PointOfInterest item;

    MapVideoClickListener(MapActivity activity, PointOfInterest item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        activity.playVideo(item);
    }
}
