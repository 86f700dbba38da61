/*
 * Pushes the map activity's media player state to its update callback every 500 ms by reposting
 * itself on the shared handler.
 */
package com.fenvotra.ui;

class MapRefreshTask implements Runnable {
    final MapActivity activity;

    MapRefreshTask(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // If the callback or the player is null, the task returns without reposting, which ends
        // the loop until something posts it again.
        if (activity.updateCallback != null && activity.mediaPlayer != null) {
            activity.updateCallback.onPlayerUpdate(activity.mediaPlayer);
        } else {
            return;
        }

        MapActivity.handler.postDelayed(this, 500L);    // tick every 500ms
    }
}
