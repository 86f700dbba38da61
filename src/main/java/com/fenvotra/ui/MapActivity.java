/*
 * Shows a tour's offline map, drawn from an MBTiles file in the tour cache, with a bottom panel
 * for the selected point of interest that has audio controls and buttons for images, transcript,
 * video and sharing. onCreate reads map bounds and zoom limits from the parsed tour metadata,
 * builds the map view and location overlay, and starts a background track load. Selecting a POI
 * goes through selectPoi, which moves the map and then calls showItem to rebuild the panel and
 * create an audio player. One MediaPlayer field is shared by showItem, createPlayer and
 * stopPlayback, and a static handler runs the progress refresh, zoom and marker-highlight tasks.
 * Proximity broadcasts are received only between onResume and onPause.
 */
package com.fenvotra.ui;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import com.fenvotra.kirchnermuseumdavos.R;
import com.fenvotra.model.PointOfInterest;
import com.fenvotra.model.PoiData;
import com.fenvotra.model.PoiParser;
import com.fenvotra.tiles.MbTilesProvider;
import com.fenvotra.tiles.MbTilesSource;
import com.fenvotra.tourcache.TourCache;

import org.lucasr.twowayview.TwoWayView;
import org.osmdroid.DefaultResourceProxyImpl;
import org.osmdroid.tileprovider.IRegisterReceiver;
import org.osmdroid.util.BoundingBoxE6;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.mylocation.MyLocationNewOverlay;

public class MapActivity extends BaseActivity implements PlaybackController, IRegisterReceiver {
    static final String TAG = MapActivity.class.getSimpleName();
    /**
     * While the progress bar's tag equals this marker, updatePlayPauseState leaves the bar's
     * position alone.
     */
    static final Object SEEKING_TAG = "SEEKING";
    /**
     * One handler shared by every instance; the progress updater, zoom and highlight tasks are
     * posted to it.
     */
    static Handler handler = new Handler();
    /**
     * Cached across instances after the first successful load; it stays null while the asset
     * cannot be read.
     */
    private static Bitmap placeholderBitmap = null;
    /**
     * Null means the check has not run yet; once set, the answer is kept for the life of the
     * process.
     */
    private static Boolean facebookInstalled = null;

    MapView mapView;
    TwoWayView scrollList;
    ImageButton currentLocationButton, autostartButton;
    Button zoomPlusButton, zoomMinusButton, scrollLeftButton, scrollRightButton;
    List<PointOfInterest> pois = null;
    private MyLocationNewOverlay myLocationOverlay = null;
    PointOfInterest currentPoi = null;
    boolean autostart = false;

    /**
     * The two corners are set only when the metadata gives both of them as a "lat lng" pair;
     * otherwise the tile file's own bounds are used.
     */
    private GeoPoint southWest = null;
    private GeoPoint northEast = null;
    private Uri remoteRoot = null;
    /**
     * Defaults below are overridden in onCreate by the Map_MinZoom, Map_MaxZoom and
     * POI_DefaultZoom metadata when present.
     */
    float proximityRadius = 10;
    int maxZoom = 19;
    private int minZoom = 17;
    int defaultZoom = 17;

    private FrameLayout topContainer, bottomContainer;

    /**
     * At most one player exists at a time; playingUri is the audio URI it was created from and is
     * null whenever there is no player.
     */
    MediaPlayer mediaPlayer = null;
    private Uri playingUri = null;
    PlayerUpdateCallback updateCallback = null;
    PoiListAdapter navigator = null;

    private Runnable progressUpdater = new MapRefreshTask(this);

    private View.OnClickListener clickListener = new MapControlsClickListener(this);

    ItemizedIconOverlay.OnItemGestureListener<OverlayItem> overlayGestureListener = new PoiGestureListener(this);

    /**
     * Progress is a whole percentage of the duration, for example 30000 ms into a 120000 ms track
     * gives 25. The play button shows unless a player exists and is playing.
     */
    void updatePlayPauseState(View rootView) {
        View playView = rootView.findViewById(R.id.play);
        View pauseView = rootView.findViewById(R.id.pause);
        SeekBar progressBar = (SeekBar) rootView.findViewById(R.id.progress);
        if (mediaPlayer != null && !SEEKING_TAG.equals(progressBar.getTag())) {
            progressBar.setProgress(mediaPlayer.getCurrentPosition() * 100 / mediaPlayer.getDuration());
        }
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playView.setVisibility(View.GONE);
            pauseView.setVisibility(View.VISIBLE);
        } else {
            playView.setVisibility(View.VISIBLE);
            pauseView.setVisibility(View.GONE);
        }
    }


    /**
     * Rebuilds the bottom panel from scratch for one POI: buttons are shown only when the POI has
     * the matching content, and the audio player is created last so the panel's callback is in
     * place first.
     */
    private void showItem(final PointOfInterest poi, int position, boolean play) {
        if (bottomContainer.getChildCount() > 0) {
            bottomContainer.removeAllViews();
        }
        LayoutInflater inflater = (LayoutInflater) getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View item = inflater.inflate(R.layout.list_item_nested, bottomContainer, false);
        item.setPadding(0, 0, 0, 0);
        item.setOnClickListener(new PlayPoiClickListener(this, poi));
        ImageView imageView = (ImageView) item.findViewById(R.id.imageView);
        TextView text = (TextView) item.findViewById(R.id.title);
        ImageButton zoomButton = (ImageButton) item.findViewById(R.id.zoom);
        Button textButton = (Button) item.findViewById(R.id.transcript);
        final ImageButton shareButton = (ImageButton) item.findViewById(R.id.share);
        ImageButton videoButton = (ImageButton) item.findViewById(R.id.play_video);
        LinearLayout audioControls = (LinearLayout) item.findViewById(R.id.media_controls);
        ImageButton playButton = (ImageButton) item.findViewById(R.id.play);
        ImageButton pauseButton = (ImageButton) item.findViewById(R.id.pause);
        SeekBar progressBar = (SeekBar) item.findViewById(R.id.progress);
        if (poi.getPreviewUri() != null) {
            imageView.setImageURI(poi.getPreviewUri());
        } else {
            imageView.setImageBitmap(loadPlaceholder());
        }
        text.setText(poi.getTrimmedId() + " " + poi.title);
        // Must run before updateCallback is replaced, so the stop is reported to the callback of
        // the item view being removed.
        stopPlayback();
        updateCallback = new ItemControlsCallback(this, item);
        zoomButton.setVisibility(poi.getTileImages().size() > 0 ? View.VISIBLE : View.GONE);
        textButton.setVisibility(poi.getTextUri() != null ? View.VISIBLE : View.GONE);
        // Shown when a plain-text send to com.facebook.katana resolves. INVISIBLE keeps the
        // button's space in the layout.
        shareButton.setVisibility(isFacebookAvailable() ? View.VISIBLE : View.INVISIBLE);
        videoButton.setVisibility(poi.videoUri != null ? View.VISIBLE : View.GONE);
        audioControls.setVisibility(poi.getAudioUri() != null ? View.VISIBLE : View.GONE);
        zoomButton.setOnClickListener(new MapImagesClickListener(this, poi));
        textButton.setOnClickListener(new MapTranscriptClickListener(this, poi));
        shareButton.setOnClickListener(new MapShareClickListener(this, poi));
        videoButton.setOnClickListener(new MapVideoClickListener(this, poi));
        playButton.setOnClickListener(new PlayClickListener(this, poi, progressBar, item));
        pauseButton.setOnClickListener(new MapPauseClickListener(this, poi, item));
        progressBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this, poi, progressBar));
        bottomContainer.addView(item, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // stopPlayback just cleared playingUri, so createPlayer builds a fresh player for this
        // POI's audio; this local shadows the field but holds the same player.
        MediaPlayer mediaPlayer = createPlayer(poi, 0, true, null);
        // POIs without audio get no player
        if (mediaPlayer != null) {
            // The start position is rounded down to a whole percent before seeking, for example
            // 45000 ms of 120000 ms gives 37, so playback starts at 44400 ms.
            progressBar.setProgress(position * 100 / mediaPlayer.getDuration());
            mediaPlayer.seekTo(progressBar.getProgress() * mediaPlayer.getDuration() / 100);
            if (play) {
                mediaPlayer.start();
            }
        }
        updatePlayPauseState(item);
    }

    /**
     * Sets the drawable level of up to two markers: 0 for elementId1 and 1 for elementId2. Only
     * the first ItemizedIconOverlay on the map is searched, and the scan stops as soon as both
     * given ids are matched.
     */
    void highlightMarkers(String elementId1, String elementId2) {
        boolean loop1 = elementId1 != null;
        boolean loop2 = elementId2 != null;
        for (org.osmdroid.views.overlay.Overlay o : mapView.getOverlays()) {
            if (o instanceof ItemizedIconOverlay) {
                try {
                    ItemizedIconOverlay<OverlayItem> overlay = (ItemizedIconOverlay<OverlayItem>) o;
                    // an id that is not given counts as already handled
                    boolean found1 = !loop1;
                    boolean found2 = !loop2;
                    for (int i = 0; i < overlay.size(); i++) {
                        OverlayItem item = overlay.getItem(i);
                        if (!found1 && item.getUid().equals(elementId1)) {
                            found1 = true;
                            item.getDrawable().setLevel(0);
                        }
                        if (!found2 && item.getUid().equals(elementId2)) {
                            found2 = true;
                            item.getDrawable().setLevel(1);
                        }
                        if (found1 && found2) {
                            return;
                        }
                    }
                    return;
                } catch (ClassCastException ccex) {
                    Log.e(TAG, "Can't cast Overlay to ItemizedIconOverlay");
                }
            }
        }
    }

    /**
     * The map decision is taken before showItem, because showItem fills the bottom container. On
     * the first selection the panel is empty and the zoom is posted 400 ms later; after that the
     * map zooms to maxZoom and pans at once.
     */
    final void selectPoi(PointOfInterest poi, int position, boolean play) {
        if (poi.getLocation() == null) {
            // A POI without a location leaves the map where it is.
        } else if (bottomContainer.getChildCount() == 0) {
            handler.postDelayed(new MapZoomTask(this, poi), 400);
        } else {
            mapView.getController().setZoom(maxZoom);
            mapView.getController().animateTo(poi.getLocation());
        }
        showItem(poi, position, play);
        // Set last so that callers such as showDefaultPoi can still read the previous POI before
        // this call.
        currentPoi = poi;
    }

    private void scrollListTo(int newScrollPosition) {
        // Aims one item before the requested one, offset by two fifths of the list width in whole
        // pixels, for example width 503 gives 100 * 2 = 200.
        scrollList.smoothScrollToPositionFromOffset(newScrollPosition - 1, scrollList.getWidth() / 5 * 2);
    }

    /**
     * Does nothing until the location overlay exists and has a fix.
     */
    final void centerOnMyLocation() {
        if (myLocationOverlay != null) {
            if (myLocationOverlay.getMyLocation() != null) {
                mapView.getController().animateTo(myLocationOverlay.getMyLocation());
            }
        }
    }


    /**
     * Whenever a player exists, updateCallback must be set. The callback runs after stop but
     * before release, so it can still read the player. Queued progress updates are always
     * cancelled, even with no player.
     */
    private void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            updateCallback.onPlayerUpdate(mediaPlayer);
            mediaPlayer.release();
            mediaPlayer = null;
            playingUri = null;
        }
        handler.removeCallbacks(progressUpdater);
    }


    /**
     * On an IOException the field stays null, so the next call tries the asset again and callers
     * may get null.
     */
    private Bitmap loadPlaceholder() {
        if (placeholderBitmap == null) {
            try {
                InputStream inputStream = getAssets().open("placeholder.png");
                placeholderBitmap = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return placeholderBitmap;
    }

    @Override
    public void onBackPressed() {
        // The position and playing flag are read before stopPlayback releases the player, so the
        // application keeps where playback was.
        if (mediaPlayer != null && currentPoi != null) {
            getFenvotraApplication().setCurrent(currentPoi, mediaPlayer.getCurrentPosition(), mediaPlayer.isPlaying());
        }
        stopPlayback();
        super.onBackPressed();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        setTitle(localize("map"));
        applyNavigationBarStyle(localize("map"));
        setWallpaper(false);
        topContainer = (FrameLayout) findViewById(R.id.flTop);
        bottomContainer = (FrameLayout) findViewById(R.id.flBottom);
        currentLocationButton = (ImageButton) findViewById(R.id.btnCurrentLocation);
        autostartButton = (ImageButton) findViewById(R.id.btnAutostart);
        zoomPlusButton = (Button) findViewById(R.id.btnZoomPlus);
        zoomMinusButton = (Button) findViewById(R.id.btnZoomMinus);
        scrollLeftButton = (Button) findViewById(R.id.btnScrollLeft);
        scrollRightButton = (Button) findViewById(R.id.btnScrollRight);
        scrollList = (TwoWayView) findViewById(R.id.twvScrollList);
        currentLocationButton.setOnClickListener(clickListener);
        autostartButton.setOnClickListener(clickListener);
        zoomPlusButton.setOnClickListener(clickListener);
        zoomMinusButton.setOnClickListener(clickListener);
        scrollLeftButton.setOnClickListener(clickListener);
        scrollRightButton.setOnClickListener(clickListener);
        // Parsing the tour reads the cached tour file for the current language under the given
        // remote root.
        remoteRoot = Uri.parse(getIntent().getStringExtra("remote_root"));
        PoiData poiData = PoiParser.parse(TourCache.openTourReader(this, remoteRoot, getLanguage()));
        String tourFilesDir = TourCache.cacheDir(this, remoteRoot).getAbsolutePath();
        String mapFile = poiData.metadata.get("Map_File");
        // Integer.parseInt throws on a value that is not a plain integer, which would end
        // onCreate.
        if (poiData.metadata.containsKey("Map_MinZoom")) {
            minZoom = Integer.parseInt(poiData.metadata.get("Map_MinZoom"));
        }
        if (poiData.metadata.containsKey("Map_MaxZoom")) {
            maxZoom = Integer.parseInt(poiData.metadata.get("Map_MaxZoom"));
        }
        if (poiData.metadata.containsKey("POI_DefaultZoom")) {
            defaultZoom = Integer.parseInt(poiData.metadata.get("POI_DefaultZoom"));
        }
        if (poiData.metadata.containsKey("GPS_NE_Corner") && poiData.metadata.containsKey("GPS_SW_Corner")) {
            String sw = poiData.metadata.get("GPS_SW_Corner");
            String ne = poiData.metadata.get("GPS_NE_Corner");
            if (sw != null) {
                // A corner is used only when it splits on a single space into exactly two numbers,
                // for example "46.8 9.8".
                String latlng[] = sw.split(" ");
                if (latlng.length == 2) {
                    double lat = Double.parseDouble(latlng[0]);
                    double lng = Double.parseDouble(latlng[1]);
                    southWest = new GeoPoint(lat, lng);
                }
            }
            if (ne != null) {
                String latlng[] = ne.split(" ");
                if (latlng.length == 2) {
                    double lat = Double.parseDouble(latlng[0]);
                    double lng = Double.parseDouble(latlng[1]);
                    northEast = new GeoPoint(lat, lng);
                }
            }
        }
        // A missing Map_File falls back to an empty name, so the tile path still ends in
        // ".private".
        if (mapFile == null) {
            mapFile = "";
        }
        String mbTilesFilename = tourFilesDir + "/" + mapFile + ".private";
        File tileFile = new File(mbTilesFilename);
        // Without the tile file no map view, location overlay or track load is created, and only
        // an error is logged.
        if (tileFile.exists()) {
            DefaultResourceProxyImpl resourceProxy = new DefaultResourceProxyImpl(getApplicationContext());
            MbTilesProvider mbTilesProvider = new MbTilesProvider(this, tileFile);
            mapView = new MapView(this, mbTilesProvider.getTileSource().getTileSizePixels(), resourceProxy, mbTilesProvider);
            mapView.setMultiTouchControls(true);
            BoundingBoxE6 box;
            if (northEast != null && southWest != null) {
                // BoundingBoxE6 takes north, east, south and west, which are the NE latitude, NE
                // longitude, SW latitude and SW longitude.
                box = new BoundingBoxE6(northEast.getLatitude(), northEast.getLongitude(), southWest.getLatitude(), southWest.getLongitude());
            } else {
                box = ((MbTilesSource) mbTilesProvider.getTileSource()).getBoundingBox();
            }
            mapView.setScrollableAreaLimit(box);
            mapView.setMinZoomLevel(minZoom);
            mapView.setMaxZoomLevel(maxZoom);
            mapView.getController().setZoom(defaultZoom);
            // The map opens on the tour's area; a POI without a location leaves it there.
            mapView.getController().setCenter(box.getCenter());
            topContainer.addView(mapView, new MapView.LayoutParams(MapView.LayoutParams.FILL_PARENT, MapView.LayoutParams.FILL_PARENT, null, 0, 0, 0));
            myLocationOverlay = new MyLocationNewOverlay(this, mapView);
            // Follow mode is off so the map does not pan to the user on each fix;
            // centerOnMyLocation pans only when asked.
            myLocationOverlay.disableFollowLocation();
            myLocationOverlay.setDrawAccuracyEnabled(true);
            myLocationOverlay.enableMyLocation();
            mapView.getOverlays().add(myLocationOverlay);
            new TrackLoadTask(this).execute(remoteRoot);
        } else {
            Log.e(MapActivity.class.getSimpleName(), "Missing map file: " + tileFile.getAbsolutePath());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_map, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Releases any player and drops queued progress updates before the activity is gone.
        stopPlayback();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Case to identify which action was selected
        switch (item.getItemId()) {
            // The list action returns through onBackPressed, so the playback state is saved there
            // the same way as for the back key.
            case R.id.action_show_list:
                onBackPressed();
                result = true;
                break;

            default:
                // Invoke the superclass to handle it.
                result = super.onOptionsItemSelected(item);
                break;

        }
        return result;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The overlay is null when the tile file was missing.
        if (myLocationOverlay != null) {
            myLocationOverlay.disableMyLocation();
        }
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws.
        unregisterReceiver(proximityReceiver);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The action string must match the one addProximityAlert puts on its broadcast intents.
        registerReceiver(proximityReceiver, new IntentFilter("com.fenvotra.action.proximity"));
        if (myLocationOverlay != null) {
            myLocationOverlay.enableMyLocation();
        }
    }

    /**
     * The request code is the identificator, so each POI gets its own PendingIntent; with a shared
     * code the existing PendingIntent would be reused with the first extras. An expiration of -1
     * keeps the alert without a time limit.
     */
    void addProximityAlert(GeoPoint location, float meters, int identificator) {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Intent intent = new Intent("com.fenvotra.action.proximity");
        intent.putExtra("identificator", identificator);
        PendingIntent proximityIntent = PendingIntent.getBroadcast(getApplicationContext(), identificator, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
        locationManager.addProximityAlert(location.getLatitude(), location.getLongitude(), meters, -1, proximityIntent);
    }

    PointOfInterest findPoiByIndex(int index) {
        // POI ids are zero-padded to three digits
        String poiId = index < 10 ? "00" + index : (index < 100 ? "0" + index : "" + index);
        return findPoiById(poiId);
    }


    private BroadcastReceiver proximityReceiver = new ProximityReceiver(this);


    /**
     * Selects the first list entry and the POI with index 1.
     */
    final void showDefaultPoi() {
        navigator.setSelectedPosition(0);
        PointOfInterest poi = findPoiByIndex(1);
        if (poi != null) {
            // The previous id is read before selectPoi overwrites currentPoi; the posted task runs
            // after this method returns, leaving the old marker at level 0 and the new one at
            // level 1.
            String previousId = currentPoi != null ? currentPoi.poiId : null;
            String currentId = poi.poiId;
            handler.post(new HighlightMarkersTask(this, previousId, currentId));
            selectPoi(poi, 0, true);
        } else {
            Log.w(TAG, "POI not found: 1");
        }
        stopPlayback();
    }

    /**
     * Compares ids without regard to case and returns the first match, or null while pois is not
     * loaded.
     */
    final PointOfInterest findPoiById(String poiId) {
        if (pois != null) {
            for (PointOfInterest poi : pois) {
                if (poi.poiId.equalsIgnoreCase(poiId)) {
                    return poi;
                }
            }
        }
        return null;
    }


    @Override
    public MediaPlayer createPlayer(PointOfInterest poi, float percentage, boolean playImmediately, PlayerUpdateCallback callback) {
        MediaPlayer result = null;
        Uri audioUri = poi.getAudioUri();
        if (audioUri != null) {
            if (playImmediately && !audioUri.equals(playingUri)) {
                stopPlayback();
                mediaPlayer = MediaPlayer.create(this, audioUri);
                // A missing or unreadable audio file gives no player.
                if (mediaPlayer != null) {
                    playingUri = audioUri;
                    mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * percentage / 100));
                    mediaPlayer.setOnCompletionListener(new RewindOnCompletionListener(this));
                }
            }
            if (audioUri.equals(playingUri)) {
                result = mediaPlayer;
                // Removing before posting keeps a single progress updater queued on the shared
                // handler.
                handler.removeCallbacks(progressUpdater);
                handler.post(progressUpdater);
            }
        }
        return result;
    }

    @Override
    public void selectPosition(int position) {

    }

    @Override
    public void showImages(PointOfInterest poi) {

        ArrayList<String> imagePaths = new ArrayList<String>();
        // Each image is passed on as a file path; captions come from the POI's image names.
        for (Uri uri : poi.getTileImages()) {
            imagePaths.add(uri.getPath());
        }
        ArrayList<String> imageNames = new ArrayList<String>(poi.imageNames);
        // ImagesActivity is started only when the POI has at least one image.
        if (!imagePaths.isEmpty()) {
            Intent intent = new Intent(this, ImagesActivity.class);
            intent.putStringArrayListExtra(ImagesActivity.IMAGES_EXTRA, imagePaths);
            intent.putStringArrayListExtra(ImagesActivity.CAPTIONS_EXTRA, imageNames);
            intent.putExtra(ImagesActivity.LANGUAGE_EXTRA, getLanguage());
            startActivity(intent);
        }
    }

    @Override
    public void showTranscript(PointOfInterest poi) {
        String text = "";
        try {
            BufferedReader reader = new BufferedReader(new FileReader(poi.getTextUri().getPath()));
            String line;
            // Every line, including the last, gets a trailing newline.
            while ((line = reader.readLine()) != null) {
                text += line + "\n";
            }
            reader.close();
        } catch (IOException e) {
            Log.e(TAG, "Error reading file: " + poi.getTextUri().toString());
            // On a read error no transcript screen opens.
            return;
        }
        Intent intent = new Intent(this, TranscriptActivity.class);
        intent.putExtra(TranscriptActivity.EXTRA_TRANSCRIPT, text);
        intent.putExtra("language", getLanguage());
        startActivity(intent);
    }

    @Override
    public void shareOnFacebook(PointOfInterest poi) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The shared text is the POI's Facebook page URI, built against this tour's remote root.
        final String url = poi.facebookPage(remoteRoot).toString();
        share.putExtra(Intent.EXTRA_TEXT, url);

        // With the package set, startActivity throws when that app cannot take the intent; the
        // share button is shown only when isFacebookAvailable found a match.
        share.setPackage("com.facebook.katana");  // force com.facebook.katana


        startActivity(share);
    }

    @Override
    public void playVideo(PointOfInterest poi) {
        // Audio stops before the video screen takes over.
        stopPlayback();
        Intent intent = new Intent(this, VideoActivity.class);
        // Only the last path segment of the video URI is passed on as the video id.
        intent.putExtra(VideoActivity.EXTRA_VIDEO_ID, poi.videoUri.getLastPathSegment());
        startActivity(intent);
    }

    @Override
    public boolean isFacebookAvailable() {
        if (facebookInstalled == null) {
            // The probe text is never sent; the intent only has to look like a real plain-text
            // share so that resolution matches.
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, "dummy");
            shareIntent.setPackage("com.facebook.katana");
            List<ResolveInfo> activities = getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
            facebookInstalled = activities.size() > 0;
        }
        return facebookInstalled;
    }

    @Override
    public void resetSelection() {
        // Clearing the selection only stops audio; the panel and currentPoi are left as they are.
        stopPlayback();
    }
}
