package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

class SelectPoiClickListener implements View.OnClickListener {

    final MapActivity activity;
    final PointOfInterest poi;

    SelectPoiClickListener(MapActivity activity, PointOfInterest poi) {
        this.activity = activity;
        this.poi = poi;
    }

    @Override
    public void onClick(View v) {
        // A click on this view stops the track of the POI given at construction.
        activity.stopTrack(poi);
    }
}
