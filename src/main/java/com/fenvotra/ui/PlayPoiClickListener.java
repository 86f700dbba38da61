package com.fenvotra.ui;

import android.media.MediaPlayer;
import android.view.View;

import com.fenvotra.model.PointOfInterest;

class PlayPoiClickListener implements View.OnClickListener {

    final MapActivity activity;
    final PointOfInterest poi;

    PlayPoiClickListener(MapActivity activity, PointOfInterest poi) {
        this.activity = activity;
        this.poi = poi;
    }

    @Override
    public void onClick(View v) {
        // Calls createPlayer with no update callback and starts the result at once, if there
        // is one.
        MediaPlayer mediaPlayer = activity
                .createPlayer(poi, 0, true, null);

        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }
}
