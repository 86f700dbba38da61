/*
 * Rewinds the list activity's player to the start when playback completes, so it can play again.
 */
package com.fenvotra.ui;

import android.media.MediaPlayer;

class SeekCompletionListener implements MediaPlayer.OnCompletionListener {
    final ListActivity activity;

    SeekCompletionListener(ListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // This uses activity.player rather than the mp argument, so it rewinds whatever player the
        // activity currently holds.
        activity.player.seekTo(0);
    }
}
