package com.fenvotra.tourcache;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Set;

/**
 * Async task to download a set of tour files. The task reports progress to a download listener provided in its constructor.
 */
public class DownloadTask extends AsyncTask<Void, String, String> {

    // Context used to acquire the wake lock and locate the cache directory.
    private Context context;

    // Download listener. This object is notified of task progress and completion.
    private DownloadListener listener;

    // Set of filenames to download.
    private Set<String> files;

    // The base URI of the files. The name of each file is appended to it.
    private Uri baseUri;

    // If true, a 404 or 300 response for a file is skipped instead of being reported as an error.
    private boolean ignoreMissing;

    // A suffix to append to downloaded files, on top of the usual '.private' suffix.
    private String suffix;

    /**
     * Acquired in onPreExecute and released in finish, after the result has been computed and
     * before the listener is notified.
     */
    private PowerManager.WakeLock wakeLock;

    public DownloadTask(Context context, DownloadListener listener, Uri baseUri, Set<String> files, boolean ignoreMissing, String suffix) {
        this.context = context;
        this.listener = listener;
        this.files = files;
        this.baseUri = baseUri;
        this.ignoreMissing = ignoreMissing;
        this.suffix = suffix;
    }

    /**
     * Downloads a single file from the web server.
     *
     * @param filename the name of the file to download
     * @return any error message, or null if the file was fetched successfully.
     */
    private String downloadFile(String filename) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {

            File dir = TourCache.cacheDir(context, baseUri);
            // Data is written to a ".download" file first and renamed only after a complete copy,
            // so a partial transfer never carries the ".private" name.
            File fp = new File(dir, filename + ".download");
            // With suffix ".temp", "tour_x.txt" becomes "tour_x.txt.temp.private". With a null
            // suffix it becomes "tour_x.txt.private".
            File target = new File(dir, filename + ((suffix == null) ? ".private" : (suffix + ".private")));
            // Rejects names whose canonical path leaves the cache directory, such as "../x".
            if (!isInside(dir, fp) || !isInside(dir, target)) {
                return "Invalid file name: " + filename;
            }

            Uri remote = Uri.withAppendedPath(baseUri, filename);
            URL url = new URL(remote.toString());
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.connect();

            // A skipped file returns null, so downloadAll still publishes progress for it.
            if ((connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND || connection.getResponseCode() == HttpURLConnection.HTTP_MULT_CHOICE) && ignoreMissing) {
                return null; // File not found and ignore missing – this is not an error state.
            }

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage();
            }

            input = connection.getInputStream();
            output = new BufferedOutputStream(new FileOutputStream(fp));

            int bufferSize = 4096;
            byte data[] = new byte[bufferSize];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            // Closing here flushes the buffered bytes before the rename. The later close in
            // finally is a second close.
            output.close();
            fp.renameTo(target);

        } catch (Exception e) {
            // Any exception becomes the error text handed to onError.
            return e.toString();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException ignore) { }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * The trailing separator stops a sibling such as "abcX" from matching the base "abc".
     * Canonical paths resolve "..".
     */
    private static boolean isInside(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Stops at the first failing file. Files fetched before it stay in the cache. An empty set
     * returns null, which leads to onDone.
     */
    public String downloadAll(Void... nothings) {
        for (String filename : files) {
            String error = downloadFile(filename);
            if (error != null) return error;
            publishProgress(filename);
        }
        return null;
    }

    /**
     * Reports either onError or onDone, never both.
     */
    protected void finish(String errorMsg) {
        super.onPostExecute(errorMsg);

        wakeLock.release();

        if (errorMsg != null) {
            listener.onError(errorMsg);
        } else {
            listener.onDone();
        }
    }

    protected void reportProgress(String... values) {
        super.onProgressUpdate(values);
        listener.onProgress(values[0]);
    }

    @Override public String doInBackground(Void[] params) { return downloadAll(params); }
    @Override protected void onPostExecute(String errorMsg) { finish(errorMsg); }
    @Override protected void onProgressUpdate(String[] values) { reportProgress(values); }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.acquire();
    }
}
