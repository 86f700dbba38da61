package com.fenvotra.tourcache;

/**
 * Each task ends with exactly one onDone or onError, called from onPostExecute.
 */
public interface DownloadListener {

    /**
     * Called once all files have been downloaded successfully.
     */
    void onDone();

    /**
     * Called for each file as it is successfully downloaded.
     * @param filename the filename
     */
    void onProgress(String filename);

    /**
     * Called if a file fails to download for any reason, for example, no internet connection or if a file is missing on the server.
     * @param message an error message to display to the user.
     */
    void onError(String message);

}
