/*
 * Both ids are final and fixed at construction, so a run posted earlier still uses the pair from
 * posting time, even if newer ids exist by the time it runs.
 */
package com.fenvotra.ui;

/**
 * Runs highlightMarkers later with the previous and current POI ids captured now.
 */
class HighlightMarkersTask implements Runnable {
    final MapActivity activity;
    final String previousId;
    final String currentId;

    HighlightMarkersTask(MapActivity activity, String previousId, String currentId) {
        this.activity = activity;
        this.previousId = previousId;
        this.currentId = currentId;
    }

    @Override
    public void run() {
        activity.highlightMarkers(previousId, currentId);
    }
}
