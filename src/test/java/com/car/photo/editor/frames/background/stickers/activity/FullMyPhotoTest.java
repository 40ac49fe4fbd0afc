/*
 * Tests FullMyPhoto on a 40x40 magenta PNG saved in the CarPhotoFrame folder under external
 * storage and passed as a path in "image_url". Before each test, setup waits for the image view to
 * receive its drawable. The tests then check sharing through a content URI, deletion after
 * confirmation, setting the wallpaper from the shown image, and Back through a loaded
 * interstitial.
 */
package com.car.photo.editor.frames.background.stickers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.car.photo.editor.frames.background.stickers.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class FullMyPhotoTest extends AppTestBase {
    private File photo;
    private FullMyPhoto full;

    @Before
    public void openSavedPhoto() throws Exception {
        photo = writePng(new File(Environment.getExternalStorageDirectory(), "CarPhotoFrame/20261217_101500.png"),
                40, 40, Color.MAGENTA);
        full = Robolectric.buildActivity(FullMyPhoto.class,
                new Intent(context, FullMyPhoto.class).putExtra("image_url", photo.getPath())).setup().get();
        ImageView image = full.findViewById(R.id.full_image);
        // Polls until the drawable is set, sleeping 10 ms and draining the main looper each round.
        // It stops after 500 rounds, roughly five seconds, without failing, so a slow load shows
        // up in the tests' own checks.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
    }

    @Test
    public void shareSendsAContentUriThroughAChooser() {
        full.findViewById(R.id.share_image).performClick();
        Intent chooser = shadowOf(full).getNextStartedActivity();
        // Sharing goes through a chooser, and the actual send intent is carried in its
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());
        assertEquals("com.car.photo.editor.frames.background.stickers.provider", shared.getAuthority());
        // Only the ending is checked, because the provider maps the folder to a path prefix of its
        // own.
        assertTrue(shared.getPath().endsWith("/20261217_101500.png"));
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndReturnsToMyPhotos() {
        full.findViewById(R.id.delete_image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming runs the delete through the dialog's handler; idling lets it finish before
        // the file is checked.
        idle();
        assertFalse(photo.exists());
        nextStarted(full, MyPhoto.class);
    }

    @Test
    public void wallpaperIsSetFromTheShownImage() {
        full.findViewById(R.id.wallpaper_layout).performClick();
        // Robolectric's wallpaper shadow keeps the bitmap set for the system flag. Its centre
        // pixel must be the photo's magenta, whatever scaling was applied.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(context)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(Color.MAGENTA, wallpaper.getPixel(wallpaper.getWidth() / 2, wallpaper.getHeight() / 2));
        assertEquals("Wallpaper is set Successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(full.isFinishing());
    }

    /** Back while a Google interstitial is ready shows it; closing it returns to My Photos. */
    @Test
    public void backThroughAShownAdReturnsToMyPhotosWhenItCloses() {
        LoadedAd ad = new LoadedAd();
        // Replaces the shared Google interstitial that FullMyPhoto reads from MyApplication, so
        // Back finds an ad ready to show.
        MyApplication.getInstance().mInterstitialAd = ad;
        full.findViewById(R.id.back_image).performClick();
        // While the ad is showing nothing is started; returning to My Photos waits for the ad's
        // closed callback.
        assertNull(shadowOf(full).getNextStartedActivity());
        assertNotNull(ad.listener);
        // Calling the kept listener acts as the user closing the ad.
        ad.listener.onAdClosed();
        nextStarted(full, MyPhoto.class);
    }
}
