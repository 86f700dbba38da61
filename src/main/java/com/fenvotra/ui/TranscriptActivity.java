/*
 * Shows a transcript passed in the EXTRA_TRANSCRIPT extra as plain text, under a localized title
 * and without the wallpaper.
 */
package com.fenvotra.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.fenvotra.kirchnermuseumdavos.R;

public class TranscriptActivity extends BaseActivity {
    /**
     * Built from the class name so the key is unique to this screen; MapActivity.showTranscript
     * puts the whole transcript text here.
     */
    public static final String EXTRA_TRANSCRIPT = TranscriptActivity.class.getName() + ".transcript";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transcript);
        setTitle(localize("transcript"));
        applyNavigationBarStyle(localize("transcript"));
        setWallpaper(false);
        String transcript = getIntent().getStringExtra(EXTRA_TRANSCRIPT);
        TextView textView = (TextView) findViewById(R.id.text);
        textView.setText(transcript);
    }
}
