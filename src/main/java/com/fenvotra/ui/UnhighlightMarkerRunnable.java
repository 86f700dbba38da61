/*
 * Deferred marker reset for a gesture listener: it stores one POI id and, when run, reaches the
 * map activity through the listener's activity field.
 */
package com.fenvotra.ui;

class UnhighlightMarkerRunnable implements Runnable {

    final PoiGestureListener gestureListener;
    final String poiId;

    UnhighlightMarkerRunnable(PoiGestureListener gestureListener, String poiId) {
        this.gestureListener = gestureListener;
        this.poiId = poiId;
    }

    @Override
    public void run() {
        // Passes the id as the previous marker with no new one, so it only unhighlights.
        gestureListener.activity.highlightMarkers(poiId, null);

    }
}
