package com.fenvotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.webkit.WebView;

import com.fenvotra.kirchnermuseumdavos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void launcherOpensStartPageWithoutActionBar() throws Exception {
        WebActivity activity = (WebActivity) Start.launch();
        WebView webView = activity.findViewById(R.id.webView);
        assertEquals("file:///android_asset/index.html", webView.getUrl());
        assertFalse(activity.getSupportActionBar().isShowing());
    }
}
