/*
 * Holds the activity and one POI fixed at construction; onClick never looks at which view was
 * clicked and forwards only the stored POI to showImages.
 */
package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

class MapImagesClickListener implements View.OnClickListener {

    final MapActivity activity;
    final PointOfInterest poi;

    MapImagesClickListener(MapActivity activity, PointOfInterest poi) {
        this.activity = activity;
        this.poi = poi;
    }

    @Override
    public void onClick(View v) {
        // A click on this view opens the image gallery of the POI given at construction.
        activity.showImages(poi);
    }
}
