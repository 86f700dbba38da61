/*
 * Holds the label view of one recycled strip item, together with its adapter.
 */
package com.fenvotra.ui;

import android.widget.TextView;

class ListItemViewHolder{
    TextView label;

    final PoiListAdapter adapter;

    ListItemViewHolder(PoiListAdapter adapter) {
        this.adapter = adapter;
    }
}
