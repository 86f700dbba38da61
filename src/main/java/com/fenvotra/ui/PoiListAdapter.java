/*
 * Backs the horizontal POI strip with a list of number labels. Each label is sized to a fifth of
 * the strip. The selected index is drawn in Roboto-Regular and all others in Roboto-Light.
 * setSelectedPosition triggers a rebind so the font change shows.
 */
package com.fenvotra.ui;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvotra.kirchnermuseumdavos.R;

import java.util.List;

class PoiListAdapter extends BaseAdapter {

    /**
     * This is a 0-based index into items, with -1 meaning nothing is selected; callers pass the
     * 1-based POI number minus one.
     */
    private int selectedPosition;

    private List<String> items;

    final MapActivity activity;

    public PoiListAdapter(MapActivity activity, List<String> items) {
        super();
        this.activity = activity;
        this.items = items;
        selectedPosition = -1;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Item ids are simply positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View itemView;
        ListItemViewHolder holder;

        // Recycled views reuse the holder from their tag.
        if (convertView == null) {
            itemView = this.activity.getLayoutInflater().inflate(
                    R.layout.list_item_horizontal, parent, false);
            holder = new ListItemViewHolder(this);
            holder.label = (TextView) itemView.findViewById(R.id.tvText);

        } else {
            itemView = convertView;
            holder = (ListItemViewHolder) itemView.getTag();
        }

        itemView.setTag(holder);
        // Each item takes a fifth of the strip's width as it is when the item is bound: the strip
        // binds its first item to measure itself before its first layout.
        holder.label.setWidth(parent.getWidth() / 5);

        // The label text is the POI number string built in TrackLoadTask, for example "12".
        holder.label.setText(items.get(position));
        if (position == selectedPosition) {
            // The font is loaded on every bind, once for each item.
            Typeface ext = uk.co.chrisjenx.calligraphy.TypefaceUtils.load(activity.getBaseContext()
                    .getAssets(), "fonts/Roboto-Regular.ttf");
            holder.label.setTypeface(ext);
        } else {
           Typeface ext = uk.co.chrisjenx.calligraphy.TypefaceUtils.load(activity.getBaseContext().getAssets(),
                   "fonts/Roboto-Light.ttf");
            holder.label.setTypeface(ext);
        }

        return itemView;
    }
}
