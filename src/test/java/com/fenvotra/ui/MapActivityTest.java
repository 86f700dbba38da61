package com.fenvotra.ui;

import static com.fenvotra.ui.TourServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvotra.kirchnermuseumdavos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityTest {

    static ItemizedIconOverlay<OverlayItem> markers(MapActivity activity) {
        for (Overlay o : activity.mapView.getOverlays()) {
            if (o instanceof ItemizedIconOverlay) return (ItemizedIconOverlay<OverlayItem>) o;
        }
        return null;
    }

    static int level(MapActivity activity, String poiId) {
        ItemizedIconOverlay<OverlayItem> overlay = markers(activity);
        for (int i = 0; i < overlay.size(); i++) {
            if (overlay.getItem(i).getUid().equals(poiId)) return overlay.getItem(i).getDrawable().getLevel();
        }
        return -1;
    }

    /** Opens the map from the audio list's map item, as a user does. */
    static MapActivity openMap(ListActivity list) throws Exception {
        // A device's external storage is mounted; Robolectric's starts as removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(list).clickMenuItem(R.id.action_show_map);
        Intent intent = shadowOf(list).getNextStartedActivity();
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        waitFor(() -> activity.navigator != null && markers(activity) != null);
        return activity;
    }

    static void tapStrip(MapActivity activity, int position) {
        activity.scrollList.measure(480, 48);
        activity.scrollList.layout(0, 0, 480, 48);
        activity.scrollList.performItemClick(activity.scrollList.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    static CoachMarkDialog coachMarks(MapActivity activity) {
        return (CoachMarkDialog) activity.getFragmentManager().findFragmentByTag(CoachMarkDialog.class.getSimpleName());
    }

    @Test
    public void mapShowsTheTourAndPlaysTheSelectedPoi() throws Exception {
        try (TourServer server = new TourServer()) {
            ListActivity list = Robolectric.buildActivity(ListActivity.class, ListActivityTest.listIntent(server, "de")).setup().get();
            MapActivity activity = openMap(list);
            assertEquals("Karte", activity.getTitle().toString());
            assertEquals(14, activity.mapView.getMinZoomLevel());
            assertEquals(16, activity.mapView.getMaxZoomLevel());
            // Tiles come from the tour's MBTiles file through the map's own tile provider.
            waitFor(() -> activity.mapView.getTileProvider().getMapTile(new MapTile(16, 34555, 23105)) != null);
            // One marker per located POI, the strip of their numbers, POI 001 shown first.
            assertEquals(2, markers(activity).size());
            assertEquals(2, activity.navigator.getCount());
            assertEquals("3", activity.navigator.getItem(1));
            assertEquals("001", activity.currentPoi.poiId);
            waitFor(() -> level(activity, "001") == 1);
            assertNotNull(coachMarks(activity));
            coachMarks(activity).getDialog().findViewById(R.id.btnOk).performClick();
            ShadowLooper.idleMainLooper();
            assertNull(coachMarks(activity));

            // The strip's second label is 3: POI 002 has no location.
            tapStrip(activity, 1);
            assertEquals("003", activity.currentPoi.poiId);
            assertEquals(0, level(activity, "001"));
            assertEquals(1, level(activity, "003"));
            TextView title = activity.findViewById(R.id.flBottom).findViewById(R.id.title);
            assertEquals("3 Der Garten", title.getText().toString());
            assertTrue(activity.mediaPlayer.isPlaying());
            activity.findViewById(R.id.flBottom).findViewById(R.id.pause).performClick();
            assertFalse(activity.mediaPlayer.isPlaying());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.flBottom).findViewById(R.id.play).getVisibility());

            int zoom = activity.mapView.getZoomLevel();
            activity.zoomMinusButton.performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(zoom - 1, activity.mapView.getZoomLevel());

            // Proximity alerts select a POI only while autostart is on.
            Intent alert = new Intent("com.fenvotra.action.proximity").putExtra("identificator", 1);
            activity.sendBroadcast(alert);
            ShadowLooper.idleMainLooper();
            assertEquals("003", activity.currentPoi.poiId);
            activity.autostartButton.performClick();
            assertEquals(1, activity.autostartButton.getDrawable().getLevel());
            activity.sendBroadcast(new Intent("com.fenvotra.action.proximity").putExtra("identificator", 3));
            ShadowLooper.idleMainLooper();
            assertFalse(activity.mediaPlayer.isPlaying());
            activity.sendBroadcast(alert);
            ShadowLooper.idleMainLooper();
            assertEquals("001", activity.currentPoi.poiId);
            assertTrue(activity.mediaPlayer.isPlaying());
            assertEquals(1, level(activity, "001"));
            assertEquals(0, level(activity, "003"));

            // Back hands the playing POI to the list.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            int position = activity.mediaPlayer.getCurrentPosition();
            activity.onBackPressed();
            assertEquals("001", activity.getFenvotraApplication().getCurrentPoi().poiId);
            assertEquals(position, activity.getFenvotraApplication().getCurrentIndex());
            assertTrue(activity.getFenvotraApplication().isAutoplay());
            assertNull(activity.mediaPlayer);
        }
    }

    @Test
    public void handedOverPoiIsSelectedAndCoachMarksShowOnce() throws Exception {
        try (TourServer server = new TourServer()) {
            ListActivity list = Robolectric.buildActivity(ListActivity.class, ListActivityTest.listIntent(server, "de")).setup().get();
            openMap(list).finish();
            ListView rows = list.findViewById(R.id.listView);
            shadowOf(rows).performItemClick(3);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            int position = list.player.getCurrentPosition();
            MapActivity activity = openMap(list);
            assertNull(coachMarks(activity));
            waitFor(() -> activity.currentPoi != null && activity.currentPoi.poiId.equals("003"));
            assertTrue(activity.mediaPlayer.isPlaying());
            // Played on from the handed-over position (the map seeks to a whole percent).
            int saved = position * 100 / activity.mediaPlayer.getDuration();
            int now = activity.mediaPlayer.getCurrentPosition() * 100 / activity.mediaPlayer.getDuration();
            assertTrue(saved + " " + now, now >= saved && now <= saved + 20);
            waitFor(() -> level(activity, "003") == 1);
        }
    }
}
