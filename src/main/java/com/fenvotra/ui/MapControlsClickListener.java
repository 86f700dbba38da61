/*
 * Handles clicks on the map screen's control buttons by comparing the clicked view against the
 * activity's button fields. It recenters on the user's location, toggles autostart, zooms the map
 * in or out, or scrolls the POI strip by one page.
 */
package com.fenvotra.ui;

import android.view.View;

// Event handlers for the map controls
class MapControlsClickListener implements View.OnClickListener {

    final MapActivity activity;

    MapControlsClickListener(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v == activity.currentLocationButton) {
            activity.centerOnMyLocation();

        } else if (v == activity.autostartButton) {
            // The image level mirrors the flag, 1 for on and 0 for off, so the button's drawable
            // shows the current autostart state.
            activity.autostart = !activity.autostart;
            activity.autostartButton
                    .setImageLevel(activity.autostart ? 1 : 0);
        } else if (v == activity.zoomPlusButton) {
            if (activity.mapView != null)
                activity.mapView.getController().zoomIn();
        } else if (v == activity.zoomMinusButton) {
            if (activity.mapView != null)
                activity.mapView.getController().zoomOut();
        } else if (v == activity.scrollLeftButton) {
            // Scrolls the strip back by exactly one full visible width over 150 ms; the right
            // button scrolls forward by the same amount.
            activity.scrollList.smoothScrollBy(activity.scrollList.getWidth() * -1,
                    150);
        } else if (v == activity.scrollRightButton) {
            activity.scrollList.smoothScrollBy(activity.scrollList.getWidth(),
                    150);
        }
    }
}
