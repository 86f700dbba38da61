/*
 * Shows HTML pages bundled in the app's assets in a transparent WebView over the wallpaper, with
 * the action bar hidden. The view client set in onCreate handles page events. downloadPage starts
 * a tour cache revision check behind a progress dialog, and openPage and openListActivity start
 * another page or the tour list. Returning to this screen clears the application's saved playback
 * state.
 */
package com.fenvotra.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.fenvotra.kirchnermuseumdavos.R;
import com.fenvotra.tourcache.TourCache;

public class WebActivity extends BaseActivity {
    public static final String EXTRA_PAGE = WebActivity.class.getName() + ".page";

    ProgressDialog progressDialog;

    /**
     * The dialog cannot be cancelled, and onBackPressed ignores the back key while the field is
     * set; WebDownloadCallback receives the cache's result for this remote path.
     */
    void downloadPage(Uri remotePath) {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
        progressDialog.setMessage(localize("downloading"));
        WebDownloadCallback callback = new WebDownloadCallback(this, remotePath);
        TourCache cache = new TourCache(callback, this, remotePath, getLanguage());
        cache.checkRevision();
    }

    void openListActivity(Uri remotePath) {
        Intent intent = new Intent(this, ListActivity.class);
        intent.putExtra("remote_root", remotePath.toString());
        intent.putExtra("language", getLanguage());
        startActivity(intent);
    }

    void openPage(Uri page) {
        Intent intent = new Intent(this, WebActivity.class);
        String path = page.getPath();
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        intent.putExtra(EXTRA_PAGE, path);
        intent.putExtra("language", getLanguage());
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        // Coming back to a page drops the POI, position and autoplay flag saved when leaving the
        // map.
        getFenvotraApplication().clearCurrent();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            // Only request code 1 with RESULT_OK is handled; the result value is only logged.
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String resultValue = intent.getExtras()
                            .getString("webview_result");

                    showAlert("notification_nonetwork_text", "notification_nonetwork_title", "help_ok", this);

                    Log.d("FIRST", "result: " + resultValue);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored once a download dialog has been created.
        if (progressDialog == null) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setWallpaper(true);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.setWebViewClient(new WebActivityViewClient(this));
        // A transparent WebView lets the wallpaper show through.
        webView.setBackgroundColor(Color.TRANSPARENT);
        String page = getIntent().getStringExtra(EXTRA_PAGE);
        // Without a page extra, index.html is shown only when this activity is the task root; any
        // other such launch finishes right away.
        if (page != null || isTaskRoot()) {
            webView.loadUrl("file:///android_asset/" + (page != null ? page : "index.html"));
        } else {
            finish();
        }
    }
}
