/*
 * Positive button of the download-size prompt: it shows the activity's progress dialog again,
 * hidden while the prompt was up, and then confirms the pending download.
 */
package com.fenvotra.ui;

import android.content.DialogInterface;

import com.fenvotra.tourcache.ConfirmCallback;

class ConfirmDownloadClickListener implements DialogInterface.OnClickListener
{
	final WebDownloadCallback owner;
	final ConfirmCallback callback;

	ConfirmDownloadClickListener(WebDownloadCallback owner, ConfirmCallback callback)
	{
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.activity.progressDialog.show();
		callback.onConfirm();
	}
}
