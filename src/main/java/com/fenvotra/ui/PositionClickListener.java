/*
 * Row click handler that changes the adapter's selected row.
 */
package com.fenvotra.ui;

import android.view.View;

class PositionClickListener implements View.OnClickListener
{
	final AudioListAdapter owner;
	final int position;

	PositionClickListener(AudioListAdapter owner, int position)
	{
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		// Repeat clicks on the selected row are ignored; otherwise the host resets the old
		// selection before the new position is stored and reported.
		if (owner.nestedPosition != position)
		{
			owner.listener.resetSelection();
			owner.setNestedPosition(position);
			owner.listener.selectPosition(position);
		}
	}
}
