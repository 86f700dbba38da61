/*
 * Handles proximity broadcasts that carry a POI number in the identificator extra. It acts only
 * while autostart is on, and only for a known POI other than the current one. It selects the POI,
 * moves the marker highlight from the previous POI, and syncs the strip and navigator.
 */
package com.fenvotra.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fenvotra.model.PointOfInterest;

class ProximityReceiver extends BroadcastReceiver {

    final MapActivity activity;

    ProximityReceiver(MapActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context c, Intent i) {
        // The number is -1 when the extra is missing.
        int poiIndex = i.getIntExtra("identificator", -1);
        Log.v(MapActivity.TAG, "Proximity alert! Id: " + poiIndex);
        if (activity.autostart) {
            PointOfInterest poi = activity.findPoiByIndex(poiIndex);

            if (poi != null
                    && (activity.currentPoi == null || !activity.currentPoi.poiId
                    .equals(poi.poiId))) {
                // The previous id is read before selectPoi so that highlightMarkers receives both
                // the old and the new id.
                final String prev = activity.currentPoi == null ? null :
                        activity.currentPoi.poiId;
                String id = poi.poiId;

                activity.selectPoi(poi, 0, true);
                activity.highlightMarkers(prev, id);

                // The id's first three digits give the strip number. For example, 005 checks list
                // index 4, while selectPosition gets 5.
                final int position = Integer.parseInt(poi.poiId.substring(0, 3));
                activity.scrollList.setItemChecked(position - 1,
                        true);
                activity.navigator.setSelectedPosition(position - 1);
                activity.selectPosition(position);
            }
        }
    }
}
