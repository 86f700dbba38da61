/*
 * Loads a tour in the background by parsing the cached tour for the activity's language and
 * tagging each POI with the tour's cache folder and language. It also reads the optional radius.
 * On the UI thread it stores the POIs, starts MarkerLoadTask, and registers a proximity alert and
 * strip label for each located POI. It then installs the strip adapter and click listener, and
 * shows the default POI unless the application already has a current POI.
 */
package com.fenvotra.ui;

import android.net.Uri;
import android.os.AsyncTask;

import com.fenvotra.tourcache.TourCache;
import com.fenvotra.model.PoiData;
import com.fenvotra.model.PoiParser;
import com.fenvotra.model.PointOfInterest;

import java.util.ArrayList;
import java.util.List;

class TrackLoadTask extends AsyncTask<Uri, Void, List<PointOfInterest>> {

    final MapActivity activity;

    TrackLoadTask(MapActivity activity) {
        this.activity = activity;
    }

    protected List<PointOfInterest> loadTrack(Uri... params) {
        // Only the first Uri is used. A null Uri gives a null list, and showTrack then only sets
        // activity.pois to null.
        Uri trackUri = params[0];
        List<PointOfInterest> pois = null;
        if (trackUri != null) {
            PoiData poiData = PoiParser
                    .parse(TourCache.openTourReader(activity, trackUri,
                            activity.getLanguage()));
            for(final PointOfInterest poi : poiData.pois) {
                // Every POI gets the same base Uri, the tour's cache directory, with its language
                // as variant.
                poi.baseUri = Uri.fromFile(TourCache.cacheDir
                        (activity, trackUri));
                poi.variant = activity.getLanguage();
            }
                pois = new ArrayList<PointOfInterest>(poiData.pois);
                // The tour's optional Radius value goes into proximityRadius, which showTrack
                // passes to addProximityAlert. It must parse as a float.
                String radius = poiData.metadata.get("Radius");
                if (radius != null) {
                    // loadTrack finishes before onPostExecute, so this radius is in place when
                    // showTrack registers the proximity alerts.
                    activity.proximityRadius = Float.parseFloat(radius);
                }

        }
        return pois;
    }

    protected void showTrack(List<PointOfInterest> pois) {
        // The POIs are stored before MarkerLoadTask starts, because that task reads activity.pois.
        activity.pois = pois;

        if (activity.pois != null) {
            new MarkerLoadTask(activity).execute();
            List<String> items = new ArrayList<String>();

            for (PointOfInterest poi : activity.pois) {
                if (poi.getLocation() != null) {
                    // The strip label and proximity alert use the id's first three digits as a
                    // number. For example, 003 gives label "3" and alert number 3. POIs without a
                    // location get neither.
                    final int position = Integer.parseInt(poi.poiId.substring(0, 3));
                    items.add("" + position);
                    activity.addProximityAlert(poi.getLocation(),
                            activity.proximityRadius, position);
                }
            }

            activity.navigator = new PoiListAdapter(activity, items);
            activity.scrollList
                    .setAdapter(activity.navigator);
            // Single choice mode makes setItemChecked keep one item checked at a time.
            activity.scrollList.setChoiceMode(org.lucasr.twowayview.TwoWayView.ChoiceMode.SINGLE);
            // A POI handed over by the list is selected by MarkerLoadTask instead.
            if (activity.getFenvotraApplication().getCurrentPoi() == null) {
                activity.showDefaultPoi();
            }
            // The click listener is attached last, after the adapter and any default selection are
            // in place.
            activity.scrollList
                    .setOnItemClickListener(new PoiListItemClickListener(this));
        }
    }


    @Override
    protected List<PointOfInterest> doInBackground(Uri... params) {
        return loadTrack(params);
    }

    @Override
    protected void onPostExecute(List<PointOfInterest> poiList) {
        showTrack(poiList);
    }
}
