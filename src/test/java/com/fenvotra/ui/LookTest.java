/*
 * Checks that a German transcript screen takes its title, action bar colours, wallpaper, text and
 * font from the app's assets and resources. The test builds TranscriptActivity from an intent and
 * reads each property back from the activity, its views and the Calligraphy configuration.
 */
package com.fenvotra.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvotra.kirchnermuseumdavos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@RunWith(RobolectricTestRunner.class)
public class LookTest {

    @Test
    public void screenTakesTextsColoursWallpaperAndFontFromAssets() {
        // The "language" extra selects the German title "Text". The transcript extra is shown as
        // it is, trailing newline included.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TranscriptActivity.class)
                .putExtra("language", "de").putExtra(TranscriptActivity.EXTRA_TRANSCRIPT, "Zeile\n");
        TranscriptActivity activity = Robolectric.buildActivity(TranscriptActivity.class, intent).setup().get();

        assertEquals("Text", activity.getTitle().toString());
        // The colour sits on the title as a ForegroundColorSpan, so the title is read as a Spanned
        // and its first span must be opaque white.
        Spanned title = (Spanned) activity.getSupportActionBar().getTitle();
        assertEquals("Text", title.toString());
        assertEquals(0xFFFFFFFF, title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        Object bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar_container);
        // The container keeps its background in the private field mBackground, which is read by
        // reflection. The cast fails if that background is not a ColorDrawable.
        assertEquals(0xFF8B1E1E, ((ColorDrawable) ReflectionHelpers.getField(bar, "mBackground")).getColor());
        assertNotNull(((ImageView) activity.findViewById(R.id.wallpaper)).getDrawable());
        assertEquals("Zeile\n", ((TextView) activity.findViewById(R.id.text)).getText().toString());
        assertEquals("fonts/Roboto-Regular.ttf", CalligraphyConfig.get().getFontPath());
        // translate takes its own language argument, so English comes back while the screen runs
        // in German.
        assertEquals("Map", BaseActivity.translate(activity, "map", "en"));
    }
}
