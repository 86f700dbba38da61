/*
 * Base activity that wraps its context for Calligraphy fonts and keeps the language passed in the
 * launching intent. It looks up UI strings for that language in translations.json, cached in a
 * static object. It also loads and caches two wallpaper bitmaps, styles the action bar from
 * navigationbar.css, shows one-button alerts whose texts are translation keys, and checks URLs
 * with a blocking HEAD request. The thread policy set in onCreate permits that request on the main
 * thread.
 */
package com.fenvotra.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.Html;
import android.widget.ImageView;

import com.fenvotra.kirchnermuseumdavos.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends android.support.v7.app.ActionBarActivity {

    private final static String TAG = BaseActivity.class.getSimpleName();

    private String language;       // selected language
    /**
     * Static, so the parsed file is shared by all activities and is read only until one load
     * succeeds.
     */
    private static JSONObject translations;

    /**
     * Static caches, one per wallpaper kind, that outlive individual activities.
     */
    static Bitmap wallpaper = null;
    static Bitmap menuWallpaper = null;

    /**
     * Locates a localization entry for the given key and section and returns it.
     *
     * @return localized string, or null if the translations could not be loaded
     * or the section is missing
     */
    public static String translate(Context ctx, String key, String section) {
        String value = null;

        if(translations == null) {
            try {
                // load translations file
                InputStream is = ctx.getAssets().open("translations.json");
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                // The file is read line by line and rejoined with newlines before being parsed as
                // one JSON object, whose top-level keys are sections.
                String json = "";
                String line;
                while((line = reader.readLine()) != null)
                    json += line + "\n";
                translations = new JSONObject(json);
                is.close();
            } catch(final IOException ignored) {
                // After a read or parse failure translations stays null, so the next call tries
                // loading the file again.
                return value;
            } catch (JSONException ignored) {
                return value;
            }
        }

        // Through localize, the section is the current language. A key missing from an existing
        // section yields the empty string rather than null, because optString is used.
        JSONObject values = translations.optJSONObject(section);
        if (values != null)
            value = values.optString(key);
        return value;
    }

    /**
     * Show an alert with the localized message, title and button title
     */
    public void showAlert(String msg, String title, String buttonTitle, Context ctx) {
        // Message, title and button text are all treated as translation keys and passed through
        // localize, so callers pass keys, not display text.
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setMessage(localize(msg));
        builder.setTitle(localize(title));
        builder.setPositiveButton(localize(buttonTitle),
                new NoOpDialogClickListener(BaseActivity.this));
        // Not cancelable, so the back key and outside touches do not dismiss the alert; only the
        // button does.
        builder.setCancelable(false);

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Wrap the base context
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context lets Calligraphy apply its custom fonts to the views this
        // activity inflates.
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    protected void setLanguage(String lang) {
        this.language = lang;
    }

    /**
     * On first use each wallpaper is decoded from its asset and cached. If the asset cannot be
     * opened, the method returns without touching the ImageView. It must be called once the
     * content view containing R.id.wallpaper is set.
     */
    protected void setWallpaper(boolean menu) {
        Bitmap wall = menu ? menuWallpaper : wallpaper;
        if(wall == null) {
            try {
                InputStream is = getAssets().
                        open(menu ? "wallpaper-menu.png" : "wallpaper.png");
                wall = BitmapFactory.decodeStream(is);
                is.close();
            }catch (IOException e) {
                return;
            }
           if(menu)
               menuWallpaper = wall;
            else
                wallpaper = wall;
        }
        ((ImageView)findViewById(R.id.wallpaper)).setImageBitmap(wall);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // permitAll lifts the main-thread restrictions, including the ban on network access, so
        // isUrlReachable does not fail when it is called on the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // The language is null when the intent carries no language extra, and localize then passes
        // that null on as the section.
        language = getIntent().getStringExtra("language");
    }

    public FenvotraApplication getFenvotraApplication() {
        return ((FenvotraApplication)getApplication());
    }

    /**
     * Return the localized value for the given key in the current language
     */
    public String localize(String key) {
        return translate(this, key,
                getLanguage());
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Sends a HEAD request and returns true only for a 200 response. Any other status, and any
     * exception such as a malformed URL or no network, gives false.
     */
    public boolean isUrlReachable(String url) {
        try {
            HttpURLConnection urlc = (HttpURLConnection) (new URL(url)
                    .openConnection());
            urlc.setRequestMethod("HEAD");
            urlc.connect();
            if (urlc.getResponseCode() == HttpURLConnection.HTTP_OK)
                return true;
            else
                return false;
        } catch (Exception ignore) {
            return false;
        }
    }

    protected void applyNavigationBarStyle(String title) {

        AssetManager am = this.getAssets();
        try {
            // Read navigation bar styles from navigationbar.css
            InputStream inputStream = am.open("navigationbar.css");
            // The \A delimiter matches only at the start of input, so the whole stream comes back
            // as one token; an empty file gives the empty string.
            Scanner s = new java.util.Scanner(inputStream).useDelimiter("\\A");
            String s_css = s.hasNext() ? s.next() : "";
            s.close();
            // All whitespace is removed, then everything up to the first { is dropped and every }
            // is removed. For example, nav { background-color: #336699; font-color: #FFFFFF; }
            // becomes background-color:#336699;font-color:#FFFFFF; and splits into two
            // declarations.
            s_css = s_css.replaceAll("\\s", "");
            // Get embedded CSS styles between { }
            s_css = s_css.substring(s_css.indexOf("{") + 1).replace("}", "");
            String[] css_values = s_css.split(";");

            for (String value : css_values) {
                if (value.contains("background-color")) {
                    // The color is taken from the # to the end of the declaration, for example
                    // #336699, in a form Color.parseColor accepts.
                    String bgColor = value.substring(value.indexOf("#"));
                    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
                    actionBar.setBackgroundDrawable(new ColorDrawable(
                            Color.parseColor(bgColor)));
                }
                else if (value.contains("font-color")) {
                    String fontColor = value.substring(value.indexOf("#"));
                    android.support.v7.app.ActionBar actionBar = getSupportActionBar();
                    // The title is set only when a font-color declaration exists; otherwise the
                    // action bar keeps its current title.
                    actionBar.setTitle(Html.fromHtml(
                            "<font color='" + fontColor + "'>" + title
                                    + "</font>"));

                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



}
