/*
 * Holds the activity and one POI; the view passed to onClick is unused, so wherever the instance
 * is set, it opens that one POI's transcript.
 */
package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

class MapTranscriptClickListener implements View.OnClickListener {

    final MapActivity activity;
    final PointOfInterest poi;

    MapTranscriptClickListener(MapActivity activity, PointOfInterest poi) {
        this.activity = activity;
        this.poi = poi;
    }

    @Override
    public void onClick(View v) {
        // A click on this view opens the transcript of the POI given at construction.
        activity.showTranscript(poi);
    }
}
