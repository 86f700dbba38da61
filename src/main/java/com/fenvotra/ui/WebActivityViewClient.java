/*
 * Web view client for the main web screen that takes over every navigation. A language query
 * parameter switches the activity's language and, the first time only, shows a download notice.
 * The link is then dispatched by scheme: web links open the browser activity, tel: opens the
 * dialer, file: pages open in place, and tour-http or tour-https links start a tour download.
 */
package com.fenvotra.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebActivityViewClient extends WebViewClient
{
	final WebActivity activity;

	WebActivityViewClient(WebActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) 
	{
	    super.onPageFinished(view, url);

	    String title = view.getTitle();
	    if (title != null && !title.equals("") && !title.contains(".html")) 
	    {
	    	if (activity.getSupportActionBar() != null) {
	    		activity.getSupportActionBar().show();
	    	}
			activity.applyNavigationBarStyle(title);
	    }
	}

	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
		Uri target = Uri.parse(url);
		boolean showedDialog = false;

		//Language parameters are ignored on tel: links
		if(!target.getScheme().equals("tel"))
		{
			//Change language if a parameter is present
			if(target.getQueryParameter("language") != null)
			{
				// Read from the query each time; any non-null value, even an empty one from
				// "?language=", is passed on.
				this.activity.setLanguage(target.getQueryParameter("language"));

				SharedPreferences prefs = activity.getSharedPreferences("prefs_whitelabelapp", Context.MODE_PRIVATE);
				// The flag is saved before the dialog shows, so later language links skip the
				// notice even if the app closes before OK is pressed.
				if(!prefs.getBoolean("preference_language_selected_once", false))
				{
					//Display a dialog about the content being downloaded
					prefs.edit().putBoolean("preference_language_selected_once", true).apply();

					AlertDialog.Builder builder = new AlertDialog.Builder(activity);
					builder.setMessage(activity.localize("notification_contentdownload_text"));
					builder.setTitle(activity.localize("notification_contentdownload_title"));
					builder.setPositiveButton(activity.localize("help_ok"), new LanguageDialogOkListener(this, target));
					builder.setCancelable(false);
					AlertDialog alert = builder.create();
					alert.show();

					// Tells the file: branch below to leave opening the page to the dialog's OK
					// button.
					showedDialog = true;
				}
			}
		}

		//If the URI scheme is http or https, launch the Browser activity
		if (target.getScheme().equals("http") || target.getScheme().equals("https"))
		{
		  try
		  {
			  Intent intent = new Intent(activity, BrowserActivity.class);
			  intent.putExtra(BrowserActivity.URL_EXTRA, url);
			  intent.putExtra("language", activity.getLanguage());
			  // Started with request code 1, so the browser's result comes back to this activity.
			  activity.startActivityForResult(intent, 1);
		  }
		  catch (Exception e)
		  {
		      e.printStackTrace();
		  }
		}
		else if(target.getScheme().equals("tel"))
		{
			Intent i = new Intent(Intent.ACTION_DIAL, target);
			activity.startActivity(i);
		}
		else if (target.getScheme().equals("file"))
		{
			if (!showedDialog)
				activity.openPage(target);
		}
		else if (target.getScheme().equals("tour-http") || target.getScheme().equals("tour-https"))
		{
			target = Uri.parse(target.getScheme().substring(5) + "://" + target.getAuthority() + target.getPath());
			activity.downloadPage(target);
		}

		//Let the view know we've handled the URL
        return true; 
    }
}
