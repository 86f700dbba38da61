/*
 * Tests the tour download started from the web start page. Each test opens WebActivityTest.menu in
 * a language, sets a network state, and taps a tour link served by a local TourServer. It then
 * follows the dialogs, toasts and the started audio list intent. Downloaded files land in
 * TourCache.cacheDir for the tour's remote root, each with a .private suffix, and the tests read
 * them there. network must run before tapTour or download, and waitForQuestion before answer,
 * because answer clicks a button on whichever dialog is newest.
 */
package com.fenvotra.ui;

import static com.fenvotra.ui.TourServer.waitFor;
import static com.fenvotra.ui.WebActivityTest.latestAlertMessage;
import static com.fenvotra.ui.WebActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.fenvotra.tourcache.TourCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class TourDownloadTest {

    /**
     * The Wi-Fi entry is CONNECTED or DISCONNECTED according to wifi. The active network is a
     * connected mobile network when connected is true, and none otherwise. So (true, false) is
     * online without Wi-Fi, and (false, false) is offline.
     */
    static void network(WebActivity activity, boolean connected, boolean wifi) {
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        NetworkInfo.State state = wifi ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED;
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.valueOf(state.name()), ConnectivityManager.TYPE_WIFI, 0, true, state));
        shadowOf(manager).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Taps the start page's tour link and returns the audio list intent that the download ends with. */
    static Intent download(WebActivity activity, TourServer server) throws Exception {
        tapTour(activity, server);
        // The download ends only after the activity's setup returns, so the test waits until a
        // start is recorded. peek leaves it in place and getNext then takes it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void tapTour(WebActivity activity, TourServer server) throws Exception {
        tap(activity, server.local(WebActivityTest.href(WebActivityTest.MENU, "tour-")));
    }

    /**
     * ProgressDialog extends AlertDialog and is shown while downloading, so it is excluded and
     * only a real question ends the wait.
     */
    static void waitForQuestion() throws InterruptedException {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    }

    /**
     * button is a DialogInterface constant such as BUTTON_POSITIVE. getButton returns null for a
     * button the dialog lacks, which makes the click throw.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
    }

    @Test
    public void tourLinkDownloadsEveryFileAndOpensTheList() throws Exception {
        try (TourServer server = new TourServer()) {
            WebActivity activity = WebActivityTest.menu("de");
            network(activity, true, true);
            Intent list = download(activity, server);
            assertEquals(ListActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(server.url("sample/"), list.getStringExtra("remote_root"));
            assertEquals("de", list.getStringExtra("language"));
            File dir = TourCache.cacheDir(activity, Uri.parse(server.url("sample/")));
            // Each file named by the tour is fetched in the German variant only, and the English
            // audio must be absent.
            for (String name : new String[] {"tour_de.txt", "map.mbtiles", "001_de.mp3", "001_preview.jpg", "001_grid.jpg",
                    "001a.jpg", "001b.jpg", "002_de.txt", "002a.jpg", "002x1_de.mp3", "003_de.mp3", "003a.jpg"}) {
                assertTrue(name, new File(dir, name + ".private").isFile());
            }
            assertFalse(new File(dir, "001_en.mp3.private").exists());
            // Progress switched from the spinner to a bar in MB: Size 1 MB plus Map_Size 0.5 MB.
            ProgressDialog bar = null;
            // The last determinate ProgressDialog among the shown dialogs is the bar. It stays
            // null, failing the test, if only the spinner was ever shown.
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && !((ProgressDialog) d).isIndeterminate()) bar = (ProgressDialog) d;
            }
            assertEquals(1, bar.getMax());
            // progressDialog is cleared once the download has ended.
            assertNull(activity.progressDialog);
        }
    }

    @Test
    public void spaceIsConfirmedWhenNotOnWifi() throws Exception {
        try (TourServer server = new TourServer()) {
            WebActivity activity = WebActivityTest.menu("en");
            network(activity, true, false);
            tapTour(activity, server);
            waitForQuestion();
            // Without Wi-Fi nothing starts until the user agrees. The list then opens in the
            // menu's language.
            assertEquals("The tour needs 1 MB of storage. Download now?", latestAlertMessage());
            assertNull(shadowOf(activity).peekNextStartedActivity());
            answer(DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals("en", shadowOf(activity).getNextStartedActivity().getStringExtra("language"));
        }
    }

    @Test
    public void newerRevisionIsOfferedAndFetchedOnlyOnYes() throws Exception {
        try (TourServer server = new TourServer()) {
            WebActivity activity = WebActivityTest.menu("de");
            network(activity, true, true);
            download(activity, server);
            File dir = TourCache.cacheDir(activity, Uri.parse(server.url("sample/")));
            // The same revision opens the list with no question.
            ShadowAlertDialog.reset();
            // reset clears the recorded dialogs, so the check below sees only the second download,
            // where the progress dialog is the only one that may appear.
            download(activity, server);
            assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);

            Path remote = server.root.resolve("sample/tour_de.txt");
            // Raising the server's Revision_Number from 1 to 2 makes the cached tour older than
            // the remote one.
            Files.writeString(remote, Files.readString(remote).replace("Revision_Number:\n1", "Revision_Number:\n2"));
            tapTour(activity, server);
            waitForQuestion();
            assertEquals("Eine neue Version der Tour ist verfügbar. Jetzt laden?", latestAlertMessage());
            // No keeps cached revision 1, still opens the list, and leaves no
            // tour_de.txt.temp.private behind.
            answer(DialogInterface.BUTTON_NEGATIVE);
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            shadowOf(activity).getNextStartedActivity();
            assertTrue(Files.readString(new File(dir, "tour_de.txt.private").toPath()).contains("Revision_Number:\n1"));
            assertFalse(new File(dir, "tour_de.txt.temp.private").exists());

            ShadowAlertDialog.reset();
            tapTour(activity, server);
            waitForQuestion();
            // Yes replaces the cached tour with revision 2, and its files are present again.
            answer(DialogInterface.BUTTON_POSITIVE);
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertTrue(Files.readString(new File(dir, "tour_de.txt.private").toPath()).contains("Revision_Number:\n2"));
            assertTrue(new File(dir, "003_de.mp3.private").isFile());
        }
    }

    @Test
    public void missingTourIsReportedOnlineAndOffline() throws Exception {
        try (TourServer server = new TourServer()) {
            WebActivity activity = WebActivityTest.menu("de");
            network(activity, true, true);
            // The link points at a root the server does not serve. Online this ends in an alert,
            // offline in a toast, and the list never opens.
            tap(activity, "tour-" + server.url("missing/"));
            waitFor(() -> activity.progressDialog == null);
            assertEquals("Diese Tour ist nicht verfügbar.", latestAlertMessage());

            network(activity, false, false);
            tap(activity, "tour-" + server.url("missing/"));
            waitFor(() -> activity.progressDialog == null);
            assertEquals("Die Tour konnte nicht geladen werden.", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).peekNextStartedActivity());
        }
    }

    @Test
    public void fileNameLeavingTheCacheIsRefused() throws Exception {
        try (TourServer server = new TourServer()) {
            Path remote = server.root.resolve("sample/tour_de.txt");
            // The rewritten name points two directories above the cache. The whole tour is then
            // reported as unavailable, and no file appears at that place.
            Files.writeString(remote, Files.readString(remote).replace("map.mbtiles", "../../map.mbtiles"));
            WebActivity activity = WebActivityTest.menu("de");
            network(activity, true, true);
            tapTour(activity, server);
            waitFor(() -> activity.progressDialog == null);
            assertEquals("Diese Tour ist nicht verfügbar.", latestAlertMessage());
            File dir = TourCache.cacheDir(activity, Uri.parse(server.url("sample/")));
            assertFalse(new File(dir.getParentFile().getParentFile(), "map.mbtiles.private").exists());
            assertNull(shadowOf(activity).peekNextStartedActivity());
        }
    }
}
