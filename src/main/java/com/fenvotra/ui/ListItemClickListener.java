/*
 * Handles a tap on an audio list row. It clears the current selection, expands the tapped row in
 * the adapter, and scrolls that row near the top of the list.
 */
package com.fenvotra.ui;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ListActivity activity;
    final AudioListAdapter adapter;

    ListItemClickListener(ListActivity activity, AudioListAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The previous selection is reset before the new position is expanded, so only the tapped
        // row ends up expanded.
        activity.resetSelection();

        adapter.setExpandedPosition(position);

        // scroll item to top
        activity.listView.smoothScrollToPositionFromTop(position, 10);

        // setSelection jumps straight to the row as well, in addition to the smooth scroll that
        // leaves 10 pixels above it.
        activity.listView.setSelection(position);
    }
}
