package com.fenvotra.tourcache;

/**
 * Each flow ends with onDone or onError. When the space confirmation is cancelled, neither fires.
 */
public interface TourCallback {

    // Fired when all files have been downloaded and verified to be available.
    void onDone();

    // Fired when a file has been successfully downloaded.
    void onProgress(int downloadedBytes, int totalBytes);

    // Ask the user to confirm the required number of storage bytes.
    // If the user confirms, the callback's onConfirm() is invoked and the remaining files are downloaded.
    void confirmSpace(int requiredStorage, ConfirmCallback onConfirmCallback);


    // Ask the user whether to download a newer revision of the tour – if the user confirms, the cached tour is
    // deleted and downloaded again; otherwise onDone() is fired.
    void confirmRevision(int remoteRevisionCode, ConfirmCallback onConfirmCallback);

    // Fired when the tour cannot proceed, for example, if a file cannot be downloaded.
    void onError(String errorString);

}
