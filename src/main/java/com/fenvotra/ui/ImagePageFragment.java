/*
 * Renders one page of the image pager. Its arguments carry a "uri" holding a filesystem path and a
 * "caption". The file is loaded into a zoomable SubsamplingScaleImageView and the caption into a
 * TextView. ImagePagerAdapter.getItem supplies these arguments, so a fragment created without them
 * fails on the first getString.
 */
package com.fenvotra.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.fenvotra.kirchnermuseumdavos.R;

import java.io.File;

public class ImagePageFragment extends android.support.v4.app.Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        View rootView = inflater.inflate(R.layout.images_page, container, false);

        Uri imageUri = Uri.fromFile(new File(getArguments().getString("uri")));
        SubsamplingScaleImageView mView = (SubsamplingScaleImageView) rootView.findViewById(R.id.imageView);
        mView.setImage(ImageSource.uri(imageUri));

        String caption = getArguments().getString("caption");
        TextView textView = (TextView) rootView.findViewById(R.id.caption);
        textView.setText(caption);

        return rootView;
    }
}
