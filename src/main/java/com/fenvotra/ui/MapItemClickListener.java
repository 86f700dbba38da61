package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

/**
 * Starts the track download for the point fixed at construction.
 */
class MapItemClickListener implements View.OnClickListener {
    final MapActivity activity;
    final PointOfInterest item;

    MapItemClickListener(MapActivity activity2, PointOfInterest item2) {
        activity = activity2;
        item = item2;
    }

    @Override
    public void onClick(View v) {
        activity.downloadTrack(item);
    }
}
