/*
 * Starts playback of a point of interest from the map when its play control is tapped. The
 * playback starts at the position the seek bar currently shows, and the play/pause display is then
 * refreshed.
 */
package com.fenvotra.ui;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.SeekBar;

import com.fenvotra.model.PointOfInterest;

class PlayClickListener implements View.OnClickListener {
    final MapActivity activity;
    final PointOfInterest item;
    final SeekBar seekBar;
    final View view;

    PlayClickListener(MapActivity activity, PointOfInterest item, SeekBar seekBar, View view) {
        this.activity = activity;
        this.item = item;
        this.seekBar = seekBar;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        MediaPlayer mediaPlayer = activity.createPlayer(item, 0.0F, true, null);
        if (mediaPlayer != null) {
            // Seek bar progress is a percentage of the track. For example, a duration of 200000 ms
            // at progress 25 seeks to 200000*25/100 = 50000 ms.
            mediaPlayer.seekTo((mediaPlayer.getDuration() * seekBar.getProgress()) / 100);
            mediaPlayer.start();
        }
        // The play/pause state is refreshed even when createPlayer returned null.
        activity.updatePlayPauseState(view);
    }
}
