package com.fenvotra.ui;

/**
 * Runs highlightMarkers later with the label and detail captured now.
 */
class DelayedMapCallTask implements Runnable {
    final MapActivity activity;
    final String label;
    final String detail;

    DelayedMapCallTask(MapActivity activity, String label, String detail) {
        this.activity = activity;
        this.label = label;
        this.detail = detail;
    }

    @Override
    public void run() {
        activity.highlightMarkers(label, detail);
    }
}
