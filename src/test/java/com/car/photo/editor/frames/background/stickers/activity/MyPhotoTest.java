/*
 * Tests MyPhoto's listing of the CarPhotoFrame folder under external storage. With saved files,
 * the grid must be shown, only the .png and .jpg entries listed in descending name order, and each
 * item must open FullMyPhoto with its path. With no files, the empty view must be shown and Back
 * must lead to HomeActivity with CLEAR_TOP. A loaded interstitial must make the more-apps button
 * visible.
 */
package com.car.photo.editor.frames.background.stickers.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.car.photo.editor.frames.background.stickers.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class MyPhotoTest extends AppTestBase {
    private final File folder = new File(Environment.getExternalStorageDirectory(), "CarPhotoFrame");

    @Test
    public void savedImagesShowNewestNameFirstAndOpenFullPhoto() throws Exception {
        writePng(new File(folder, "20260101_090000.png"), 10, 10, Color.RED);
        writePng(new File(folder, "20261217_101500.png"), 10, 10, Color.GREEN);
        // The .jpg entry holds PNG bytes and is still expected in the list, while notes.txt is
        // expected to be left out.
        writePng(new File(folder, "20260630_120000.jpg"), 10, 10, Color.BLUE);
        writePng(new File(folder, "notes.txt"), 10, 10, Color.BLACK);
        MyPhoto myPhoto = Robolectric.buildActivity(MyPhoto.class).setup().get();
        idle();
        RecyclerView grid = myPhoto.findViewById(R.id.recycler_saved_images);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.INVISIBLE, myPhoto.findViewById(R.id.empty_view).getVisibility());
        assertEquals(3, grid.getAdapter().getItemCount());

        // Highest name first, which puts the .jpg between the two .png files.
        String[] expected = {"20261217_101500.png", "20260630_120000.jpg", "20260101_090000.png"};
        for (int i = 0; i < expected.length; i++) {
            // Children are taken by position, so all three items must already be laid out on
            // screen.
            grid.getChildAt(i).findViewById(R.id.my_photo_images).performClick();
            Intent full = nextStarted(myPhoto, FullMyPhoto.class);
            assertEquals(new File(folder, expected[i]).getPath(), full.getStringExtra("image_url"));
        }
    }

    @Test
    public void noSavedImagesShowsTheEmptyViewAndBackGoesHome() {
        MyPhoto myPhoto = Robolectric.buildActivity(MyPhoto.class).setup().get();
        assertEquals(View.VISIBLE, myPhoto.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.INVISIBLE, myPhoto.findViewById(R.id.recycler_saved_images).getVisibility());

        myPhoto.findViewById(R.id.back_image).performClick();
        Intent home = nextStarted(myPhoto, HomeActivity.class);
        // The mask checks only that CLEAR_TOP is set, whatever other flags come with it.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** A Google interstitial already loaded when the screen opens shows the animated button. */
    @Test
    public void loadedAdShowsTheMoreAppsButton() {
        // Set before the activity is built, because the button's visibility is decided while the
        // screen starts.
        MyApplication.getInstance().mInterstitialAd = new LoadedAd();
        MyPhoto myPhoto = Robolectric.buildActivity(MyPhoto.class).setup().get();
        assertEquals(View.VISIBLE, myPhoto.findViewById(R.id.iv_moreapp).getVisibility());
    }
}
