package com.fenvotra.ui;

import android.os.Bundle;

/**
 * Serves one ImagePageFragment per entry of the activity's imagePaths.
 */
class ImagePagerAdapter extends android.support.v4.a.ag {
    final ImagesActivity activity;

    public ImagePagerAdapter(ImagesActivity activity2, android.support.v4.a.w fm) {
        super(fm);
        activity = activity2;
    }

    @Override
    public int b() {
        // The page count follows imagePaths, so captions must hold at least as many entries.
        return activity.imagePaths.size();
    }

    @Override
    public android.support.v4.a.m a(int position) {
        // Each page gets its file path and caption at the same index.
        android.support.v4.a.m f = new ImagePageFragment();
        Bundle args = new Bundle();
        args.putString("uri", activity.imagePaths.get(position));
        args.putString("caption", activity.captions.get(position));
        f.b(args);
        return f;
    }
}
