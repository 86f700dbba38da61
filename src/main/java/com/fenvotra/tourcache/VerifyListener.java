package com.fenvotra.tourcache;

class VerifyListener implements DownloadListener {
    final TourCache owner;
    VerifyListener(TourCache owner) {
        this.owner = owner;
    }

    @Override // Done verifying and fetching remaining files
    public void onDone() {
        // Set flag
        owner.storeFlag(true);
        owner.callback.onDone();
    }

    @Override // Progress update: a file was downloaded
    public void onProgress(String filename) {
        // Files skipped as missing add zero, because fileSize returns 0 for them.
        owner.downloadedBytes += owner.fileSize(filename);
        owner.callback.onProgress(owner.downloadedBytes, owner.totalBytes);
    }

    @Override // Error: a file failed to download. This error is displayed to the user.
    public void onError(String message) {
        owner.callback.onError(message);
    }
}
