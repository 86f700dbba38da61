/*
 * OK button of the first-language-choice dialog; pressing it opens the page whose link carried the
 * language parameter.
 */
package com.fenvotra.ui;

import android.content.DialogInterface;
import android.net.Uri;

class LanguageDialogOkListener implements DialogInterface.OnClickListener
{
	final WebActivityViewClient owner;
	final Uri uri;

	LanguageDialogOkListener(WebActivityViewClient owner, Uri uri)
	{
		this.owner = owner;
		this.uri = uri;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		owner.activity.openPage(uri);
	}
}
