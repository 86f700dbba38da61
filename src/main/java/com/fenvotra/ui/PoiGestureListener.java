/*
 * Handles gestures on map markers. A single tap selects the marker's POI if it is not already
 * current: the marker is highlighted at once, unhighlighting of the previous marker is posted to
 * the activity's handler, and the list strip is synced. Long presses are not handled.
 */
package com.fenvotra.ui;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

import com.fenvotra.model.PointOfInterest;

class PoiGestureListener implements
        ItemizedIconOverlay.OnItemGestureListener<OverlayItem> {

    final MapActivity activity;

    PoiGestureListener(MapActivity activity) {
        this.activity = activity;
    }

    /**
     * A tap is always consumed, even when it hits the already selected POI and nothing changes.
     */
    public boolean selectPoi(int index, OverlayItem item) {
        final PointOfInterest poi = activity.findPoiById(item.getUid());
        if (poi == null || activity.currentPoi == null ||
                !poi.poiId.equals(activity.currentPoi.poiId)) {
            // The tapped marker's drawable goes to level 1 right away, even if no POI matches its
            // uid.
            item.getDrawable().setLevel(1);

                // deselect old marker
                if(activity.currentPoi != null) {
                    final String prev = activity.currentPoi.poiId;
                    activity.handler.post(new UnhighlightMarkerRunnable(this, prev));
                }

            if (poi != null) {
                activity.selectPoi(poi, 0, true);
                // The id's first three digits give the 1-based strip number. For example, 004
                // checks list index 3.
                final int position = Integer.parseInt(poi.poiId.substring(0, 3));
                activity.selectPosition(position);
                activity.scrollList
                        .setItemChecked(position - 1, true);
                activity.navigator.setSelectedPosition(position - 1);
            }
        }
        return true;
    }

    public boolean handleLongPress(int index, OverlayItem item) {
        // Returning false leaves long presses for other overlays or the map to handle.
        return false;
    }


    @Override
    public boolean onItemLongPress(int index, OverlayItem item) {
        return this.handleLongPress(index, item);
    }

    @Override
    public boolean onItemSingleTapUp(int index, OverlayItem item) {
        return this.selectPoi(index, item);
    }
}
