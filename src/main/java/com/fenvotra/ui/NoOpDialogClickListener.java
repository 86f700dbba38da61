/*
 * Dialog click handler tied to a base activity whose click does nothing beyond the dialog's own
 * closing.
 */
package com.fenvotra.ui;

import android.content.DialogInterface;

class NoOpDialogClickListener implements DialogInterface.OnClickListener
{
	final BaseActivity owner;

	NoOpDialogClickListener(BaseActivity owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
