/*
 * OK button of the tour-unavailable alert; the click does nothing, so the alert simply closes.
 */
package com.fenvotra.ui;

import android.content.DialogInterface;

class NoOpOkClickListener implements DialogInterface.OnClickListener
{
	final WebDownloadCallback owner;

	NoOpOkClickListener(WebDownloadCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
