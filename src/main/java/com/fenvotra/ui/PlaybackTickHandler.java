package com.fenvotra.ui;

import android.os.Handler;
import android.os.Message;

/**
 * Drives the progress display from the list activity's player.
 */
class PlaybackTickHandler extends Handler {
    final ListActivity activity;

    PlaybackTickHandler(ListActivity activity) {
        this.activity = activity;
    }

    /**
     * Each message schedules the next, so ticks repeat every 100 ms until message 1 is removed
     * from this handler.
     */
    @Override
    public void handleMessage(Message msg) {
        // send an update to our progress bar to update itself
        activity.playbackCallback.onPlayerUpdate(activity.player);

        // queue up the next tick
        sendEmptyMessageDelayed(1, 100);
    }
}
