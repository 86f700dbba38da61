/*
 * Binds one point to a share control; a click forwards that stored point, never the clicked view,
 * so one instance always shares the same point.
 */
package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

/**
 * Shares on Facebook the page of the point fixed at construction.
 */
class MapShareClickListener implements View.OnClickListener {
    final MapActivity activity;
    final PointOfInterest item;

    MapShareClickListener(MapActivity activity, PointOfInterest item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        activity.shareOnFacebook(item);
    }
}
