/*
 * Robolectric tests for the audio list screen, built on a tour that listIntent downloads from a
 * local TourServer as the start page would. ShadowMediaPlayer only knows durations it is given, so
 * mediaInfo registers one for every cached .mp3.private file, and unreadable registers a load
 * failure for one file. row finds a list child by its heading after draining the looper. The tests
 * drive rows through clicks and looper time and check expansion, play and pause controls, the
 * hand-over to the map and back, and the transcript, gallery, share and video buttons with the
 * screens they open.
 */
package com.fenvotra.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvotra.kirchnermuseumdavos.R;
import com.fenvotra.tourcache.TourCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListActivityTest {

    /** Downloads the stand-in tour as the start page does and returns the list intent it sends. */
    static Intent listIntent(TourServer server, String language) throws Exception {
        WebActivity web = WebActivityTest.menu(language);
        TourDownloadTest.network(web, true, true);
        Intent intent = TourDownloadTest.download(web, server);
        // The tour must be fully downloaded before its cache folder can be scanned for audio
        // files.
        mediaInfo(web, TourCache.cacheDir(web, Uri.parse(server.url("sample/"))));
        return intent;
    }

    /** Gives the player stand-in each MP3's duration, as a device reads it from the frames. */
    static void mediaInfo(Context context, File dir) {
        for (File f : dir.listFiles()) {
            if (f.getName().endsWith(".mp3.private")) {
                // The arithmetic runs in long because f.length() is long, and the cast comes last;
                // dividing by 417 first truncates. A 41,700-byte file gives 100 * 1152 * 1000 /
                // 44100 = 2612 ms.
                int millis = (int) (f.length() / 417 * 1152 * 1000 / 44100);
                // Keyed by the file's URI, so the duration applies whenever the player is given
                // that same file.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(f)),
                        new ShadowMediaPlayer.MediaInfo(millis, 0));
            }
        }
    }

    /** Makes the cached audio file one that the device's player can't read. */
    static void unreadable(Context context, TourServer server, String name) {
        File file = new File(TourCache.cacheDir(context, Uri.parse(server.url("sample/"))), name);
        // An exception registered for this data source makes the shadow player's setDataSource
        // throw for the file.
        ShadowMediaPlayer.addException(DataSource.toDataSource(context, Uri.fromFile(file)), new IOException("unreadable"));
    }

    static View row(ListView list, String heading) {
        // Drains pending UI work so the list has laid out its current children before they are
        // searched.
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.identifierTitle);
            TextView nested = list.getChildAt(i).findViewById(R.id.title);
            // Top-level rows carry their heading in identifierTitle and nested rows in title, and
            // a match in either returns the row.
            if ((title != null && title.getText().toString().equals(heading))
                    || (nested != null && nested.getText().toString().equals(heading))) return list.getChildAt(i);
        }
        // Only children laid out at the moment are searched, so a row not yet shown gives null.
        return null;
    }

    @Test
    public void rowTapExpandsAndPlaysWithControlsFollowingThePlayer() throws Exception {
        try (TourServer server = new TourServer()) {
            ListActivity activity = Robolectric.buildActivity(ListActivity.class, listIntent(server, "de")).setup().get();
            ListView list = activity.findViewById(R.id.listView);
            // The German tour shows its German title and four top-level rows; the nested row stays
            // hidden until its parent expands.
            assertEquals("Audioguide", activity.getTitle().toString());
            assertEquals(4, list.getAdapter().getCount());
            assertNotNull(row(list, "1 Eingang"));
            assertNull(row(list, "Ein Detail der Halle"));

            // A tap both expands the row to view type 1 and starts playback, so pause shows
            // instead of play; this point has a zoom button but no video.
            shadowOf(list).performItemClick(0);
            View expanded = row(list, "1 Eingang");
            assertEquals(1, list.getAdapter().getItemViewType(0));
            assertTrue(activity.player.isPlaying());
            assertEquals(View.GONE, expanded.findViewById(R.id.play).getVisibility());
            assertEquals(View.VISIBLE, expanded.findViewById(R.id.pause).getVisibility());
            assertEquals(View.VISIBLE, expanded.findViewById(R.id.zoom).getVisibility());
            assertEquals(View.GONE, expanded.findViewById(R.id.play_video).getVisibility());

            // 200 ms of looper time lets playback advance and the progress updates run before the
            // pause.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            expanded.findViewById(R.id.pause).performClick();
            assertFalse(activity.player.isPlaying());
            SeekBar progress = expanded.findViewById(R.id.progress);
            assertTrue(progress.getProgress() > 0);
            // The bar holds a percentage computed in ints, position * 100 / duration; for example,
            // 1,300 ms of a 2,612 ms track gives 49.
            assertEquals(activity.player.getCurrentPosition() * 100 / activity.player.getDuration(), progress.getProgress());
            // Autoplay is armed once: binding the rows again leaves the player paused.
            ((AudioListAdapter) list.getAdapter()).notifyDataSetChanged();
            ShadowLooper.idleMainLooper();
            assertFalse(activity.player.isPlaying());
            assertEquals(View.VISIBLE, expanded.findViewById(R.id.play).getVisibility());
            // Setting the bar to 50 before play seeks to half the duration, e.g. 1306 ms of 2612,
            // and the check allows up to 50 ms of playback on top.
            progress.setProgress(50);
            expanded.findViewById(R.id.play).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(activity.player.isPlaying());
            int half = activity.player.getDuration() / 2;
            assertTrue(activity.player.getCurrentPosition() >= half && activity.player.getCurrentPosition() < half + 50);

            // Expanding 002 shows its nested row, whose tap plays it.
            shadowOf(list).performItemClick(1);
            View nested = row(list, "Ein Detail der Halle");
            // The nested row sits right after its expanded parent, at position 2 with view type 3,
            // and its transcript button is invisible but keeps its space.
            assertEquals(3, list.getAdapter().getItemViewType(2));
            assertEquals(View.INVISIBLE, nested.findViewById(R.id.transcript).getVisibility());
            MediaPlayer parent = activity.player;
            // Tapping the nested row must replace the player with a new instance that is playing.
            nested.performClick();
            ShadowLooper.idleMainLooper();
            assertNotSame(parent, activity.player);
            assertTrue(activity.player.isPlaying());
            // After another row was opened, the nested row plays again.
            shadowOf(list).performItemClick(0);
            shadowOf(list).performItemClick(1);
            // row is looked up again because re-expanding lays the list out anew, so the earlier
            // view reference may no longer be the one shown.
            nested = row(list, "Ein Detail der Halle");
            parent = activity.player;
            nested.performClick();
            ShadowLooper.idleMainLooper();
            assertNotSame(parent, activity.player);
            assertTrue(activity.player.isPlaying());

            RoboMenu menu = new RoboMenu(activity);
            // The options menu is built into a RoboMenu by hand to check that the map item is
            // there.
            activity.onCreateOptionsMenu(menu);
            assertNotNull(menu.findItem(R.id.action_show_map));
        }
    }

    @Test
    public void rowWhoseAudioCannotBeReadOpensWithoutPlaying() throws Exception {
        try (TourServer server = new TourServer()) {
            ListActivity activity = Robolectric.buildActivity(ListActivity.class, listIntent(server, "de")).setup().get();
            // The read failure is registered after setup but before the row's player is made.
            unreadable(activity, server, "003_de.mp3.private");
            ListView list = activity.findViewById(R.id.listView);
            // Row 3 expands to view type 1, and an explicit play click must still leave no player
            // while the play button stays visible.
            shadowOf(list).performItemClick(3);
            View row = row(list, "3 Der Garten");
            assertEquals(1, list.getAdapter().getItemViewType(3));
            row.findViewById(R.id.play).performClick();
            assertNull(activity.player);
            assertEquals(View.VISIBLE, row.findViewById(R.id.play).getVisibility());
        }
    }

    @Test
    public void mapItemHandsOverThePoiAndComingBackRestoresIt() throws Exception {
        try (TourServer server = new TourServer()) {
            ActivityController<ListActivity> controller = Robolectric.buildActivity(ListActivity.class, listIntent(server, "de")).setup();
            ListActivity activity = controller.get();
            ListView list = activity.findViewById(R.id.listView);
            shadowOf(list).performItemClick(3);
            // 200 ms of playback gives a position above zero to carry across the map round trip.
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            row(list, "3 Der Garten").findViewById(R.id.pause).performClick();
            int position = activity.player.getCurrentPosition();
            assertTrue(position > 0);

            // Opening the map must pass the remote root, release the player and store the current
            // point in the application object.
            shadowOf(activity).clickMenuItem(R.id.action_show_map);
            Intent map = shadowOf(activity).getNextStartedActivity();
            assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
            assertEquals(server.url("sample/"), map.getStringExtra("remote_root"));
            assertNull(activity.player);
            assertEquals("003", activity.getFenvotraApplication().getCurrentPoi().poiId);

            controller.pause().resume();
            // Pause and resume stand for coming back from the map; 150 ms of looper time lets the
            // restore expand row 3 and reach its pause.
            ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
            assertEquals(1, list.getAdapter().getItemViewType(3));
            // Seeks to the saved position, plays until the pause 100 ms later.
            int restored = activity.player.getCurrentPosition();
            assertTrue(restored >= position && restored <= position + 100);
            assertFalse(activity.player.isPlaying());
            // The stored point is cleared once restored.
            assertNull(activity.getFenvotraApplication().getCurrentPoi());
        }
    }

    @Test
    public void rowButtonsOpenGalleryTranscriptVideoAndShare() throws Exception {
        try (TourServer server = new TourServer()) {
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.katana.ShareActivity");
            // Registering a share activity for the Facebook package with an ACTION_SEND text/plain
            // filter lets that target resolve; the static facebookAvailable field is set to null
            // before the activity is built.
            shadowOf(pm).addActivityIfNotPresent(facebook);
            IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(pm).addIntentFilterForActivity(facebook, filter);
            ReflectionHelpers.setStaticField(ListActivity.class, "facebookAvailable", null);

            ListActivity activity = Robolectric.buildActivity(ListActivity.class, listIntent(server, "de")).setup().get();
            ListView list = activity.findViewById(R.id.listView);
            shadowOf(list).performItemClick(0);
            View first = row(list, "1 Eingang");

            first.findViewById(R.id.transcript).performClick();
            Intent transcript = shadowOf(activity).getNextStartedActivity();
            assertEquals("Eingang\nStand-in Text.\n", transcript.getStringExtra(TranscriptActivity.EXTRA_TRANSCRIPT));

            first.findViewById(R.id.zoom).performClick();
            Intent gallery = shadowOf(activity).getNextStartedActivity();
            // Captions come in image order, and the same intent then builds the gallery activity.
            assertEquals(Arrays.asList("Das Museum von aussen", "Der Eingang"), gallery.getStringArrayListExtra(ImagesActivity.CAPTIONS_EXTRA));
            ActivityController<ImagesActivity> images = Robolectric.buildActivity(ImagesActivity.class, gallery).setup();
            ImagesActivity imagesActivity = images.get();
            ViewPager pager = imagesActivity.findViewById(R.id.pager);
            assertEquals(2, pager.getAdapter().getCount());
            // 001b is kept in the encoded form: its private copy starts with a JPEG header.
            File decoded = new File(imagesActivity.imagePaths.get(1));
            // The decoded copy of image 1 goes to the app's file named 0, while image 0 is used
            // straight from its cached private file.
            assertEquals(imagesActivity.getFileStreamPath("0"), decoded);
            byte[] header = Arrays.copyOf(Files.readAllBytes(decoded.toPath()), 2);
            assertArrayEquals(new byte[] {(byte) 0xff, (byte) 0xd8}, header);
            assertTrue(imagesActivity.imagePaths.get(0).endsWith("001a.jpg.private"));
            // Moving to page 1 and idling lays out its view, so its caption can be found among the
            // pager's children.
            pager.setCurrentItem(1);
            ShadowLooper.idleMainLooper();
            StringBuilder captions = new StringBuilder();
            for (int i = 0; i < pager.getChildCount(); i++) {
                captions.append(((TextView) pager.getChildAt(i).findViewById(R.id.caption)).getText()).append(';');
            }
            assertTrue(captions.toString(), captions.toString().contains("Der Eingang;"));
            // The first back press returns the pager to page 0 and keeps the activity; only the
            // second finishes it.
            imagesActivity.onBackPressed();
            assertEquals(0, pager.getCurrentItem());
            assertFalse(imagesActivity.isFinishing());
            imagesActivity.onBackPressed();
            assertTrue(imagesActivity.isFinishing());
            images.destroy();
            // Destroying the gallery must delete the decoded copy.
            assertFalse(decoded.exists());

            assertEquals(View.VISIBLE, first.findViewById(R.id.share).getVisibility());
            shadowOf(list).performItemClick(1);
            // The second point has both a share page and a video, so its buttons are checked here.
            View second = row(list, "2 Die grosse Halle");
            second.findViewById(R.id.share).performClick();
            Intent share = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_SEND, share.getAction());
            assertEquals("com.facebook.katana", share.getPackage());
            // The shared text is the point's page on the tour server, named from its id and
            // language, as 002 and de give 002_de_facebook.html.
            assertEquals(server.url("sample/002_de_facebook.html"), share.getStringExtra(Intent.EXTRA_TEXT));

            second.findViewById(R.id.play_video).performClick();
            Intent video = shadowOf(activity).getNextStartedActivity();
            assertEquals("76979871", video.getStringExtra(VideoActivity.EXTRA_VIDEO_ID));
            // Starting the video must release the list's player.
            assertNull(activity.player);
            VideoActivity videoActivity = Robolectric.buildActivity(VideoActivity.class, video).setup().get();
            FrameLayout root = (FrameLayout) ((ViewGroup) videoActivity.findViewById(android.R.id.content)).getChildAt(0);
            WebView web = (WebView) ((ViewGroup) root.findViewById(R.id.main_content)).getChildAt(0);
            // The video screen keeps a WebView in main_content, whose loaded data embeds the
            // player for this id with autoplay on.
            assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("//player.vimeo.com/video/76979871?autoplay=true"));
            WebChromeClient chrome = shadowOf(web).getWebChromeClient();
            View fullscreen = new View(videoActivity);
            boolean[] hidden = {false};
            // onShowCustomView swaps the WebView for the fullscreen container; onHideCustomView
            // swaps back and calls the callback it was given.
            chrome.onShowCustomView(fullscreen, () -> hidden[0] = true);
            assertEquals(View.VISIBLE, root.findViewById(R.id.fullscreen_custom_content).getVisibility());
            assertEquals(View.GONE, web.getVisibility());
            chrome.onHideCustomView();
            assertTrue(hidden[0]);
            assertEquals(View.VISIBLE, web.getVisibility());
            assertEquals(View.GONE, root.findViewById(R.id.fullscreen_custom_content).getVisibility());
            boolean[] allowed = {false};
            // A location prompt from the player's origin opens a dialog, and its positive button
            // must grant the permission.
            chrome.onGeolocationPermissionsShowPrompt("https://player.vimeo.com", (origin, allow, retain) -> allowed[0] = allow);
            ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(allowed[0]);
        }
    }
}
