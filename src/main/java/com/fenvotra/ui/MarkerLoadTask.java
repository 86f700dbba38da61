/*
 * Builds one map marker for each located POI off the UI thread, then on the UI thread adds them as
 * an overlay and sets the initial selection and view. The activity's own current POI takes
 * precedence over the application's. With neither set, the map centers on the first POI. The first
 * time the map loads its markers, a coach-mark help dialog is shown and a flag is saved so it does
 * not show again.
 */
package com.fenvotra.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.AsyncTask;

import com.fenvotra.kirchnermuseumdavos.R;
import com.fenvotra.model.PointOfInterest;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;

class MarkerLoadTask extends AsyncTask<Void, Void, List<OverlayItem>> {

    final MapActivity activity;

    MarkerLoadTask(MapActivity activity) {
        this.activity = activity;
    }

    protected List<OverlayItem> loadMarkers(Void... params) {
        final List<OverlayItem> markers = new ArrayList<OverlayItem>();

        if (activity.pois != null) {
            OverlayItem marker;
            TypedArray markerArray = activity.getResources().obtainTypedArray(
                    R.array.markers);

            for (PointOfInterest poi : activity.pois) {
                // POIs without a location get no marker. The marker's uid is the poiId, which
                // PoiGestureListener later uses to find the POI.
                if (poi.getLocation() != null) {
                    marker = new OverlayItem(poi.poiId, poi.title, "",
                            poi.getLocation());
                    // The marker icon is picked by the first three characters of the poiId, read
                    // as a number. For example, an id starting with 007 gives index 6, the seventh
                    // drawable in R.array.markers. Ids must therefore start with three digits.
                    int index = Integer.parseInt(poi.poiId.substring(0, 3)) - 1;
                    marker.setMarker(markerArray.getDrawable(index));
                    markers.add(marker);
                }
            }
            // The TypedArray is recycled once all drawables have been taken from it, as the
            // Resources API requires.
            markerArray.recycle();
        }

        return markers;
    }

    protected void showMarkers(List<OverlayItem> markers) {
        if (markers != null && activity.mapView != null) {
            // Taps on these markers go to the activity's overlayGestureListener.
            ItemizedIconOverlay<OverlayItem> markerOverlay = new ItemizedIconOverlay<OverlayItem>(
                    activity, markers, activity.overlayGestureListener);
            activity.mapView.getOverlays().add(markerOverlay);

            // The activity's own current POI is checked first. Its marker is highlighted with no
            // previous marker to clear.
            if (activity.currentPoi != null) {
                // Highlight and center on the currently selected POI; without a location the map
                // is left where it is.
                activity.highlightMarkers(null, activity.currentPoi.poiId);
                if (activity.currentPoi.getLocation() != null) {
                    activity.mapView.getController().setZoom(
                            activity.defaultZoom);
                    activity.mapView.getController().animateTo(
                            activity.currentPoi.getLocation());
                }
            }

            else if (activity.getFenvotraApplication().getCurrentPoi() == null) {
                // ... center on the first POI
                PointOfInterest firstPoi = activity.pois.isEmpty() ? null : activity.pois.get(0);
                // A tour without POIs, or a first POI without a location, leaves the map where it
                // is.
                if (firstPoi != null && firstPoi.getLocation() != null) {
                    activity.mapView.getController().setZoom(
                            activity.defaultZoom);
                    activity.mapView.getController().animateTo(
                            firstPoi.getLocation());
                }
            } else {
                // The activity has no current POI but the application does. That POI is selected
                // with the stored position and autoplay flag, then highlighted and synced with the
                // strip.
                PointOfInterest poi = activity.getFenvotraApplication()
                        .getCurrentPoi();
				/*
				 * Select the application's current POI with its stored
				 * index and autoplay flag
				 */
                activity.selectPoi(poi, activity.getFenvotraApplication()
                        .getCurrentPosition(), activity.getFenvotraApplication()
                        .isAutoplay());
                activity.highlightMarkers(null,
                        poi.poiId);
                // The strip number comes from the id's first three digits, and the list index is
                // one less. For example, 012 gives position 12 and checks item 11.
                final int position = Integer.parseInt(poi.poiId.substring(0, 3));
                activity.selectPosition(position);
                activity.scrollList
                        .setItemChecked(position - 1, true);
                activity.navigator.setSelectedPosition(position - 1);
            }
        }

        // The code for the first-time flag runs even when no overlay was added above.
        final SharedPreferences preferences = activity
                .getSharedPreferences(
                        "prefs_whitelabelapp",
                        Context.MODE_PRIVATE);

        // The flag is written before the dialog is shown, so the dialog appears at most once per
        // stored preferences. apply saves it asynchronously.
        if (!preferences.getBoolean(
                "preference_map_opened_once", false)) {
            preferences
                    .edit()
                    .putBoolean("preference_map_opened_once",
                            true).apply();
            // The first help text joins two translation keys with a newline. All the texts are
            // localized in the activity's language.
            CoachMarkDialog
                    .newInstance(activity.getFenvotraApplication()
                                    .getCurrentPoi() != null,
                            activity.localize("help_showlocation") + "\n"
                                    + activity.localize("help_autostart"),
                            activity.localize("help_zoom"),
                            activity.localize("help_scrollbar"),
                            activity.localize("help_ok"))
                    .show(activity.getFragmentManager(),
                            CoachMarkDialog.class.getSimpleName());
        }
    }

    @Override
    protected List<OverlayItem> doInBackground(Void... params) {
        return loadMarkers(params);
    }

    @Override
    protected void onPostExecute(List<OverlayItem> overlayItems) {
        showMarkers(overlayItems);
    }
}
