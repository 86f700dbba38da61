/*
 * Binds points of interest to audio rows whose layout depends on which row is expanded: the
 * expanded row, rows whose previous is the expanded row's item (nested), other rows that have a
 * previous (hidden), and plain rows. Each bind asks the PlaybackController for a player and hands
 * it a per-row callback, which is also shared with the play, pause and seek listeners.
 * updateControls then syncs the play/pause buttons and the progress bar. setExpandedPosition and
 * setNestedPosition mark a row to autoplay on its next bind. setPendingSeek queues a seek that is
 * applied when the matching POI's row is next bound.
 */
package com.fenvotra.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenvotra.kirchnermuseumdavos.R;
import com.fenvotra.model.PointOfInterest;

import java.io.IOException;
import java.io.InputStream;

/**
 * An audio track list adapter.
 */
public class AudioListAdapter extends ArrayAdapter<PointOfInterest> {

    /**
     * Creates the player for each row and reports whether Facebook can take a share.
     */
    PlaybackController listener;

    /**
     * Set to -1 when no row is expanded; getItemViewType tests for -1 before it calls getItem with
     * this value.
     */
    private int expandedPosition = -1;

    // Position of the nested item
    int nestedPosition = -1;

    // Position to start automatic playback.
    private int autoPlayPosition = -1;

    /**
     * Static, so one decoded placeholder is shared by every adapter instance for the life of the
     * process.
     */
    private static Bitmap placeholderBitmap;

    /**
     * A pending seek is a POI id plus a player offset; getView applies it once to the matching row
     * and then clears both fields.
     */
    private String seekId = "";
    private int seekPosition = 0;

    // Whether the next hidden item gets extra bottom padding
    private boolean padNextHidden = true;

    /**
     * While a seek bar's tag equals this value, updateControls leaves that bar's progress alone;
     * getView clears the tag each time it binds a row.
     */
    static Object seekingTag = "SEEKING";

    public AudioListAdapter(Context context, PlaybackController listener) {
        // The resource id is -1 because getView inflates its own layouts, so ArrayAdapter's
        // default row creation is never used.
        super(context, -1);
        this.listener = listener;
    }


    /**
     * Progress is a percentage of the track, with the multiplication done before the integer
     * division. For example, 45000 ms into a 180000 ms track gives 4500000 / 180000 = 25. A null
     * player leaves the bar untouched and shows the play button.
     */
    void updateControls(MediaPlayer player, View view) {

        View playView = view.findViewById(R.id.play);
        View pauseView = view.findViewById(R.id.pause);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.progress);


        if (player != null && !seekingTag.equals(seekBar.getTag())) {
            int percent = (player.getCurrentPosition() * 100) / player.getDuration();
            seekBar.setProgress(percent);
        }

        // A missing player counts as stopped, so only a player that is actually playing swaps play
        // for pause.
        if (player == null || !player.isPlaying()) {
            playView.setVisibility(View.VISIBLE);
            pauseView.setVisibility(View.GONE);
        }
        else {
            playView.setVisibility(View.GONE);
            pauseView.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Decodes placeholder.png from the assets on first use. If opening the asset fails, the error
     * is logged and null is returned; the cache stays null, so the next call tries again.
     */
    private Bitmap getPlaceholderBitmap() {
        if (placeholderBitmap == null) {
            try {
                InputStream is = getContext().getAssets().open("placeholder.png");
                placeholderBitmap = BitmapFactory.decodeStream(is);
                is.close();
            } catch (IOException e) {
                Log.e(this.getClass().getName(), e.toString());
            }
        }
        return placeholderBitmap;
    }

    /**
     * Marks the row both expanded and due to autoplay; notifyDataSetChanged makes the list rebind,
     * so view types are recomputed against the new expanded position.
     */
    public void setExpandedPosition(int position) {
        autoPlayPosition = position;
        expandedPosition = position;
        // A newly expanded row shows its nested rows unplayed.
        nestedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Stores a seek for the row whose poiId equals id; it takes effect the next time that row is
     * bound with all its playback controls.
     */
    public void setPendingSeek(String id, int position) {
        seekId = id;
        seekPosition = position;
    }


    /**
     * Marks a nested row to autoplay on its next bind and triggers that rebind.
     */
    public void setNestedPosition(int position) {
        autoPlayPosition = position;
        nestedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // The expanded check runs first, so an expanded row that also has a previous is still type
        // 1. The nested test compares references, not ids: it matches only when previous is the
        // very object stored at the expanded position.
        PointOfInterest poi = getItem(position);

        if (position == expandedPosition) {
            return 1; // Expanded

        } else if (poi.previous != null) {

            if (expandedPosition != -1
                    && poi.previous == getItem(expandedPosition)) {
                return 3; // Nested

            } else {
                return 2; // Hidden
            }

        } else {
            return 0; // Normal
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Layouts are inflated only for fresh views. A recycled view comes from the pool of the
        // same view type (there are four, as getViewTypeCount reports), so it already has the
        // right layout and only needs rebinding.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            switch (getItemViewType(position)) {
                case 0: {
                    view = inflater.inflate(R.layout.list_item, parent, false);
                    // Inflating a plain row re-arms the padding, so the first hidden row inflated
                    // after a plain one gets a 3dp bottom padding. For example, at density 2.0
                    // that is 6 px. The padding is set only at inflation, so a recycled hidden
                    // view keeps whatever padding it was created with.
                    padNextHidden = true;
                    break;
                }
                case 1: {
                    view = inflater
                            .inflate(R.layout.list_item_expanded, parent, false);
                    break;
                }
                case 2: {
                    view = inflater
                            .inflate(R.layout.list_item_hidden, parent, false);
                    if (padNextHidden) {
                        view.setPadding(
                                0,
                                0,
                                0,
                                (int) TypedValue
                                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                                                parent.getResources().getDisplayMetrics()));
                        padNextHidden = false;
                    }
                    break;
                }
                case 3: {
                    view = inflater
                            .inflate(R.layout.list_item_nested, parent, false);
                    break;
                }
            }
        }

        PointOfInterest poi = getItem(position);


        // Only nested rows get a row-wide click listener, and it is bound to this row's position.
        if (getItemViewType(position) == 3) {//Set click on nested track view
            view.setOnClickListener(new PositionClickListener(this, position));
        }

        ImageView preview = (ImageView) view.findViewById(R.id.imageView);
        if (preview != null) {
            // The preview uses the POI's own image URI when it has one, and otherwise the shared
            // placeholder bitmap.
            if (poi.getPreviewUri() != null)
                preview.setImageURI(poi.getPreviewUri());
            else
                preview.setImageBitmap(getPlaceholderBitmap());

        }

        TextView headingView = (TextView) view
                .findViewById(R.id.identifierTitle);
        if (headingView != null)
            headingView.setText(poi.getTrimmedId() + " " + poi.title);

        TextView titleView = (TextView) view.findViewById(R.id.title);
        if (titleView != null)
            titleView.setText(poi.title);

        View zoomView = view.findViewById(R.id.zoom);
        if (zoomView != null) {
            // INVISIBLE keeps the zoom and transcript buttons' space in the layout, so the other
            // controls do not shift between rows. The video button below uses GONE and collapses
            // instead.
            zoomView.setVisibility(poi.getTileImages().size() > 0 ? View.VISIBLE
                    : View.INVISIBLE);
            zoomView.setOnClickListener(new ImagesClickListener(this, poi));
        }

        // Transcript button
        View textView = view.findViewById(R.id.transcript);
        if (textView != null) {
            textView.setVisibility(poi.getTextUri() != null ? View.VISIBLE
                    : View.INVISIBLE);
            textView.setOnClickListener(new TranscriptClickListener(this, poi));

        }
        View shareView = view.findViewById(R.id.share);
        if (shareView != null) {
            // Share is shown only when Facebook can take the link, on every row alike.
            shareView.setVisibility(
                    listener.isFacebookAvailable()
                            ? View.VISIBLE
                            : View.INVISIBLE);
            shareView.setOnClickListener(new ShareClickListener(this, poi));
        }

        // Play video
        View videoView = view.findViewById(R.id.play_video);
        if (videoView != null) {
            videoView.setVisibility((poi.videoUri != null) ? View.VISIBLE : View.GONE);
            videoView.setOnClickListener(new VideoClickListener(this, poi));
        }

        RowControlsCallback callback = new RowControlsCallback(this, view);

        // Playback starts at offset 0. Autoplay is requested only for the row whose position
        // equals autoPlayPosition.
        MediaPlayer player = listener.createPlayer(poi, 0,
                position == autoPlayPosition, callback);
        // The autoplay request is consumed by the first bind of that position. Later rebinds, from
        // scrolling or notifyDataSetChanged, therefore do not restart playback.
        autoPlayPosition = position == autoPlayPosition ? -1
                : autoPlayPosition;


        // Hide media controls
        View mediaControls = view.findViewById(R.id.media_controls);
        // The controls are hidden when the POI has no audio URI, but a player is still requested
        // above for every row.
        if (mediaControls != null)
            mediaControls
                    .setVisibility((poi.getAudioUri() != null) ? View.VISIBLE
                            : View.INVISIBLE);

        // Play button
        View playView = view.findViewById(R.id.play);
        View pauseView = view.findViewById(R.id.pause);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.progress);

        // Only rows that have all three controls get listeners, a cleared seek-bar tag and a
        // button sync. A pending seek is therefore applied only to such a row, and it is applied
        // after updateControls has already drawn the progress.
        if (playView != null && pauseView != null && seekBar != null) {


            playView.setOnClickListener(new SeekToClickListener(this, poi, callback, seekBar, view));

            // Pause button
            pauseView.setOnClickListener(new PauseClickListener(this, poi, callback, view));

            // Progress bar
            seekBar.setTag(null);
            seekBar.setOnSeekBarChangeListener(new ProgressSeekListener(this, poi, callback));
            // Set the correct view of the pause/play button
            updateControls(player, view);

            // Once the seek is applied, the pending id and offset are reset so the seek happens
            // only once.
            if (poi.poiId.equals(seekId)) {
                player.seekTo(seekPosition);
                seekId = "";
                seekPosition = 0;
            }
        }

        return view;
    }


    @Override
    public int getViewTypeCount() {
        // This must equal the number of distinct codes returned by getItemViewType (0 to 3), or
        // the list would recycle views of the wrong layout.
        return 4;
    }

}
