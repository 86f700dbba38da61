/*
 * Handles a tap on a strip item. It marks the tapped item as selected in the navigator, reads the
 * POI number from the item's label, and selects that POI in the activity. It posts a runnable that
 * moves the marker highlight from the previously current POI to the new one.
 */
package com.fenvotra.ui;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.fenvotra.kirchnermuseumdavos.R;
import com.fenvotra.model.PointOfInterest;

class PoiListItemClickListener implements AdapterView.OnItemClickListener {

    final TrackLoadTask parent;

    PoiListItemClickListener(TrackLoadTask parent) {
        this.parent = parent;
    }

    @Override
    public void onItemClick(AdapterView<?> strip, View view, int position, long id) {
        /*
		 * position starts with 0 in the PoiListAdapter, change it to start with
		 * 1, so it matches its POI Id
		 */
        this.parent.activity.navigator.setSelectedPosition(position);
        TextView label = (TextView) view.findViewById(R.id.tvText);
        final int index;
        if (label != null) {
            // The label holds the POI number as TrackLoadTask wrote it, for example "7", so it is
            // parsed directly. Without a label, the code falls back to position + 1.
            index = Integer.parseInt(label.getText().toString());
        } else {
            Log.d(MapActivity.TAG, "label not found, using position: " + (position) + "+1");
            index = position+1;
        }

        final PointOfInterest poi = this.parent.activity.findPoiByIndex(index);
        if (poi != null) {
            // The previous POI's id is read before selectPoi runs and passed on with the new id.
            final String prev = this.parent.activity.currentPoi == null ? null:
                    this.parent.activity.currentPoi.poiId;
            // The highlight change runs later, from activity.handler's queue, rather than within
            // this click.
            this.parent.activity.handler.post(new PoiSelectRunnable(this,
                    prev, poi.poiId));

            this.parent.activity.selectPoi(poi, 0, true);
        } else {
            Log.w(MapActivity.TAG, "POI not found: " + index);
        }
    }
}
