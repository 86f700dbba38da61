/*
 * Cancel handler for the tour-unavailable alert that does nothing, leaving the screen as it is.
 */
package com.fenvotra.ui;

import android.content.DialogInterface;

class NoOpCancelListener implements DialogInterface.OnCancelListener
{
	final WebDownloadCallback owner;

	NoOpCancelListener(WebDownloadCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
	}
}
