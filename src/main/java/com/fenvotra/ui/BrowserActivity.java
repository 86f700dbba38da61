package com.fenvotra.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.http.HttpResponseCache;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenvotra.kirchnermuseumdavos.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The activity that displays the web view.
 */
public class BrowserActivity extends BaseActivity {

    /** The activity's logging tag. */
    static final String tag = BrowserActivity.class.getSimpleName();
    /** The name of the intent extra with the url to show. */
    public static final String URL_EXTRA = BrowserActivity.class.getName() + ".url";

    /** The options menu. */
    Menu menu;
    /** The calendar menu item. */
    MenuItem calendarMenuItem;
    /** The reload menu item. */
    MenuItem reloadMenuItem;
    /** The exit menu item. */
    MenuItem exitMenuItem;

    /** The web view to show the page. */
    WebView webView;
    /** The web view client. */
    WebViewClient webViewClient = new BrowserViewClient(this);

    /**
     * Finishes the current activity and returns the given value as the
     * "webview_result" extra of the result intent.
     * @param actionOrdinal the ordinal value of this action
     */
    void finishWithResult(int actionOrdinal) {
        // The ordinal is passed as a decimal string, so the receiver must parse it back to an int.
        Bundle result = new Bundle();
        result.putString("webview_result", Integer.toString(actionOrdinal));
        Intent resultIntent = new Intent();
        resultIntent.putExtras(result);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Sets the visibility of the calendar menu item.
     * @param visible whether the calendar menu item should be visible
     */
    void setCalendarMenuVisible(boolean visible) {
        // calendarMenuItem is only set once onCreateOptionsMenu has run, so this must not be
        // called before the menu exists.
        calendarMenuItem.setVisible(visible);
        if (visible) {
            SharedPreferences prefs = getSharedPreferences("prefs_whitelabelapp", MODE_PRIVATE);
            // The flag is stored before the dialog is shown, so the help text appears at most once
            // per install, however the dialog ends.
            if (!prefs.getBoolean("preference_calender_selected_once", false)) {
                prefs.edit().putBoolean("preference_calender_selected_once", true).apply();
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(localize("help_calendar_text"));
                builder.setTitle(localize("help_calendar_title"));
                builder.setPositiveButton(localize("help_ok"),
                        new BrowserDialogDismissListener(this));

                // Not cancelable, so only the OK button closes the help dialog.
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * Turns an URL into an ics file download link by removing its parameters
     * and a trailing slash.
     * 
     * @param url the base url
     * @return the ics file download link, or the given url if it can't be parsed
     */
    private String toIcsUrl(String url) {
        String baseUrl = url;
        try {
            if (baseUrl.contains("?")) {
                // split takes a regex where "?" is a metacharacter, hence the quoting. Example:
                // "/event/42/?lang=de" becomes "/event/42/" and then "/event/42.ics". For a url of
                // just "?" the split array is empty, and the catch returns the url unchanged.
                baseUrl = url.split(Pattern.quote("?"))[0];
            }
            if (baseUrl.endsWith("/")) {
                baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
            }
            return baseUrl.concat(".ics");
        } catch (IndexOutOfBoundsException ex) {
            Log.e(tag, "Error parsing the following URI: " + baseUrl, ex);
            return url;
        }
    }

    /**
     * Checks whether the given URL leads to an ICS file.
     * @return whether the given URL leads to an ICS file
     */
    final boolean isIcsUrl(String url) {
        boolean result = false;
        try {
            // Only the last four characters are compared, case-insensitively, so "a.ICS" matches
            // but "a.ics?x=1" does not. A url shorter than four characters throws here and yields
            // false.
            if (url.substring(url.length() - 4, url.length()).equalsIgnoreCase(".ics")) {
                result = true;
            }
        } catch (IndexOutOfBoundsException ex) {
            Log.e(tag, "Error parsing the following URI: " + url, ex);
        }
        return result;
    }

    /**
     * Runs a thread for the ICS link of the given URL and waits for it to finish.
     * @return always false
     */
    final boolean fetchIcs(String url) {
        try {
            String icsUrl = toIcsUrl(url);
            Thread checker = new CalendarCheckThread(this, icsUrl);
            // join blocks the calling thread until the check thread has finished.
            checker.start();
            try {
                checker.join();
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        } catch (IndexOutOfBoundsException ex) {
            Log.e(tag, "Error parsing the following URI: " + url, ex);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // The calendar item is hidden on every back press, before stepping back through the web
        // history.
        setCalendarMenuVisible(false);
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            // Only when there is no web history left does the activity itself close.
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        setTitle("");

        // Obtain the desired URL from the intent
        Intent intent = getIntent();
        String url = intent.getStringExtra(URL_EXTRA);

        // Try to set up a web cache
        File httpCacheDir;
        // The external cache directory is null when external storage is unavailable, so the
        // internal cache is used instead.
        File cacheDir = getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = getCacheDir();
        }
        httpCacheDir = new File(cacheDir, "webcache");
        if (!httpCacheDir.exists()) {
            httpCacheDir.mkdirs();
        }
        try {
            // 10 * 1024 * 1024 = 10,485,760 bytes. If installing fails, the error is logged and
            // the page still loads, without this cache.
            HttpResponseCache.install(new File(httpCacheDir, "http"), 10 * 1024 * 1024);
        } catch (IOException ex) {
            Log.e(tag, "Error installing the HTTP response cache: ", ex);
        }

        // Set up the web view
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(webViewClient);

        // Enable local storage so Javascript API's work
        webView.getSettings().setDomStorageEnabled(true);
        // Enable file access
        webView.getSettings().setAllowFileAccess(true);

        // Enable App Cache
        webView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // The app cache path must be set before enabling it.
        webView.getSettings().setAppCacheEnabled(true);

        // Set up a download listener
        webView.setDownloadListener(new BrowserDownloadListener(this));

        // Set the WebChromeClient and enable Javascript
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Enable zoom
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        // We don't want the on-page zoom controls
        webView.getSettings().setDisplayZoomControls(false);

        // Reduce the size of the the contents to make them fit better
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        // A scale of 1 percent, combined with overview mode and a wide viewport, starts the page
        // zoomed out to fit the screen width.
        webView.setInitialScale(1);

        // Set a custom HTTP header that tells the webpage that it's a mobile web app and which
        // application has loaded it
        Map<String, String> customHeaders = new HashMap<String, String>();
        // The header value is the application's label as reported by the package manager.
        customHeaders.put("X-Mobile-App-Request", getApplicationInfo().loadLabel(getPackageManager()).toString());

        // Try to load the URL
        try {
            // Any exception from loading is printed and the activity stays open with an empty
            // view.
            webView.loadUrl(url, customHeaders);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_browser, menu);

        // Register all menu items
        this.menu = menu;
        calendarMenuItem = menu.findItem(R.id.action_calendar);
        reloadMenuItem = menu.findItem(R.id.action_reload);
        exitMenuItem = menu.findItem(R.id.action_exit);

        // The calendar item starts hidden and is shown later through setCalendarMenuVisible.
        setCalendarMenuVisible(false);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getInstalled returns null when the install in onCreate failed. flush comes before close
        // so pending entries are written.
        HttpResponseCache cache = HttpResponseCache.getInstalled();
        if (cache != null) {
            try {
                cache.flush();
                cache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case R.id.action_reload:
            webView.reload();
            break;

        case R.id.action_calendar:
            // The current page url is turned into its .ics form before it is fetched in the
            // background.
            new CalendarFetchTask(this).execute(toIcsUrl(webView.getUrl()));
            break;

        case R.id.action_exit:
            finish();
            break;

        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Returns true so the menu is shown regardless of the superclass result.
        return true;
    }
}
