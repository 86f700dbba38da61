/*
 * Answers the free-space prompt raised by TourCache.checkStorage; cancelling stops the download
 * there.
 */
package com.fenvotra.tourcache;

class FreeSpaceCallback implements ConfirmCallback {
    final TourCache owner;
    FreeSpaceCallback(TourCache owner) {
        this.owner = owner;
    }

    @Override
    public void onConfirm() {
        // Fetches the files that checkStorage left pending.
        owner.verifyFiles();
    }

    @Override
    public void onCancel() {
        // The download is not continued.
    }
}
