/*
 * Pauses the list activity's player when run, and only logs a debug message if no player exists.
 */
package com.fenvotra.ui;

import android.util.Log;

class PauseMediaTask implements Runnable {
    final ListActivity activity;

    PauseMediaTask(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.player != null) {
            activity.player.pause();
        } else {
            Log.d(ListActivity.tag, "mMediaPlayer is null!");
        }
    }
}
