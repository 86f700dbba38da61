/*
 * Negative button of the download-size prompt; the click does nothing, so the pending download is
 * never confirmed.
 */
package com.fenvotra.ui;

import android.content.DialogInterface;

class CancelDownloadClickListener implements DialogInterface.OnClickListener
{
	final WebDownloadCallback owner;

	CancelDownloadClickListener(WebDownloadCallback owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
