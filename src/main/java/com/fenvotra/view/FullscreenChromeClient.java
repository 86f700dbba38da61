/*
 * Connects WebView chrome events to a FullscreenWebView and the Activity that hosts it. It swaps
 * the web view for a full-screen custom view, such as video, and back again. The customView,
 * customViewCallback and fullscreenContainer fields it uses live on FullscreenWebView, where the
 * back-key handling also reads them. It also reports load progress and page titles to the activity
 * window, suppresses console messages, and asks the user about geolocation. webView.context is
 * cast to Activity, so the web view must be created with an Activity.
 */
package com.fenvotra.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.fenvotra.kirchnermuseumdavos.R;

class FullscreenChromeClient extends WebChromeClient {
    final FullscreenWebView webView;
    private View loadingView;

    FullscreenChromeClient(FullscreenWebView webView) {
        this.webView = webView;
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The loading view is inflated once on first request and the same instance is returned
        // afterwards.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(webView.context).inflate(R.layout.video_loading_progress, null);
        }
        return loadingView;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        Activity activity = (Activity) webView.context;
        // WebView progress runs from 0 to 100, while window progress runs from 0 to 10000, so the
        // value is scaled. For example, 45 becomes 4500.
        activity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, progress*100);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        webView.setVisibility(View.GONE);

        // if a view already exists then immediately terminate the new one
        if (webView.customView != null) {
            // A second custom view is rejected by telling its own callback that it was hidden,
            // which leaves the first one in place.
            callback.onCustomViewHidden();
            return;
        }

        // The view is added to the container before the fields are set and before the container is
        // shown, so onHideCustomView can later find and remove it.
        webView.fullscreenContainer.addView(view);
        webView.customView = view;
        webView.customViewCallback = callback;
        webView.fullscreenContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideCustomView() {

        // A hide request with nothing shown is ignored, which also keeps customViewCallback from
        // being used when it was never set.
        if (webView.customView == null) {
            return;
        }

        webView.customView.setVisibility(View.GONE);
        webView.fullscreenContainer.removeView(webView.customView);
        webView.customView = null;
        webView.fullscreenContainer.setVisibility(View.GONE);
        // The callback is notified only after the view has been detached and customView cleared,
        // and the web view is shown again last.
        webView.customViewCallback.onCustomViewHidden();
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        ((Activity) webView.context).setTitle(title);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Returning true reports the message as handled, so WebView does not print it to the log.
        return true;    // don't log anything
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(
        String origin,
        GeolocationPermissions.Callback callback
    ) {
        // ask the user before granting location access, without remembering the decision
        final String requestingOrigin = origin;
        // The parameters are copied into final locals so the anonymous listeners below can capture
        // them.
        final GeolocationPermissions.Callback permissionCallback = callback;
        // The third argument to invoke is false in every branch, so each answer applies only to
        // this request and is not retained.
        new AlertDialog.Builder(webView.context)
            .setTitle(requestingOrigin)
            .setMessage("Allow this page to use your location?")
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The OK button grants location access to the requesting origin.
                    permissionCallback.invoke(requestingOrigin, true, false);
                }
            })
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The cancel button denies location access.
                    permissionCallback.invoke(requestingOrigin, false, false);
                }
            })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Dismissing the dialog with back or an outside touch counts as a denial, so
                    // the callback is always answered.
                    permissionCallback.invoke(requestingOrigin, false, false);
                }
            })
            .show();
    }
}
