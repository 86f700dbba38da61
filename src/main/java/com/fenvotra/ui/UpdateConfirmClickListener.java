/*
 * "Yes" button of the update prompt: it shows the activity's progress dialog again and then
 * confirms the update to its callback.
 */
package com.fenvotra.ui;

import android.content.DialogInterface;

import com.fenvotra.tourcache.ConfirmCallback;

class UpdateConfirmClickListener implements DialogInterface.OnClickListener
{
	final WebDownloadCallback owner;
	final ConfirmCallback callback;

	UpdateConfirmClickListener(WebDownloadCallback owner, ConfirmCallback callback)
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
