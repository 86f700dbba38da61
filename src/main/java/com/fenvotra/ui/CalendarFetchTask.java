/*
 * Works in two stages. On a background thread, parseCalendar downloads the URL's body and parses
 * it as iCalendar. On the UI thread, showEvent turns the first event into a calendar insert
 * request. Any failure along the way yields a null calendar, and showEvent then does nothing.
 */
package com.fenvotra.ui;

import android.content.Intent;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import net.fortuna.ical4j.data.CalendarBuilder;
import net.fortuna.ical4j.data.ParserException;
import net.fortuna.ical4j.model.Calendar;
import net.fortuna.ical4j.model.Property;
import net.fortuna.ical4j.model.component.VEvent;

/**
 * Downloads a calendar file and opens the calendar app to insert its first event.
 */
class CalendarFetchTask extends AsyncTask<String, Void, Calendar>
{
	final BrowserActivity activity;

	CalendarFetchTask(BrowserActivity activity)
	{
		this.activity = activity;
	}

	/**
	 * Only params[0] is read; a non-200 status, a bad URL or an I/O error returns null, and a
	 * parse error also leaves the result null.
	 */
	protected Calendar parseCalendar(String... params)
	{
		HttpURLConnection urlConnection = null;
		InputStream in = null;
		Calendar results = null;

		try
		{
			URL url = new URL(params[0]);
			urlConnection = (HttpURLConnection)url.openConnection(); 
			// Redirects are followed, so a 3xx answer can still end in a 200 and be parsed.
			urlConnection.setInstanceFollowRedirects(true); 
			urlConnection.connect();

			if(urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK)
			{
				Log.w(BrowserActivity.tag, "Server returned HTTP "
						+ urlConnection.getResponseCode()
						+ " "
						+ urlConnection.getResponseMessage());
				urlConnection.disconnect();
				return null;
			}

			// When an HTTP response cache is installed, logs its request, network and hit counts;
			// this does not affect the result.
			if(HttpResponseCache.getInstalled() != null)
			{
				Log.d(BrowserActivity.tag,
						"Req/Net/Hit: "
						+ HttpResponseCache.getInstalled().getRequestCount()
						+ "/"
						+ HttpResponseCache.getInstalled().getNetworkCount()
			            + "/"
			            + HttpResponseCache.getInstalled().getHitCount());
			}

			in = urlConnection.getInputStream();
		}
		catch(MalformedURLException muie)
		{
			Log.e(BrowserActivity.tag, "Cannot parse URL: " + params[0], muie);
			return null;
		}
		catch (IOException e){ e.printStackTrace(); }

		try
		{
			// in is still null when connecting or opening the stream threw, so parsing is skipped
			// and null is returned.
			if(in != null)
			{
				CalendarBuilder parser = new CalendarBuilder();
				results = parser.build(in);
			}
		}
		catch (IOException | ParserException e) { e.printStackTrace(); }
		finally
		{
			try
			{
				if(in != null) { in.close(); }
			}
			catch (IOException e){ e.printStackTrace(); }

			// The connection is released whether parsing succeeded or not.
			if (urlConnection != null) { urlConnection.disconnect(); }
		}

		return results;
	}

	protected void showEvent(Calendar result)
	{
		if(result != null)
		{
			VEvent event = null;

			//Scan and add the first VEVENT we find
			for(Object ev : result.getComponents())
			{
				if(ev instanceof VEvent)
				{
					event = (VEvent)ev;
					break;
				}
			}

			if(event != null)
			{
				Intent intent = new Intent(Intent.ACTION_INSERT);
				intent.setData(Events.CONTENT_URI);
				// Summary, description and location are each optional and are added only when
				// present.
				Property summary = event.getProperty("SUMMARY");

				if(summary != null)
				{
					intent.putExtra(Events.TITLE, summary.getValue());
				}

				Property description = event.getProperty("DESCRIPTION");

				if(description != null)
				{
					intent.putExtra(Events.DESCRIPTION, description.getValue());
				}

				Property location = event.getProperty("LOCATION");

				if(location != null)
				{
					intent.putExtra(Events.EVENT_LOCATION, location.getValue());
				}

				// Start and end go in as epoch milliseconds taken from the event's start and end
				// dates.
				intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.getStartDate().getDate().getTime());
				intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.getEndDate().getDate().getTime());

				activity.startActivity(intent);
			}
		}
	}

	@Override
	protected Calendar doInBackground(String... params)
	{
		return parseCalendar(params);
	}

	@Override
	protected void onPostExecute(Calendar result)
	{
		showEvent(result);
	}
}
