/*
 * Robolectric tests that drive WebActivity by handing link targets straight to its WebViewClient,
 * then inspecting the intents it starts and the alert dialogs it shows. href pulls the real
 * targets out of the bundled asset pages, so the tests follow whatever links those pages hold
 * rather than copies of them. tap pushes a target through the activity and runs the work it posts.
 * menu chains the start page, a language link and the notice's OK into a live page activity. The
 * test follows that chain and then each kind of link on the menu page.
 */
package com.fenvotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import com.fenvotra.kirchnermuseumdavos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    static void tap(WebActivity activity, String url) {
        WebView webView = activity.findViewById(R.id.webView);
        // This calls the same hook a real link tap would. Idling the looper runs what the activity
        // posts in response, such as dialogs or activity starts.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        ShadowLooper.idleMainLooper();
    }

    static String latestAlertMessage() {
        // This throws if no dialog has been shown since the last ShadowAlertDialog.reset.
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static final String INDEX = "src/main/assets/index.html";
    static final String MENU = "src/main/assets/menu.html";

    /** The target of the first link in an HTML file whose target holds the given text. */
    static String href(String file, String part) throws Exception {
        // Pattern.quote makes dots in a part such as "info.html" match only literally. The part
        // may sit anywhere inside the double-quoted target.
        Matcher link = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(Files.readString(Paths.get(file)));
        // If no link matches, the failure message is the part that was searched for.
        assertTrue(part, link.find());
        return link.group(1);
    }

    /** From the launcher on a fresh install: the start page's language link, the notice's OK, and the page it opens. */
    static WebActivity menu(String language) throws Exception {
        WebActivity start = (WebActivity) Start.launch();
        tap(start, href(INDEX, "language=" + language));
        TourDownloadTest.answer(DialogInterface.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        // setup takes the page activity through create, start and resume, so its WebView has
        // loaded before it is returned.
        return Robolectric.buildActivity(WebActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
    }

    @Test
    public void startPageRoutesEachLinkKind() throws Exception {
        WebActivity activity = (WebActivity) Start.launch();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("file:///android_asset/index.html", webView.getUrl());
        // The start page hides the action bar and shows a wallpaper image behind the WebView.
        assertFalse(activity.getSupportActionBar().isShowing());
        assertNotNull(((ImageView) activity.findViewById(R.id.wallpaper)).getDrawable());

        // The first language choice shows the notice; its OK opens the page in that language.
        tap(activity, href(INDEX, "language=de"));
        assertEquals("Die Inhalte werden aus dem Internet geladen.", latestAlertMessage());
        // No page opens before the notice has been answered.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TourDownloadTest.answer(DialogInterface.BUTTON_POSITIVE);
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("menu.html", page.getStringExtra(WebActivity.EXTRA_PAGE));
        assertEquals("de", page.getStringExtra("language"));
        WebActivity menu = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("file:///android_asset/menu.html", ((WebView) menu.findViewById(R.id.webView)).getUrl());

        // Later choices open the page at once.
        ShadowAlertDialog.reset();
        tap(activity, href(INDEX, "language=en"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("en", shadowOf(activity).getNextStartedActivity().getStringExtra("language"));

        // The next page's links keep its language.
        tap(menu, href(MENU, "info.html"));
        // The info link carries the menu's language, de, which came from its own intent.
        page = shadowOf(menu).getNextStartedActivity();
        assertEquals("info.html", page.getStringExtra(WebActivity.EXTRA_PAGE));
        assertEquals("de", page.getStringExtra("language"));

        // A tel: target starts a dial intent carrying the same URI, not a page.
        tap(menu, href(MENU, "tel:"));
        Intent dial = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse(href(MENU, "tel:")), dial.getData());

        tap(menu, href(MENU, "/events/"));
        // The events link opens BrowserActivity for a result, passing along the target and the
        // language.
        ShadowActivity.IntentForResult browser = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(BrowserActivity.class.getName(), browser.intent.getComponent().getClassName());
        assertEquals(href(MENU, "/events/"), browser.intent.getStringExtra(BrowserActivity.URL_EXTRA));
        assertEquals("de", browser.intent.getStringExtra("language"));
        // A result whose webview_result is "-1" makes the menu show the German no-connection
        // alert.
        shadowOf(menu).receiveResult(browser.intent, Activity.RESULT_OK, new Intent().putExtra("webview_result", "-1"));
        ShadowLooper.idleMainLooper();
        assertEquals("Keine Verbindung zum Internet.", latestAlertMessage());
    }
}
