package com.fenvotra.ui;

import android.media.MediaPlayer;

/**
 * Called with a player once it is ready, for example to refresh row controls.
 */
public interface MediaPreparedCallback
{
    void onPlayerPrepared(MediaPlayer player);
}
