/*
 * Plays one online video full screen by building a small HTML page around an embedded iframe
 * player for the video id in the intent extra. The page is loaded into a FullscreenWebView, whose
 * layout becomes the content view.
 */
package com.fenvotra.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.fenvotra.view.FullscreenWebView;

public class VideoActivity extends Activity {
    public static final String EXTRA_VIDEO_ID = ListActivity.class.getName() + ".video_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);

        FullscreenWebView fullscreenWebView = new FullscreenWebView(this);

        // Uri.encode escapes the id so it cannot break out of the src attribute; autoplay is
        // requested in the player's query string.
        String html = "<body style='margin:0; padding:0'><iframe src=\"//player.vimeo.com/video/" + Uri.encode(videoId) + "?autoplay=true\" width=\"100%\" height=\"100%\" frameborder=\"0\" webkitallowfullscreen mozallowfullscreen allowfullscreen></iframe></html>\n";
        // The base URL gives the scheme-relative iframe source an http scheme to resolve against.
        fullscreenWebView.loadDataWithBaseURL("http://www.audioguide.example/", html, null, "UTF-8", null);

        setContentView(fullscreenWebView.getLayout());
    }
}
