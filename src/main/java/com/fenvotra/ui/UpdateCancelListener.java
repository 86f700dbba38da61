/*
 * Handles cancelling the update prompt, for example with the back button, by reporting a cancel to
 * the pending update's callback.
 */
package com.fenvotra.ui;

import android.content.DialogInterface;

import com.fenvotra.tourcache.ConfirmCallback;

class UpdateCancelListener implements DialogInterface.OnCancelListener
{
	final WebDownloadCallback owner;
	final ConfirmCallback callback;

	UpdateCancelListener(WebDownloadCallback owner, ConfirmCallback callback)
	{
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onCancel(DialogInterface dialog)
	{
		callback.onCancel();
	}
}
