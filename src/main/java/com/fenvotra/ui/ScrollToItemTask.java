package com.fenvotra.ui;

import android.view.View;

import com.fenvotra.model.PointOfInterest;

/**
 * Finds the given point of interest in the list by poiId, clicks it and queues a seek to the given
 * position.
 */
class ScrollToItemTask implements Runnable {
    final ListActivity activity;
    final PointOfInterest item;
    final int position;

    ScrollToItemTask(ListActivity activity, PointOfInterest item, int position) {
        this.activity = activity;
        this.item = item;
        this.position = position;
    }

    @Override
    public void run() {
        // The list may not exist yet; then the task does nothing.
        if (activity.listView != null) {
            // try to find this item in the list
            int positionOfItem = -1;
            for (int i = 0; i < activity.listView.getAdapter().getCount(); i++) {
                PointOfInterest poi = (PointOfInterest) activity.listView.getAdapter().getItem(i);

                // Matching is by poiId, not by object identity, since the adapter may hold
                // different instances.
                if (poi.poiId.equals(item.poiId)) {
                    positionOfItem = i;
                    break;
                }
            }

            // if found it, then let's click on the list item
            if (positionOfItem != -1) {
                // A fresh row view is built only to pass to performItemClick.
                View view = activity.listView.getAdapter().getView(positionOfItem, null, null);
                if (view != null) {
                    // inform our adapter that we will initiate a seek
                    ((AudioListAdapter) activity.listView.getAdapter()).setPendingSeek(item.poiId, position);

                    // simulate a click on that portion
                    activity.listView.performItemClick(
                        view,
                        positionOfItem,
                        activity.listView.getAdapter().getItemId(positionOfItem)
                    );

                    // ensure the list has scrolled there
                    activity.listView.smoothScrollToPosition(positionOfItem);
                }
            }
        }
    }
}
