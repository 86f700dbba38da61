/*
 * Holds, for the whole process, the POI that was last playing, its playback position and whether
 * it was playing, so the state outlives the screen that set it. setCurrent stores all three values
 * together and clearCurrent resets them to null, zero and false. onCreate installs Calligraphy's
 * default font configuration once at startup.
 */
package com.fenvotra.ui;

import android.app.Application;

import com.fenvotra.kirchnermuseumdavos.R;
import com.fenvotra.model.PointOfInterest;

public class FenvotraApplication extends Application {
    private PointOfInterest currentPoi = null;
    private int currentPosition = 0;
    private boolean autoplay = false;

    public PointOfInterest getCurrentPoi() {
        return currentPoi;
    }

    public void setCurrent(PointOfInterest current, int position, boolean autoplay) {
        this.currentPoi = current;
        this.currentPosition = position;
        this.autoplay = autoplay;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public boolean isAutoplay() {
        return autoplay;
    }

    public void clearCurrent() {
        this.currentPoi = null;
        this.currentPosition = 0;
        this.autoplay = false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Roboto Regular becomes the default font, and a view can pick a different one through the
        // fontPath attribute.
        uk.co.chrisjenx.calligraphy.CalligraphyConfig.initDefault(new uk.co.chrisjenx.calligraphy.CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/Roboto-Regular.ttf").setFontAttrId(R.attr.fontPath)
                .build());
    }

}
