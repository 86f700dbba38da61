/*
 * Web view client for the browser screen. It titles the activity from each finished page and
 * closes the screen with a success result on any load error. It also checks that http and https
 * links are reachable before loading them with an extra header naming the app.
 */
package com.fenvotra.ui;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

class BrowserViewClient extends WebViewClient
{
	final BrowserActivity activity;

	BrowserViewClient(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url)
	{
	    super.onPageFinished(view, url);

	    this.activity.setTitle(view.getTitle());
	    String title = view.getTitle();
	    // Titles that are null, empty or contain ".html", such as "index.html", leave the action
	    // bar and navigation styling as they were.
	    if (title != null && !title.equals("") && !title.contains(".html")) {
	    	if (activity.getSupportActionBar() != null) {
	    		activity.getSupportActionBar().show();
	    	}
	      this.activity.applyNavigationBarStyle(title);
	    }
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
	{
		this.activity.finishWithResult(Activity.RESULT_OK);
	}

	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
        boolean handled = true;
        if(url.startsWith("http:") || url.startsWith("https:"))
        {
        	// When the URL is unreachable, only an alert is shown and the page is not loaded, yet
        	// the method still reports the URL as handled.
        	if(!activity.isUrlReachable(url))
        	{
        		activity.showAlert("notification_nonetwork_text",
      					"notification_nonetwork_title",
      					"help_ok", activity);
        	}
        	else
        	{
                activity.isIcsUrl(url);
                activity.fetchIcs(url);

                Map<String, String> headers = new HashMap<>();
                PackageManager packageManager = activity.getPackageManager();
                String applicationName = activity.getApplicationInfo().loadLabel(packageManager).toString();

                // The header value is the app's display label as read through the package manager.
                headers.put("X-Mobile-App-Request", applicationName);

                view.loadUrl(url, headers);
            }
        }
        else
        {
            // Other schemes, such as mailto:, get the default WebViewClient decision.
            handled = super.shouldOverrideUrlLoading(view, url);
        }

        return handled;
    }
}
