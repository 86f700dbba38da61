package com.fenvotra.tourcache;

/**
 * After the tour file is fetched, checkStorage reads it to compute sizes and pending files.
 */
class SizeCheckListener implements DownloadListener {
    final TourCache owner;
    SizeCheckListener(TourCache owner) {
        this.owner = owner;
    }

    @Override // Done fetching the tour file to check the size.
    public void onDone() {
        owner.checkStorage();
    }

    @Override // Progress update: a file was downloaded
    public void onProgress(String filename) {
        // Unused for this task
    }

    @Override // Error: a file failed to download. This error is displayed to the user.
    public void onError(String message) {
        owner.callback.onError(message);
    }
}
