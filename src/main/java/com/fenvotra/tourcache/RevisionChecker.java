package com.fenvotra.tourcache;

import android.util.Log;

import com.fenvotra.model.PoiData;
import com.fenvotra.model.PoiParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;

/**
 * Handles the ".temp" download of the remote tour file and compares its revision with the local
 * one.
 */
class RevisionChecker implements DownloadListener {

    final TourCache owner;
    final File dir;
    final int localRevision;

    RevisionChecker(TourCache owner, File dir, int localRevision) {
        this.owner = owner;
        this.dir = dir;
        this.localRevision = localRevision;
    }

    @Override // Download completed successfully
    public void onDone() {
        // Does file exist?
        String name = "tour_" + owner.tourId + ".txt.temp.private";
        File temp = new File(dir, name);
        if (temp.exists()) {
            Reader reader = TourCache.openReader(owner.context, owner.baseUri, owner.tourId, name);
            PoiData tours = PoiParser.parse(reader);

            String remoteRevision = tours.metadata.get("Revision_Number");
            int remoteRevisionCode = -1;
            if (remoteRevision != null) {
                remoteRevisionCode = Integer.parseInt(remoteRevision);
            }
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Deleted after reading, so only the cached tour file remains in the directory.
            temp.delete();

            Log.v(TourCache.TAG, "local revision: " + localRevision + "; remote revision: " + remoteRevisionCode);

            // Compare revisions
            if (localRevision < remoteRevisionCode) { // remote tour is newer than the local
                // Ask the user whether to download the new revision.
                // The callback that's going to perform the reset.
                owner.callback.confirmRevision(remoteRevisionCode, new TourResetCallback(this));

            } else {
                // Local is up to date.
                owner.callback.onDone();
            }

        } else {
            Log.v(TourCache.TAG, "file not found: " + temp.getAbsolutePath());
            // File not found
            owner.callback.onDone();
        }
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
