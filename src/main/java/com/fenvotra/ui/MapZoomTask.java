/*
 * Zooms the map to its maximum level and then animates it to center on the given point of
 * interest.
 */
package com.fenvotra.ui;

import com.fenvotra.model.PointOfInterest;

class MapZoomTask implements Runnable {
    final MapActivity activity;
    final PointOfInterest item;

    MapZoomTask(MapActivity activity, PointOfInterest item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void run() {
        // set the max zoom
        activity.mapView.getController().setZoom(activity.maxZoom);

        // center the item
        activity.mapView.getController().animateTo(item.getLocation());
    }
}
