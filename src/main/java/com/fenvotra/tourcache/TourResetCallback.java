package com.fenvotra.tourcache;

import java.io.File;
import java.util.Arrays;

class TourResetCallback implements ConfirmCallback {
    final RevisionChecker owner;

    TourResetCallback(RevisionChecker owner) {
        this.owner = owner;
    }

    /**
     * Deletes only top-level entries. The ".nomedia" directory and the cache directory are removed
     * only if they are empty.
     */
    @Override
    public void onConfirm() {
        // Delete current tour and download the new one
        // NOTE! If download gets cancelled, the tour will get deleted but no new one downloaded.
        for (File file : Arrays.asList(owner.dir.listFiles())) {
            file.delete();
        }
        owner.dir.delete();
        // The flag is cleared before refetching so that the next checkRevision does not take the
        // revision path.
        owner.owner.storeFlag(false);
        owner.owner.fetchTourFile();
    }

    @Override
    public void onCancel() {
        owner.owner.callback.onDone();
    }
}
