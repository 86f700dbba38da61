/*
 * Each implementation is bound to one view; the list row callback passes the player on, and the
 * map callback ignores it.
 */
package com.fenvotra.ui;

import android.media.MediaPlayer;

/**
 * Called with the player on each progress tick and once more after it stops, to refresh controls.
 */
public interface PlayerUpdateCallback
{
    void onPlayerUpdate(MediaPlayer player);
}
