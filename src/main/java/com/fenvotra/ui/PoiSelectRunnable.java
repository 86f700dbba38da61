/*
 * Deferred marker update posted by PoiListItemClickListener; when run, it passes the previous and
 * new POI ids to the activity's highlightMarkers.
 */
package com.fenvotra.ui;

class PoiSelectRunnable implements Runnable {

    final PoiListItemClickListener outer;
    final String previousId;
    final String poiId;

    PoiSelectRunnable(PoiListItemClickListener outer, String previousId, String poiId) {
        this.outer = outer;
        this.previousId = previousId;
        this.poiId = poiId;
    }

    @Override
    public void run() {
        this.outer.parent.activity.highlightMarkers(previousId, poiId);
    }
}
