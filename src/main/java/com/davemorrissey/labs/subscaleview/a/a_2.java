package com.davemorrissey.labs.subscaleview.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

import java.io.IOException;

/**
 * Interface for image region decoders.
 */
public interface a_2 {

    /**
     * Callers must handle both PackageManager.NameNotFoundException and IOException from this
     * method.
     */
    Point a(Context context, Uri uri) throws PackageManager.NameNotFoundException, IOException;

    Bitmap a(Rect sRect, int sampleSize);

    boolean a();

    void b();

}
