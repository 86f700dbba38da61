package com.fenvotra.ui;

/**
 * Runs highlightMarkers later with the label and detail captured now.
 */
class DelayedMapCallTask implements Runnable {
    final MapActivity activity;
    final String label;
    final String detail;

    DelayedMapCallTask(MapActivity activity2, String label2, String detail2) {
        activity = activity2;
        label = label2;
        detail = detail2;
    }

    @Override
    public void run() {
        activity.highlightMarkers(label, detail);
    }
}
