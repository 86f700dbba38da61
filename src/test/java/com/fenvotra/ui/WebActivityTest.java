package com.fenvotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    static void tap(WebActivity activity, String url) {
        WebView webView = activity.findViewById(R.id.webView);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url);
        ShadowLooper.idleMainLooper();
    }

    static String latestAlertMessage() {
        return shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void startPageRoutesEachLinkKind() throws Exception {
        WebActivity activity = (WebActivity) Start.launch();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("file:///android_asset/index.html", webView.getUrl());
        assertFalse(activity.getSupportActionBar().isShowing());
        assertNotNull(((ImageView) activity.findViewById(R.id.wallpaper)).getDrawable());

        // The first language choice shows the notice; its OK opens the page.
        tap(activity, "file:///info.html?language=en");
        assertEquals("The content is downloaded from the internet.", latestAlertMessage());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("info.html", page.getStringExtra(WebActivity.EXTRA_PAGE));
        assertEquals("en", page.getStringExtra("language"));
        WebActivity second = Robolectric.buildActivity(WebActivity.class, page).setup().get();
        assertEquals("file:///android_asset/info.html", ((WebView) second.findViewById(R.id.webView)).getUrl());

        // Later choices open the page at once.
        ShadowAlertDialog.reset();
        tap(activity, "file:///info.html?language=de");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("de", shadowOf(activity).getNextStartedActivity().getStringExtra("language"));

        tap(activity, "tel:+41810000000");
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:+41810000000"), dial.getData());

        tap(activity, "http://127.0.0.1:1/events/");
        ShadowActivity.IntentForResult browser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BrowserActivity.class.getName(), browser.intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:1/events/", browser.intent.getStringExtra(BrowserActivity.URL_EXTRA));
        shadowOf(activity).receiveResult(browser.intent, Activity.RESULT_OK, new Intent().putExtra("webview_result", "-1"));
        ShadowLooper.idleMainLooper();
        assertEquals("Keine Verbindung zum Internet.", latestAlertMessage());
    }
}
