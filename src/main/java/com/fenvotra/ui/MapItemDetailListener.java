package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

/**
 * Opens track details for the point fixed at construction.
 */
class MapItemDetailListener implements View.OnClickListener {
    final MapActivity activity;
    final PointOfInterest item;

    MapItemDetailListener(MapActivity activity2, PointOfInterest item2) {
        activity = activity2;
        item = item2;
    }

    @Override
    public void onClick(View v) {
        activity.showTrackDetails(item);
    }
}
