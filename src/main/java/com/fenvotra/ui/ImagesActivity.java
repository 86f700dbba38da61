package com.fenvotra.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.fenvotra.kirchnermuseumdavos.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The image gallery activity that swipes through the images.
 */
public class ImagesActivity extends BaseActivity {

    /** The name of the intent extra that stores the image URIs. */
    public static final String IMAGES_EXTRA = ImagesActivity.class.getName() + ".images";

    /** The name of the intent extra that stores the image captions. */
    public static final String CAPTIONS_EXTRA = ImagesActivity.class.getName() + ".captions";

    /** The name of the intent extra that stores the language. */
    public static final String LANGUAGE_EXTRA = ImagesActivity.class.getName() + ".language";

    /** The images' filenames. */
    ArrayList<String> imagePaths;

    /** The image captions. */
    ArrayList<String> captions;

    /** The current language. */
    private String language;

    /** The view pager that displays the images. */
    private ViewPager pager;

    /** The cache file names. */
    private ArrayList<String> cachedFileNames = new ArrayList<>();

    /**
     * Creates a decoded copy of a file: the first and last 4 bytes are inverted and every
     * 13th byte, starting at index 7, is xored with the low byte of its index.
     * @param sourceFile the file to read
     * @param targetFile the private file to write
     */
    private void writeXoredCopy(String sourceFile, String targetFile) {

        // Read the source file

        try {
            // The whole file is read into one buffer, so its length must fit in an int.
            File file = new File(sourceFile);
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream f = new FileInputStream(sourceFile);
            try {
                // A single read call fills the buffer with the file content.
                f.read(buffer, 0, buffer.length);
            } finally {
                if (f != null) {
                    f.close();
                }
            }

            // Invert the first and last 4 bytes:
            for (int i = 0; i < 4; ++i) {
                buffer[i] = (byte) (buffer[i] ^ 0xff);
                buffer[(buffer.length - i) - 1] = (byte) (buffer[(buffer.length - i) - 1] ^ 0xff);
            }

            // Every 13th byte, starting at 7th, gets xored with its index.
            for (int i = 7; i < buffer.length; i += 13) {
                buffer[i] = (byte) (buffer[i] ^ (i & 0xff));
            }

            // The copy goes to the app's private files directory under targetFile, replacing any
            // earlier file of that name.
            FileOutputStream os = openFileOutput(targetFile, Context.MODE_PRIVATE);
            try {
                os.write(buffer);
            } finally {
                if (os != null) {
                    os.close();
                }
            }
        } catch (IOException e) {
            // Can't really do anything about this, so just go on.
        }
    }

    /**
     * Checks whether a given file is not a JPEG file.
     * @param path the file's path
     * @return whether the file doesn't have a valid JPEG header; false if it can't be read
     */
    private boolean isNotJpegFile(String path) {
        try {
            FileInputStream f = new FileInputStream(path);
            try {
                byte[] header = new byte[2];
                // Files shorter than two bytes count as JPEG, so their paths are kept unchanged.
                if (f.read(header) < 2) {
                    return false;
                }
                // 0xFF 0xD8 is the JPEG start-of-image marker.
                return !((header[0] == (byte) 0xff) && (header[1] == (byte) 0xd8));
            } finally {
                f.close();
            }
        } catch (FileNotFoundException ex) {
            return false;
        } catch (IOException ex) {
            return false;
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        if (pager.getCurrentItem() == 0) {
            // If the user is currently looking at the first image, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed();
        } else {
            // Otherwise, select the previous image.
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);

        // Obtain the data from the parent activity
        imagePaths = getIntent().getStringArrayListExtra(IMAGES_EXTRA);
        captions = getIntent().getStringArrayListExtra(CAPTIONS_EXTRA);
        language = getIntent().getStringExtra(LANGUAGE_EXTRA);
        ImagePagerAdapter adapterViewPager = new ImagePagerAdapter(this, getSupportFragmentManager());

        // View-pager
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(adapterViewPager);

        // Decode every file without a JPEG header into a private cache file.
        for (int i = 0; i < imagePaths.size(); ++i) {
            if (isNotJpegFile(imagePaths.get(i))) {
                // Cache names are "0", "1", "2" and so on, counting only the decoded files of this
                // instance.
                String cacheFileName = Integer.toString(cachedFileNames.size());
                writeXoredCopy(imagePaths.get(i), cacheFileName);
                // The path is replaced in the same list, so later reads of imagePaths get the
                // decoded copy.
                imagePaths.set(i, getFileStreamPath(cacheFileName).toString());
                cachedFileNames.add(cacheFileName);
            }
        }

        if (getSupportActionBar() != null) {
            setLanguage(language);

            getSupportActionBar().setTitle(localize("gallery"));
            applyNavigationBarStyle(localize("gallery"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_images, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {

        // Remove the cached media files
        for (String cacheFile : cachedFileNames) {
            // Deleted before super.onDestroy so the decoded copies do not outlive the gallery.
            this.deleteFile(cacheFile);
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_images_back) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
