/*
 * Shows a tour's points of interest in a list and plays their audio for the list rows through the
 * PlaybackController callbacks. onCreate parses the cached tour for the current language and fills
 * the adapter, and the adapter and click listener then call back into createPlayer, showImages,
 * showTranscript, playVideo and the share methods. At most one MediaPlayer exists at a time, held
 * in player together with currentUri, playbackCallback and progressHandler, and resetSelection
 * tears all of them down. Before opening the map, the current item and playback state are stored
 * on the application object, and onResume reads them back to scroll to the item and restore the
 * paused or playing state.
 */
package com.fenvotra.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.fenvotra.kirchnermuseumdavos.R;

import com.fenvotra.model.PointOfInterest;
import com.fenvotra.model.PoiData;
import com.fenvotra.model.PoiParser;
import com.fenvotra.tourcache.TourCache;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The activity that shows the audio guide list.
 */
public class ListActivity extends BaseActivity implements PlaybackController {
    /** The static logging tag of this class. */
    static final String tag = ListActivity.class.getSimpleName();
    /** Handler for occasional delayed tasks. */
    private static Handler handler = new Handler();
    /** Static flag for Facebook's availability. */
    private static Boolean facebookAvailable = null;

    /** Root path on the web server. */
    private Uri remoteRoot;
    /** The currently playing track. */
    private PointOfInterest currentItem = null;
    /** The current media player instance. */
    MediaPlayer player;
    /** Callback of the current playback. */
    PlayerUpdateCallback playbackCallback;
    /** The currently playing track. */
    private Uri currentUri;
    /** Handler to update the current playback position. */
    private Handler progressHandler;
    /** Whether the current dataset has a map. */
    private boolean hasMap = false;
    /** The list view. */
    ListView listView = null;
    
    
    @Override
    public MediaPlayer createPlayer(PointOfInterest item, float percentage, boolean autoPlay, PlayerUpdateCallback callback) {
        // A point without audio gets no player and no progress updates.
        Uri uri = item.getAudioUri();
        if (uri != null) {
            // A new player is built only when autoPlay is set and the track differs from the one
            // already loaded. A call for the current track with autoPlay false only rebinds the
            // callback to the existing player.
            if (autoPlay && !uri.equals(currentUri)) {
                resetSelection();
                currentItem = item;
                player = MediaPlayer.create(this, uri);
                // A missing or unreadable audio file gives no player.
                if (player != null) {
                    currentUri = uri;
                    // The percentage is turned into milliseconds before seeking. For example, a
                    // 200000 ms track at 25 seeks to 200000 * 25 / 100 = 50000 ms.
                    player.seekTo((int) (player.getDuration() * percentage / 100));
                    player.start();
                    player.setOnCompletionListener(new SeekCompletionListener(this));
                }
            }

            // This is false when the player could not be created or autoPlay was off for another
            // track, so the caller gets null.
            if (uri.equals(currentUri)) {
                playbackCallback = callback;
                if (progressHandler != null) {
                    // Removing the old handler's pending tick keeps only one update loop running
                    // for the newly bound callback.
                    progressHandler.removeMessages(1);
                }
                progressHandler = new PlaybackTickHandler(this);
                progressHandler.sendEmptyMessage(1);
                return player;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void selectPosition(int position) {
        // The smooth scroll places the row 10 pixels below the top, and setSelection then fixes
        // the final position in case the animation is interrupted.
        listView.smoothScrollToPositionFromTop(position, 10);
        listView.setSelection(position);
    }

    @Override
    public void showImages(PointOfInterest item) {
        ArrayList<String> uriPaths = new ArrayList<String>();
        // The gallery receives plain file paths, and ImagesActivity reads them as files.
        for (Uri uri : item.getTileImages()) {
            uriPaths.add(uri.getPath());
        }
        ArrayList<String> captions = new ArrayList<String>(item.imageNames);

        // Open the Image Gallery activity.
        if (!uriPaths.isEmpty()) {
            Intent intent = new Intent(this, ImagesActivity.class);
            intent.putStringArrayListExtra(ImagesActivity.IMAGES_EXTRA, uriPaths);
            intent.putStringArrayListExtra(ImagesActivity.CAPTIONS_EXTRA, captions);
            intent.putExtra(ImagesActivity.LANGUAGE_EXTRA, getLanguage());
            startActivity(intent);
        }
    }

    @Override
    public void showTranscript(PointOfInterest item) {
        Intent intent = new Intent(this, TranscriptActivity.class);
        String transcript = "";
        BufferedReader reader;
        try {
            // The transcript is read from the local text file one line at a time, and each line
            // gets its line break back.
            reader = new BufferedReader(new FileReader(item.getTextUri().getPath()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                transcript = transcript + line + "\n";
            }
            reader.close();
        } catch (IOException e) {
            // If reading fails, no transcript screen is opened.
            return;
        }
        intent.putExtra(TranscriptActivity.EXTRA_TRANSCRIPT, transcript);
        intent.putExtra("language", getLanguage());
        startActivity(intent);
    }

    @Override
    public void shareOnFacebook(PointOfInterest item) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, item.facebookPage(remoteRoot).toString());
        // Restricted to one package. isFacebookAvailable reports whether an activity there
        // accepts this intent.
        shareIntent.setPackage("com.facebook.katana");
        startActivity(shareIntent);
    }

    @Override
    public void playVideo(PointOfInterest item) {
        resetSelection();
        String videoId = item.videoUri.getLastPathSegment();
        // Setup an intent to launch the video activity.
        Intent intent = new Intent(this, VideoActivity.class);
        intent.putExtra(VideoActivity.EXTRA_VIDEO_ID, videoId);
        startActivity(intent);
    }

    @Override
    public boolean isFacebookAvailable() {
        // The result of the package query is kept in a static field, so it is computed once per
        // process and shared by every instance. Null means the query has not run yet.
        if (facebookAvailable == null) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Dummy Intent");
            shareIntent.setPackage("com.facebook.katana");
            // The check is true only if at least one default activity in that package handles a
            // plain-text send.
            facebookAvailable = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        }
        return facebookAvailable;
    }
    
    @Override
    public void resetSelection() {
        // The callback is told about the stopped player before the release, so its last update
        // sees a valid player. All playback fields are then cleared, so the next createPlayer call
        // with autoPlay builds a fresh player.
        if (player != null) {
            player.stop();
            playbackCallback.onPlayerUpdate(player);
            player.release();
            player = null;
            playbackCallback = null;
            currentUri = null;
        }
        if (progressHandler != null) {
            // Stopping the tick messages ends the progress updates that the removed player would
            // otherwise drive.
            progressHandler.removeMessages(1);
            progressHandler = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        setTitle(localize("audioguide"));
        applyNavigationBarStyle(localize("audioguide"));
        setWallpaper(false);
        
        // The tour is loaded from the local cache for this remote root and language. Each point
        // gets the cache directory as its base URI, so its media paths resolve to local files.
        remoteRoot = Uri.parse(getIntent().getStringExtra("remote_root"));
        PoiData data = PoiParser.parse(TourCache.openTourReader(this, remoteRoot, getLanguage()));
        for (PointOfInterest item : data.pois) {
            item.baseUri = Uri.fromFile(TourCache.cacheDir(this, remoteRoot));
            item.variant = getLanguage();
        }
        hasMap = data.metadata.get("Map_File") != null;

        AudioListAdapter adapter = new AudioListAdapter(this, this);
        adapter.addAll(data.pois);

        // Pick the list view from the resource definition.
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ListItemClickListener(this, adapter));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_list, menu);
        // The map action stays in the menu only when the tour metadata names a map file.
        if (!hasMap) {
            menu.removeItem(R.id.action_show_map);
        }
        return super.onCreateOptionsMenu(menu);
    }
    

    @Override
    protected void onDestroy() {
        // This releases the player and stops the progress ticks when the screen is destroyed.
        resetSelection();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        case R.id.action_show_map:
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra("remote_root", remoteRoot.toString());
            intent.putExtra("language", getLanguage());
            if ((player != null) && (currentItem != null)) {
                // The track, its position and whether it was playing are saved on the application
                // object before playback is torn down. onResume reads them back when the user
                // returns.
                getFenvotraApplication().setCurrent(currentItem, player.getCurrentPosition(), player.isPlaying());
            }
            resetSelection();
            startActivity(intent);
            result = true;
            break;
            
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restoring state only when the application holds a saved point means a normal resume
        // changes nothing. clearCurrent runs first, so the state is restored only once.
        if (getFenvotraApplication().getCurrentPoi() != null) {
            PointOfInterest item = getFenvotraApplication().getCurrentPoi();
            int position = getFenvotraApplication().getCurrentPosition();
            boolean isPlaying = getFenvotraApplication().isAutoplay();
            getFenvotraApplication().clearCurrent();
            handler.post(new ScrollToItemTask(this, item, position));
            if (!isPlaying) {
                // The pause is delayed 100 ms, so it runs after the scroll task that was posted
                // first.
                handler.postDelayed(new PauseMediaTask(this), 100);
            }
        }
    }
}
