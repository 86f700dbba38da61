package com.fenvotra.ui;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks in the background whether a URL serves a calendar file, then shows or hides the calendar
 * menu item.
 */
class CalendarCheckThread extends Thread
{
	final BrowserActivity activity;
	final String url;

	CalendarCheckThread(BrowserActivity activity, String url)
	{
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void run()
	{
		super.run();

		try
		{
			URL url = new URL(this.url);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			// HEAD fetches only the headers, which is enough to read the content type.
			conn.setRequestMethod("HEAD");
			conn.connect();

			if(conn.getResponseCode() == HttpURLConnection.HTTP_OK
					&& conn.getContentType().contains("text/calendar"))
			{
				//Switch to the UI thread to enable the menu item
				activity.runOnUiThread(new CalendarDetectedRunnable(this));
			}
			else
			{
				//Hide the menu item if we determine we don't have an ICS file
				activity.runOnUiThread(new CalendarNotDetectedRunnable(this));
			}
		}
		catch(Exception e)
		{
			// Any failure lands here, including a missing content type, and the menu item is left
			// as it was.
			e.printStackTrace();
		}
	}
}
