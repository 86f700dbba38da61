/*
 * Dialog button handler for the browser screen whose click does nothing, so pressing it only lets
 * the dialog close.
 */
package com.fenvotra.ui;

import android.content.DialogInterface;

class BrowserDialogDismissListener implements DialogInterface.OnClickListener
{
	final BrowserActivity activity;

	BrowserDialogDismissListener(BrowserActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
