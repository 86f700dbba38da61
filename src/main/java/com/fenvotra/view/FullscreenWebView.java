/*
 * Builds a WebView that carries its own wrapper layout. It inflates custom_screen, places itself
 * inside main_content, and leaves fullscreen_custom_content free for the custom views that
 * FullscreenChromeClient shows. Callers attach getLayout() to their screen, not the web view
 * itself. The package-private fields are shared with the chrome client. The context must be an
 * Activity because initialize casts it. Back presses navigate the web history only while no custom
 * view is showing.
 */
package com.fenvotra.view;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fenvotra.kirchnermuseumdavos.R;

public class FullscreenWebView extends WebView {
    /**
     * One static params instance is shared by every wrapper, and it makes the custom screen fill
     * the root layout.
     */
    static final FrameLayout.LayoutParams MATCH_PARENT_PARAMS = new FrameLayout.LayoutParams(
        LayoutParams.MATCH_PARENT,
        LayoutParams.MATCH_PARENT
    );

    Context context;
    FrameLayout fullscreenContainer;
    View customView;
    WebChromeClient.CustomViewCallback customViewCallback;

    private FrameLayout rootLayout;
    private FrameLayout customScreen;
    private FrameLayout mainContent;

    private FullscreenChromeClient chromeClient;

    public FullscreenWebView(Context context) {
        super(context);

        // Wrap the WebView in a custom screen
        initialize(context);
    }

    private void initialize(Context context) {
        this.context = context;
        Activity activity = (Activity) this.context;

        // The root FrameLayout wraps the inflated screen so that getLayout has a single view to
        // hand out.
        rootLayout = new FrameLayout(context);
        customScreen = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.custom_screen, null);
        mainContent = (FrameLayout) customScreen.findViewById(R.id.main_content);
        fullscreenContainer = (FrameLayout) customScreen.findViewById(R.id.fullscreen_custom_content);
        rootLayout.addView(customScreen, MATCH_PARENT_PARAMS);

        chromeClient = new FullscreenChromeClient(this);
        // The chrome client is created after fullscreenContainer is resolved, because
        // onShowCustomView adds views to that container.
        setWebChromeClient(chromeClient);
        
        // Turn off zoom
        WebSettings settings = getSettings();
        settings.setSupportZoom(false);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setSavePassword(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptEnabled(true);

        settings.setDomStorageEnabled(true);

        // After this call the web view is a child of mainContent, so it is displayed only through
        // the layout returned by getLayout.
        mainContent.addView(this);

        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setPluginState(WebSettings.PluginState.OFF);
        settings.setAllowFileAccess(true);
    }

    public FrameLayout getLayout() {
        return rootLayout;
    }

    @Override
    // To handle "Back" key press event for WebView to go back to previous screen.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves to the previous page only when there is history and no full-screen custom
        // view. Otherwise the event goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && customView == null && canGoBack()) {
            goBack();
            return true;
        }

        // Else (if can't go back or showing full-screen view), back as previously defined
        return super.onKeyDown(keyCode, event);
    }
}
