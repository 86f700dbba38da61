/*
 * "No" button of the update prompt; it reports a cancel to the callback, the same outcome as
 * dismissing the prompt with back.
 */
package com.fenvotra.ui;

import android.content.DialogInterface;

import com.fenvotra.tourcache.ConfirmCallback;

class UpdateDeclineClickListener implements DialogInterface.OnClickListener
{
	final WebDownloadCallback owner;
	final ConfirmCallback callback;

	UpdateDeclineClickListener(WebDownloadCallback owner, ConfirmCallback callback)
	{
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		callback.onCancel();
	}
}
