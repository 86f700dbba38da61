/*
 * Builds the image pager from the activity's parallel imagePaths and captions lists. It creates
 * one ImagePageFragment per position and passes that index's path and caption as arguments.
 */
package com.fenvotra.ui;

import android.os.Bundle;

class ImagePagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
    final ImagesActivity activity;

    public ImagePagerAdapter(ImagesActivity activity, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The page count comes only from imagePaths, so captions must hold at least as many
        // entries, or getItem fails at the higher positions.
        return activity.imagePaths.size();
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position) {
        android.support.v4.app.Fragment f = new ImagePageFragment();
        Bundle args = new Bundle();
        args.putString("uri", activity.imagePaths.get(position));
        args.putString("caption", activity.captions.get(position));
        f.setArguments(args);
        return f;
    }
}
