package com.fenvotra.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import com.fenvotra.model.PointOfInterest;

/**
 * Starts playback at the seek bar's position, taken as a percentage.
 */
class PlayClickListener implements View.OnClickListener {
    final MapActivity activity;
    final PointOfInterest item;
    final SeekBar seekBar;
    final View view;

    PlayClickListener(MapActivity activity2, PointOfInterest item2, SeekBar seekBar2, View view2) {
        activity = activity2;
        item = item2;
        seekBar = seekBar2;
        view = view2;
    }

    @Override
    public void onClick(View v) {
        MediaPlayer mediaPlayer = activity.createPlayer(item, 0.0F, true, null);
        // Multiplying before dividing keeps precision; a 240000 ms track at progress 25 seeks to
        // 60000 ms.
        if (mediaPlayer != null) {
            mediaPlayer.seekTo((mediaPlayer.getDuration() * seekBar.getProgress()) / 100);
            mediaPlayer.start();
        }
        // Refreshes the play and pause controls after playback starts.
        activity.updatePlayPauseState(view);
    }
}
