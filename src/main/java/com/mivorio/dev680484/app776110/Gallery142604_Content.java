/*
 * Full-photo screen. The base class sets the layout and title first. Then the position from the
 * intent picks an entry of the photo file array, and that asset is decoded on the main thread into
 * the photo view.
 */
package com.mivorio.dev680484.app776110;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the full photo at the "index_position" that the index screen sends.
 */
public class Gallery142604_Content extends MivorioActivity {
    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery142604_activity_title);
    }

    @Override
    protected void setMainLayout() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initializeScreen();

        String[] fileNames = getResources().getStringArray(R.array.Gallery142604_photo_files);
        ImageView photo = findViewById(R.id.photo);

        // If the asset is missing, the stack trace is printed and the view stays empty. A position
        // past the end of the array throws instead.
        try (InputStream in = getAssets().open("Gallery142604/gallery_0/" + fileNames[IndexProvider.getIndex(this)])) {
            photo.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
