/*
 * Robolectric tests for the in-app browser, each run against a local TourServer. openBrowser
 * reaches the browser as a user does: it taps the events link in the start menu and starts the
 * intent that tap produced. click feeds a URL to the WebViewClient and drains the main looper so
 * that posted work finishes. The tests cover the request header and response cache, unreachable
 * links, reload and back handling, closing on load errors, the calendar menu item that depends on
 * a page's .ics twin, and .ics downloads that open the calendar insert screen.
 */
package com.fenvotra.ui;

import static com.fenvotra.ui.TourServer.waitFor;
import static com.fenvotra.ui.WebActivityTest.latestAlertMessage;
import static com.fenvotra.ui.WebActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.provider.CalendarContract;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.fenvotra.kirchnermuseumdavos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class BrowserActivityTest {

    /** Opens the browser from the start page's events link. */
    static ActivityController<BrowserActivity> openBrowser(TourServer server) throws Exception {
        WebActivity menu = WebActivityTest.menu("en");
        tap(menu, server.local(WebActivityTest.href(WebActivityTest.MENU, "/events/")));
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // setup drives the activity through create, start and resume; idling afterwards lets the
        // first page load and anything it posted run before the caller asserts.
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    static void click(WebView webView, String url) {
        // Calls shouldOverrideUrlLoading as a link tap would, so the browser's own link handling
        // decides whether the URL loads; the returned flag is ignored.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void browserLoadsWithHeaderAndFollowsReachableLinksOnly() throws Exception {
        try (TourServer server = new TourServer()) {
            ActivityController<BrowserActivity> controller = openBrowser(server);
            BrowserActivity activity = controller.get();
            WebView webView = activity.webView;
            // The first page is the events folder, and its load carries the header the browser
            // adds to every request.
            assertEquals(server.url("events/"), webView.getUrl());
            assertEquals("Kirchner Museum Davos", shadowOf(webView).getLastAdditionalHttpHeaders().get("X-Mobile-App-Request"));
            // A response cache must be installed by the time the first page has loaded.
            assertNotNull(HttpResponseCache.getInstalled());
            // The events list has no calendar twin, so the item starts hidden.
            assertFalse(activity.calendarMenuItem.isVisible());

            // An unreachable link must show the offline alert and leave the WebView on the current
            // page rather than navigate.
            click(webView, "http://127.0.0.1:1/unreachable");
            assertEquals("No connection to the internet.", latestAlertMessage());
            assertEquals(server.url("events/"), webView.getUrl());

            // Writing an index page into the server root makes this link reachable; the query
            // string must survive into the loaded URL, and the header is sent again.
            Files.writeString(server.root.resolve("index.html"), "<html><title>Start</title></html>");
            click(webView, server.url("index.html?x=1"));
            assertEquals(server.url("index.html?x=1"), webView.getUrl());
            assertEquals("Kirchner Museum Davos", shadowOf(webView).getLastAdditionalHttpHeaders().get("X-Mobile-App-Request"));

            // Reload must keep the same URL, query included.
            shadowOf(activity).clickMenuItem(R.id.action_reload);
            assertEquals(server.url("index.html?x=1"), webView.getUrl());
            // The page history as the WebView keeps it.
            shadowOf(webView).pushEntryToHistory(server.url("index.html"));
            shadowOf(webView).pushEntryToHistory(server.url("index.html?x=1"));
            // With two history entries, the first back press is spent on WebView history and the
            // activity stays open; the second press finishes it.
            activity.onBackPressed();
            assertEquals(1, shadowOf(webView).getGoBackInvocations());
            assertFalse(activity.isFinishing());
            activity.onBackPressed();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void loadErrorClosesWithResultAndExitCloses() throws Exception {
        try (TourServer server = new TourServer()) {
            BrowserActivity activity = openBrowser(server).get();
            // A load error makes the browser finish and hand RESULT_OK back to the activity that
            // started it.
            shadowOf(activity.webView).getWebViewClient().onReceivedError(activity.webView, -2, "error", server.url("x"));
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

            // A fresh browser checks the exit item on its own, apart from the error path.
            BrowserActivity second = openBrowser(server).get();
            shadowOf(second).clickMenuItem(R.id.action_exit);
            assertTrue(second.isFinishing());
        }
    }

    @Test
    public void calendarPageShowsTheItemWhichOpensTheInsertScreen() throws Exception {
        try (TourServer server = new TourServer()) {
            BrowserActivity activity = openBrowser(server).get();
            assertFalse(activity.calendarMenuItem.isVisible());
            // The events list's link to the exhibition page.
            click(activity.webView, URI.create(activity.webView.getUrl())
                    .resolve(WebActivityTest.href("stubs/tour-server/events/index.html", "exhibition")).toString());
            // The exhibition page has an .ics twin served as a calendar, so the item appears along
            // with the one-time help alert.
            assertEquals(server.url("events/exhibition/"), activity.webView.getUrl());
            assertTrue(activity.calendarMenuItem.isVisible());
            assertEquals("Use the calendar button to add the event to your calendar.", latestAlertMessage());

            shadowOf(activity).clickMenuItem(R.id.action_calendar);
            // The insert intent appears only after the calendar file is fetched and parsed off the
            // main thread, so the test polls until it is queued.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent insert = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_INSERT, insert.getAction());
            assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
            assertEquals("Exhibition opening", insert.getStringExtra(CalendarContract.Events.TITLE));
            assertEquals("Opening of the new exhibition", insert.getStringExtra(CalendarContract.Events.DESCRIPTION));
            assertEquals("Kirchner Museum Davos", insert.getStringExtra(CalendarContract.Events.EVENT_LOCATION));
            assertEquals(1800032400000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
            // End minus begin is 7,200,000 ms, so the event read from the calendar file spans two
            // hours.
            assertEquals(1800039600000L, insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

            // A page without a calendar twin hides the item; the help shows only once.
            ShadowAlertDialog.reset();
            // Resetting the dialog shadow first means a null latest dialog below proves that no
            // new help alert was shown. The same page addressed by its index.html URL has no twin
            // at its derived .ics URL, so the item hides, and the folder URL shows it again.
            click(activity.webView, server.url("events/exhibition/index.html"));
            assertFalse(activity.calendarMenuItem.isVisible());
            click(activity.webView, server.url("events/exhibition/"));
            assertTrue(activity.calendarMenuItem.isVisible());
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        }
    }

    @Test
    public void icsUrlRulesAndCalendarsThatOpenNothing() throws Exception {
        try (TourServer server = new TourServer()) {
            BrowserActivity activity = openBrowser(server).get();
            // toIcsUrl is reached by reflection. It drops the query and any trailing slash before
            // appending .ics, so both the folder form with a query and the bare path end in .ics.
            // An input of only a question mark comes back unchanged.
            assertEquals("http://h/e/42.ics", ReflectionHelpers.callInstanceMethod(activity, "toIcsUrl",
                    ReflectionHelpers.ClassParameter.from(String.class, "http://h/e/42/?lang=de")));
            assertEquals("http://h/a.ics", ReflectionHelpers.callInstanceMethod(activity, "toIcsUrl",
                    ReflectionHelpers.ClassParameter.from(String.class, "http://h/a")));
            assertEquals("?", ReflectionHelpers.callInstanceMethod(activity, "toIcsUrl",
                    ReflectionHelpers.ClassParameter.from(String.class, "?")));
            // isIcsUrl ignores case but needs .ics at the very end, so a query after it fails, and
            // so does ics without the dot.
            assertTrue(activity.isIcsUrl("http://h/a.ICS"));
            assertFalse(activity.isIcsUrl("http://h/a.ics?x=1"));
            assertFalse(activity.isIcsUrl("ics"));

            // A twin that answers 200 without text/calendar hides the item.
            Files.createDirectories(server.root.resolve("events/other.ics"));
            Files.writeString(server.root.resolve("events/other.ics/index.html"), "<html></html>");
            Files.createDirectories(server.root.resolve("events/other"));
            Files.writeString(server.root.resolve("events/other/index.html"), "<html></html>");
            // Visiting the exhibition page first shows the item, so hiding it on the next click is
            // a real change.
            click(activity.webView, server.url("events/exhibition/"));
            assertTrue(activity.calendarMenuItem.isVisible());
            click(activity.webView, server.url("events/other/"));
            assertFalse(activity.calendarMenuItem.isVisible());

            // Downloads: an .ics link opens the insert screen; other files, a missing or an
            // unparseable calendar open nothing.
            Files.writeString(server.root.resolve("events/bad.ics"), "not a calendar");
            DownloadListener downloads = shadowOf(activity.webView).getDownloadListener();
            for (String path : new String[] {"events/bad.ics", "events/missing.ics", "sample/001a.jpg"}) {
                // These calls leave the MIME type empty, unlike the final call, so no
                // text/calendar hint helps them.
                downloads.onDownloadStart(server.url(path), "", "", "", 0);
            }
            // The tasks run one after another, so the first screen opened is the last download's.
            downloads.onDownloadStart(server.url("events/exhibition.ics"), "", "", "text/calendar", 0);
            // Polls because the download tasks finish off the main thread.
            waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
            assertEquals("Exhibition opening", shadowOf(activity).getNextStartedActivity().getStringExtra(CalendarContract.Events.TITLE));
            // Nothing else is queued, so the three earlier downloads opened no screen.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
