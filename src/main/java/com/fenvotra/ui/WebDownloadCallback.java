/*
 * Receives a tour download's events and drives the activity's dialogs for them. It keeps the
 * shared progress dialog on the activity: hiding it during prompts, switching it from a spinner to
 * an MB bar once sizes arrive, and clearing it on success or error. Space and revision prompts
 * hand the user's answer back through a ConfirmCallback.
 */
package com.fenvotra.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.Toast;

import com.fenvotra.tourcache.ConfirmCallback;
import com.fenvotra.tourcache.TourCallback;

class WebDownloadCallback implements TourCallback
{
	final WebActivity activity;
	final Uri uri;

	WebDownloadCallback(WebActivity activity, Uri uri)
	{
		this.activity = activity;
		this.uri = uri;
	}

	@Override
	public void onDone()
	{
	    activity.progressDialog.dismiss();
	    // Set to null after dismissal, so later checks such as the one in confirmRevision see no
	    // dialog.
	    activity.progressDialog = null;

		// The URI given at construction is passed on to open the list screen.
		activity.openListActivity(uri);
	}

	@Override
	public void onProgress(int received, int outOf)
	{
	    // Initially this is an indeterminate progress view
	    // We want it to be a progress bar in MB when the server
	    // finally tells us how big the file is

		if (activity.progressDialog.isIndeterminate())
		{
			// A new dialog is built instead of restyling the spinner; the new one is not
			// indeterminate, so this happens only on the first report.
			activity.progressDialog.dismiss();
			activity.progressDialog = new ProgressDialog(activity);
			activity.progressDialog.setCancelable(false);
			activity.progressDialog.setIndeterminate(false);
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			activity.progressDialog.setProgressNumberFormat("%1d/%2d MB");
			// Sizes use decimal megabytes with integer division: 25,600,000 bytes gives a max of
			// 25.
			activity.progressDialog.setMax(outOf / 1000 / 1000);
			activity.progressDialog.show();
		}

		// Below one megabyte received the bar stays at 0; for example, 999,999 bytes gives 0.
		activity.progressDialog.setProgress(received / 1000 / 1000);
	}

	@Override
	public void confirmSpace(int bytes, final ConfirmCallback callback)
	{
        // Only the Wi-Fi connection state is checked; on mobile data or any other link the user
        // gets the prompt.
        final ConnectivityManager mgr = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = mgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        // Auto-accept if we're on wifi
        if (wifi.isConnected())
		{
            callback.onConfirm();
        }
		else
		{
            // Hidden, not dismissed, so the confirm button can show it again.
            activity.progressDialog.hide();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			int megaBytes = bytes / 1000 / 1000;
            String message = activity.localize("tour_confirmation");
            // Every "%@" in the localized text becomes the size in whole megabytes; for example,
            // 12,345,678 bytes shows 12.
            builder.setMessage(message.replace("%@", Integer.toString(megaBytes)));

            builder.setPositiveButton(activity.localize("download"), new ConfirmDownloadClickListener(this, callback));
            builder.setNegativeButton(activity.localize("cancel"), new CancelDownloadClickListener(this));

            AlertDialog alert = builder.create();
            alert.show();
        }
    }

	@Override
	public void onError(String type)
	{
        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // The progress dialog is dismissed and cleared before the message is chosen.
        activity.progressDialog.dismiss();
	    activity.progressDialog = null;

        // With an active connection, the tour itself is reported unavailable in an alert; without
        // one, a toast gives the general error.
        if (ni != null && ni.isConnected())
		{
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.localize("tour_notavailable"));
            builder.setPositiveButton("OK", new NoOpOkClickListener(this));
            builder.setOnCancelListener(new NoOpCancelListener(this));

            AlertDialog alert = builder.create();
            alert.show();
        }
		else
		{
			Toast.makeText(activity, activity.localize("tour_error"), Toast.LENGTH_LONG).show();
		}
    }

	@Override
	public void confirmRevision(int targetRevision, final ConfirmCallback callback)
	{
        // The dialog can already be null here, for instance after onDone or onError.
        if (activity.progressDialog != null)
		{
            activity.progressDialog.hide();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(activity.localize("update_prompt"));
        builder.setTitle(activity.localize("update_title"));
        builder.setPositiveButton(activity.localize("yes"), new UpdateConfirmClickListener(this, callback));
        builder.setNegativeButton(activity.localize("no"), new UpdateDeclineClickListener(this, callback));
        builder.setOnCancelListener(new UpdateCancelListener(this, callback));

        AlertDialog alert = builder.create();
        alert.show();
    }
}
