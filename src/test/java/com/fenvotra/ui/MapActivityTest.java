/*
 * Drives the map screen end to end under Robolectric against a local TourServer. Each test builds
 * the audio list from ListActivityTest.listIntent, opens the map through the list's menu, and
 * inspects the map's overlays, POI strip, bottom player panel and coach mark dialog. The static
 * helpers find the marker overlay, read a marker's drawable level, tap strip entries and send real
 * touches through the window. Several tests edit the tour text on the server or in the cache
 * before the map opens, to reach the empty, unreadable and unlocated cases.
 */
package com.fenvotra.ui;

import static com.fenvotra.ui.TourServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvotra.kirchnermuseumdavos.R;
import com.fenvotra.tourcache.TourCache;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityTest {

    /** The stand-in tour's GPS_NE_Corner and GPS_SW_Corner. */
    static final BoundingBoxE6 TOUR_AREA = new BoundingBoxE6(46.800, 9.830, 46.790, 9.810);

    /**
     * Takes the first ItemizedIconOverlay among the map's overlays as the marker layer. It returns
     * null until the activity has added that layer, and openMap waits on that null.
     */
    static ItemizedIconOverlay<OverlayItem> markers(MapActivity activity) {
        for (Overlay o : activity.mapView.getOverlays()) {
            if (o instanceof ItemizedIconOverlay) return (ItemizedIconOverlay<OverlayItem>) o;
        }
        return null;
    }

    /**
     * Returns the drawable level of the marker whose uid equals poiId. The tests expect 1 for the
     * selected POI and 0 for the rest. It returns -1 when no marker has that uid, and it throws if
     * the marker layer is not there yet.
     */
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
        // Under Robolectric the click only records the started intent. The map is then built from
        // that same intent, so it receives exactly the extras the list sends.
        shadowOf(list).clickMenuItem(R.id.action_show_map);
        Intent intent = shadowOf(list).getNextStartedActivity();
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // The navigator and markers are set up after the activity's setup returns, so callers only
        // get the activity once both exist.
        waitFor(() -> activity.navigator != null && markers(activity) != null);
        return activity;
    }

    /**
     * An AdapterView has no child rows until it is laid out. Measuring and laying out the strip at
     * 480 by 48 pixels creates them, so getChildAt hands performItemClick a real view. Idling the
     * main looper then runs the work the selection posts.
     */
    static void tapStrip(MapActivity activity, int position) {
        activity.scrollList.measure(480, 48);
        activity.scrollList.layout(0, 0, 480, 48);
        activity.scrollList.performItemClick(activity.scrollList.getChildAt(position), position, position);
        ShadowLooper.idleMainLooper();
    }

    /** A finger's tap at the middle of the view's place on the screen, dispatched to the window. */
    static void touch(MapActivity activity, View view) {
        // getLocationInWindow gives the top-left corner in window coordinates, and adding half the
        // size aims at the centre. For example, a 40 by 40 button at (400, 100) is tapped at (420,
        // 120). Dispatching through the decor view hands the touch to whatever lies on top at that
        // point, so a control hidden under the map would not get it.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // ACTION_UP at the same point 50 ms after ACTION_DOWN makes a short tap, not a drag.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * The dialog fragment is found by its class's simple name used as the tag. Null means it was
     * never shown or has been dismissed.
     */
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
            // The width is read from the first row after layout. It must be positive and exactly a
            // fifth of the strip, so a 480-pixel strip gives 96-pixel labels.
            int label = activity.scrollList.getChildAt(0).findViewById(R.id.tvText).getWidth();
            assertTrue(label > 0);
            assertEquals(activity.scrollList.getWidth() / 5, label);
            assertEquals("001", activity.currentPoi.poiId);
            // The first POI's marker reaches level 1 only after the activity's setup returns, so
            // the test waits instead of asserting at once.
            waitFor(() -> level(activity, "001") == 1);
            assertNotNull(coachMarks(activity));
            // OK dismisses the coach marks, and idling the looper lets the fragment removal
            // complete before the lookup returns null.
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
            // A selection from the strip starts playback at once. Pause then stops it and swaps
            // the pause button for play.
            assertTrue(activity.mediaPlayer.isPlaying());
            activity.findViewById(R.id.flBottom).findViewById(R.id.pause).performClick();
            assertFalse(activity.mediaPlayer.isPlaying());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.flBottom).findViewById(R.id.play).getVisibility());
            activity.findViewById(R.id.flBottom).findViewById(R.id.zoom).performClick();
            // Robolectric only records the gallery intent, so ImagesActivity is built from it by
            // hand to check its German title.
            Intent gallery = shadowOf(activity).getNextStartedActivity();
            assertEquals("Galerie", Robolectric.buildActivity(ImagesActivity.class, gallery).setup().get()
                    .getSupportActionBar().getTitle().toString());
            // Back from the gallery, the position is tracked again.
            MyLocationNewOverlay location = null;
            for (Overlay o : activity.mapView.getOverlays()) {
                if (o instanceof MyLocationNewOverlay) location = (MyLocationNewOverlay) o;
            }
            assertTrue(location.isMyLocationEnabled());
            // Pausing and resuming stands for leaving to the gallery and coming back. Location
            // tracking must be on again after onResume.
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
            assertTrue(location.isMyLocationEnabled());

            // The controls stand over the map: taps at their places reach them.
            int zoom = activity.mapView.getZoomLevel();
            // The tap only reaches the zoom-out button if the button lies above the map at its
            // place. Idling one second lets the posted zoom work finish, leaving the level one
            // lower.
            touch(activity, activity.zoomMinusButton);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            assertEquals(zoom - 1, activity.mapView.getZoomLevel());

            // Proximity alerts select a POI only while autostart is on.
            Intent alert = new Intent("com.fenvotra.action.proximity").putExtra("identificator", 1);
            // With autostart still off, this alert for identificator 1 changes nothing, and 003
            // stays selected.
            activity.sendBroadcast(alert);
            ShadowLooper.idleMainLooper();
            assertEquals("003", activity.currentPoi.poiId);
            touch(activity, activity.autostartButton);
            // Level 1 on the autostart drawable marks it as switched on.
            assertEquals(1, activity.autostartButton.getDrawable().getLevel());
            // An alert for 3, the POI already selected, does not restart the player that was
            // paused earlier.
            activity.sendBroadcast(new Intent("com.fenvotra.action.proximity").putExtra("identificator", 3));
            ShadowLooper.idleMainLooper();
            assertFalse(activity.mediaPlayer.isPlaying());
            // The same alert for 1 now selects 001, plays it and moves the level-1 marker from 003
            // to 001.
            activity.sendBroadcast(alert);
            ShadowLooper.idleMainLooper();
            assertEquals("001", activity.currentPoi.poiId);
            assertTrue(activity.mediaPlayer.isPlaying());
            assertEquals(1, level(activity, "001"));
            assertEquals(0, level(activity, "003"));

            // Back hands the playing POI to the list.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            // After 100 ms of playback the position is read. onBackPressed must store the POI,
            // that exact position and autoplay in the application object, and release the player,
            // leaving mediaPlayer null.
            int position = activity.mediaPlayer.getCurrentPosition();
            activity.onBackPressed();
            assertEquals("001", activity.getFenvotraApplication().getCurrentPoi().poiId);
            assertEquals(position, activity.getFenvotraApplication().getCurrentPosition());
            assertTrue(activity.getFenvotraApplication().isAutoplay());
            assertNull(activity.mediaPlayer);
        }
    }

    @Test
    public void handedOverPoiIsSelectedAndCoachMarksShowOnce() throws Exception {
        try (TourServer server = new TourServer()) {
            ListActivity list = Robolectric.buildActivity(ListActivity.class, ListActivityTest.listIntent(server, "de")).setup().get();
            // Opening the map once and finishing it uses up the first-open coach marks, so the
            // second opening below must show none.
            openMap(list).finish();
            ListView rows = list.findViewById(R.id.listView);
            // This row is the one the map later shows as 003. Its click starts the list's player,
            // which runs 200 ms so there is a position to hand over.
            shadowOf(rows).performItemClick(3);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            int position = list.player.getCurrentPosition();
            MapActivity activity = openMap(list);
            assertNull(coachMarks(activity));
            waitFor(() -> activity.currentPoi != null && activity.currentPoi.poiId.equals("003"));
            assertTrue(activity.mediaPlayer.isPlaying());
            // Played on from the handed-over position (the map seeks to a whole percent).
            int saved = position * 100 / activity.mediaPlayer.getDuration();
            // The positions are compared in whole percent. For example, 4,500 ms of a 60,000 ms
            // track gives 7 (7.5 truncated), and the current percent must then lie between 7 and
            // 27.
            int now = activity.mediaPlayer.getCurrentPosition() * 100 / activity.mediaPlayer.getDuration();
            assertTrue(saved + " " + now, now >= saved && now <= saved + 20);
            waitFor(() -> level(activity, "003") == 1);
        }
    }

    @Test
    public void tourWithoutPoisOpensAnEmptyMap() throws Exception {
        try (TourServer server = new TourServer()) {
            Path tour = server.root.resolve("sample/tour_de.txt");
            String text = Files.readString(tour);
            // The server's tour text is cut just before "POI 001:", leaving its header but no
            // POIs. This happens before the list is created.
            Files.writeString(tour, text.substring(0, text.indexOf("POI 001:")));
            ListActivity list = Robolectric.buildActivity(ListActivity.class, ListActivityTest.listIntent(server, "de")).setup().get();
            MapActivity activity = openMap(list);
            // With no POIs the strip is empty and nothing is selected, yet the map still opens.
            assertEquals(0, activity.navigator.getCount());
            assertNull(activity.currentPoi);
        }
    }

    @Test
    public void poiWhoseAudioCannotBeReadShowsWithoutPlaying() throws Exception {
        try (TourServer server = new TourServer()) {
            ListActivity list = Robolectric.buildActivity(ListActivity.class, ListActivityTest.listIntent(server, "de")).setup().get();
            // The cached file 003_de.mp3.private is passed to ListActivityTest.unreadable before
            // the map opens. The map must still show POI 3's title.
            ListActivityTest.unreadable(list, server, "003_de.mp3.private");
            MapActivity activity = openMap(list);
            tapStrip(activity, 1);
            ViewGroup bottom = activity.findViewById(R.id.flBottom);
            assertEquals("3 Der Garten", ((TextView) bottom.findViewById(R.id.title)).getText().toString());
            // Neither the play button nor the panel's first child starts anything: mediaPlayer
            // stays null and play stays visible.
            bottom.findViewById(R.id.play).performClick();
            bottom.getChildAt(0).performClick();
            assertNull(activity.mediaPlayer);
            assertEquals(View.VISIBLE, bottom.findViewById(R.id.play).getVisibility());
        }
    }

    @Test
    public void poiWithoutLocationLeavesTheMapWhereItIs() throws Exception {
        try (TourServer server = new TourServer()) {
            ListActivity list = Robolectric.buildActivity(ListActivity.class, ListActivityTest.listIntent(server, "de")).setup().get();
            // The tour's first POI loses its location: it is still shown first.
            Path tour = new File(TourCache.cacheDir(list, Uri.parse(server.url("sample/"))), "tour_de.txt.private").toPath();
            // The edit goes into the cached tour, not the server's copy, so the map reads POI 001
            // without coordinates. The four-line block must match the cached text exactly, or
            // replace changes nothing.
            Files.writeString(tour, Files.readString(tour).replace("Latitude:\n46.7946\nLongitude:\n9.8214\n", ""));
            MapActivity activity = openMap(list);
            // 500 ms covers the same delayed zoom that is noted further down.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            assertEquals("001", activity.currentPoi.poiId);
            // TOUR_AREA spans north 46.800, east 9.830, south 46.790 and west 9.810, so contains
            // checks that the centre lies inside those bounds.
            assertTrue(TOUR_AREA.contains(activity.mapView.getMapCenter()));
            activity.finish();

            // The list hands over 002, which has no location.
            shadowOf((ListView) list.findViewById(R.id.listView)).performItemClick(1);
            ShadowLooper.idleMainLooper();
            // Finishing the first map returns control to the list, whose row 1 hands over POI 002.
            // The second map must then play it at once.
            MapActivity second = openMap(list);
            assertTrue(second.mediaPlayer.isPlaying());
            // Past the zoom that selecting a POI posts 400 ms later.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            TextView title = second.findViewById(R.id.flBottom).findViewById(R.id.title);
            assertEquals("2 Die grosse Halle", title.getText().toString());
            // Selecting a POI without a location keeps the map centred inside the tour area.
            assertTrue(TOUR_AREA.contains(second.mapView.getMapCenter()));
        }
    }
}
