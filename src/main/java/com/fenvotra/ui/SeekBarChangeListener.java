/*
 * Connects a map item's seek bar to its audio. While the user drags, the bar's tag holds
 * MapActivity.SEEKING_TAG, and the tag is cleared on release. Only progress changes made by the
 * user move the playback position, through the player that createPlayer returns for the item.
 */
package com.fenvotra.ui;

import android.media.MediaPlayer;
import android.widget.SeekBar;

import com.fenvotra.model.PointOfInterest;

class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final MapActivity activity;
    final PointOfInterest item;
    final SeekBar seekBar;

    SeekBarChangeListener(MapActivity activity, PointOfInterest item, SeekBar seekBar) {
        this.activity = activity;
        this.item = item;
        this.seekBar = seekBar;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The stored seekBar field is updated, not the callback parameter, so the tag always lands
        // on the bar this listener was built for.
        this.seekBar.setTag(null);   // seek bar is no longer being dragged
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.seekBar.setTag(MapActivity.SEEKING_TAG);   // seek bar is being dragged
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made from code, such as progress refreshes, are ignored here so they don't
        // trigger a seek.
        if (fromUser) {
            MediaPlayer mediaPlayer = activity.createPlayer(item, 0.0F, true, null);
            if (mediaPlayer != null) {
                // Progress is a percentage. For example, a 90000 ms track at progress 50 seeks to
                // 90000*50/100 = 45000 ms.
                mediaPlayer.seekTo((mediaPlayer.getDuration() * progress) / 100);
            }
        }
    }
}
