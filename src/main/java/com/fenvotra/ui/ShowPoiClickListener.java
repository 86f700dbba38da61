package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

class ShowPoiClickListener implements View.OnClickListener {

    final MapActivity activity;
    final PointOfInterest poi;

    ShowPoiClickListener(MapActivity activity, PointOfInterest poi) {
        this.activity = activity;
        this.poi = poi;
    }

    @Override
    public void onClick(View v) {
        // A click on this view plays the track of the POI given at construction.
        activity.playTrack(poi);
    }
}
