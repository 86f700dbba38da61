package com.fenvotra.tourcache;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.fenvotra.model.PoiData;
import com.fenvotra.model.PoiParser;
import com.fenvotra.model.PointOfInterest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

/**
 * checkRevision chooses one of three paths: a revision check when the flag is set and the tour
 * file exists, a storage check when only the file exists, or a fresh fetch.
 */
public class TourCache {

    static final String TAG = TourCache.class.getSimpleName();

    /**
     * Byte counts are ints. Megabyte values from the manifest are multiplied by 1000 * 1000.
     */
    int downloadedBytes = 0;
    int totalBytes = 0;

    /**
     * Holds file names without suffix. checkStorage fills it and verifyFiles downloads it.
     */
    private Set<String> pendingFiles = new HashSet<String>();

    TourCallback callback;

    // Context used for storage and preferences.
    Context context;

    // The base URI of the tour. The name of each file is appended to it.
    Uri baseUri;

    // The ID of the tour to download.
    String tourId;

    public TourCache(TourCallback callback, Context context, Uri baseUri, String tourId) {
        this.callback = callback;
        this.context = context;
        this.baseUri = baseUri;
        this.tourId = tourId;
    }

    /**
     * Returns the size of a file in the cache.
     * @param filename the name of the file (without any suffix)
     * @return the size of the file in the cache, in bytes, or 0 if it doesn't exist.
     */
    long fileSize(String filename) {
        // Returns 0 for names that leave the directory and on IOException. A zero-length cached
        // file therefore counts as missing.
        File dir = cacheDir(context, baseUri);
        File fp = new File(dir, filename + ".private");
        try {
            String base = dir.getCanonicalPath();
            if (!fp.getCanonicalPath().startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
                return 0;
            }
        } catch (IOException e) {
            return 0;
        }
        return fp.length();
    }

    /**
     * Returns the location a tour is cached in. This location may not exist if the tour is not yet cached.
     * The directory name is derived from a hash of the base URI.
     * @param context activity context
     * @param baseUri the tour base URI
     * @return the location cached files are stored in
     */
    public static File cacheDir(Context context, Uri baseUri) {
        // Falls back to internal storage when external storage is unavailable.
        File file = context.getExternalFilesDir(null);
        if (file == null) {
            file = context.getFilesDir();
        }
        return new File(file, hashUri(baseUri));
    }

    /**
     * Returns a reader for obtaining data from a cached tour file. If the tour is not cached, or the file does not exist in the cache, null is returned.
     *
     * @param context activity context
     * @param baseUri the tour's base URI
     * @param tourVariant the ID of the tour to open
     * @return a reader for fetching tour file data
     */
    public static Reader openTourReader(Context context, Uri baseUri, String tourVariant) {
        // Uses the ".private" name that DownloadTask writes when no suffix is given.
        return openReader(context, baseUri, tourVariant, "tour_" + tourVariant + ".txt.private");
    }

    /**
     * Returns a reader for obtaining data from a cached file. If the tour is not cached, or the file does not exist in the cache, null is returned.
     *
     * @param context activity context
     * @param baseUri the tour's base URI
     * @param tourVariant the ID of the tour (not used)
     * @param filename the name of the cached file
     * @return a reader for fetching file data
     */
    public static Reader openReader(Context context, Uri baseUri, String tourVariant, String filename) {
        File dir = cacheDir(context, baseUri);
        final File fp = new File(dir, filename);
        Reader reader = null;
        // Returns null when the file is absent, so callers must check the result.
        if (fp.exists()) {
            try {
                reader = new FileReader(fp);
            } catch (FileNotFoundException e) {
                // ignore
            }
        }
        return reader;
    }

    /**
     * Produces a 40-character uppercase hex SHA-1. The fallback hashCode may be negative, such as
     * "-123". The same URI always maps to the same directory and preference key.
     */
    private static String hashUri(Uri uri) {
        try {
            MessageDigest digester = MessageDigest.getInstance("sha1");
            digester.update(uri.toString().getBytes());
            byte[] hash = digester.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                sb.append(String.format("%02X", hash[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Ignore hash and just use hashcode
            return Integer.toString(uri.toString().hashCode());
        }
    }

    private void startDownload(int localVersionCode) {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        // Without a network the cached tour is kept and the flow ends with onDone.
        if (networkInfo == null || !networkInfo.isConnected()) {
            callback.onDone();
            return;
        }
        File dir = cacheDir(context, baseUri);
        DownloadListener listener = new RevisionChecker(this, dir, localVersionCode);

        Set<String> files = new HashSet<>();
        files.add("tour_" + tourId + ".txt");

        // The ".temp" suffix stores the remote copy as "tour_<id>.txt.temp.private", so the
        // current tour file is not overwritten.
        DownloadTask task = new DownloadTask(context, listener, baseUri, files, false, ".temp");
        task.execute();
    }

    void storeFlag(boolean flag) {
        // Key shared with hasFlag. It combines the base URI hash and the tour ID.
        String key = hashUri(baseUri) + "_" + tourId;
        SharedPreferences settings = context.getSharedPreferences("prefs_whitelabelapp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, flag);
        editor.commit();
    }

    final void fetchTourFile() {
        File dir = cacheDir(context, baseUri);
        // mkdirs creates the cache directory and a ".nomedia" directory inside it.
        new File(dir, ".nomedia").mkdirs();

        SizeCheckListener listener = new SizeCheckListener(this);
        Set<String> files = new HashSet<>();
        files.add("tour_" + tourId + ".txt");

        DownloadTask task = new DownloadTask(context, listener, baseUri, files, false, null);
        task.execute();
    }

    final void checkStorage() {
        // Parse sizes and calculate free space required.
        Reader reader = openTourReader(context, baseUri, tourId);
        PoiData tours = PoiParser.parse(reader);
        try {
            reader.close();
        } catch (IOException e) {
            // ignore
        }
        String manifestSize = tours.metadata.get("Size");
        if (manifestSize != null) {
            // "12.5 MB" gives 12,500,000. This assigns the Size value, and Map_Size is added to
            // it.
            totalBytes = (int) (Float.parseFloat(manifestSize.toUpperCase().replace("MB", "").trim()) * 1000 * 1000);
        }
        String mapSize = tours.metadata.get("Map_Size");
        if (mapSize != null) {
            totalBytes += (int) (Float.parseFloat(mapSize.toUpperCase().replace("MB", "").trim()) * 1000 * 1000);
        }

        if (tours.metadata.containsKey("Map_File")) {
            pendingFiles.add(tours.metadata.get("Map_File"));
        }
        for (PointOfInterest tour : tours.pois) {
            tour.baseUri = baseUri;
            tour.variant = tourId;
            // Only the last path segment is kept, so all files sit flat in one directory. The set
            // drops duplicates.
            pendingFiles.add(tour.getAudioUri().getLastPathSegment());
            pendingFiles.add(tour.getPreviewUri().getLastPathSegment());
            pendingFiles.add(tour.getGridUri().getLastPathSegment());
            pendingFiles.add(tour.getTextUri().getLastPathSegment());
            for (Uri tile : tour.getTileImages()) {
                pendingFiles.add(tile.getLastPathSegment());
            }
        }
        Set<String> alreadyAvailable = new HashSet<>();

        for (String name : pendingFiles) {
            long size = fileSize(name);
            // Files already cached with a nonzero size count as downloaded and are not fetched
            // again.
            if (size > 0) {
                downloadedBytes += size;
                alreadyAvailable.add(name);
            }
        }
        pendingFiles.removeAll(alreadyAvailable);

        // Clamped at zero when cached files exceed the declared sizes.
        int requiredSpace = Math.max(totalBytes - downloadedBytes, 0);
        callback.confirmSpace(requiredSpace, new FreeSpaceCallback(this));
    }

    final void verifyFiles() {
        VerifyListener listener = new VerifyListener(this);
        // ignoreMissing is true, so 404 and 300 responses are skipped rather than aborting the
        // tour.
        DownloadTask task = new DownloadTask(context, listener, baseUri, pendingFiles, true, null);
        task.execute();
    }

    private boolean hasFlag() {
        String key = hashUri(baseUri) + "_" + tourId;
        SharedPreferences settings = context.getSharedPreferences("prefs_whitelabelapp", Context.MODE_PRIVATE);
        return settings.getBoolean(key, false);
    }

    public void checkRevision() {
        Reader reader = openTourReader(context, baseUri, tourId);
        // Stays -1 when no revision number is present, so any remote revision of 0 or more counts
        // as newer.
        int localVersionCode = -1;
        boolean fileExists = false;
        if (reader != null) {
            PoiData tours = PoiParser.parse(reader);
            String localCode = tours.metadata.get("Revision_Number");
            if (localCode != null) {
                localVersionCode = Integer.parseInt(localCode);
            }
            fileExists = true;
            try {
                reader.close();
            } catch (IOException e) {
                // ignore
            }
        }

        // The flag is set only after a full verify. A tour left incomplete therefore resumes
        // through checkStorage.
        if (hasFlag() && fileExists) {
            startDownload(localVersionCode); // fetch the remote tour file and check whether a newer revision is available.
        } else if (fileExists) {
            checkStorage(); // check for new files, and download
        } else {
            // The flag is cleared before refetching so that the revision check is skipped until
            // verification finishes.
            storeFlag(false);
            fetchTourFile(); // grab tour file
        }
    }

}
