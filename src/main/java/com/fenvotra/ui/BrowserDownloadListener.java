/*
 * Reacts to downloads started in the browser's web view: when the activity recognizes the URL as a
 * calendar file, a background task fetches it, and any other download is ignored.
 */
package com.fenvotra.ui;

import android.webkit.DownloadListener;

class BrowserDownloadListener implements DownloadListener
{
	final BrowserActivity activity;

	BrowserDownloadListener(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
	{
		if (activity.isIcsUrl(url)) {
			new CalendarFetchTask(activity).execute(url);
		}
	}
}
