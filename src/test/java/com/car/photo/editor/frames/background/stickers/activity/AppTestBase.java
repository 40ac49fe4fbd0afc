/*
 * Base class for the Robolectric tests of the app's screens. It installs a shadow that makes
 * MediaStore.Images.Media.getBitmap decode the real file, and after each test clears static state
 * that would otherwise carry into the next test. Helpers write solid-colour PNGs, send single
 * touches and whole drags, drain the main looper, fetch the next started activity while checking
 * its class, and test a pixel for full opacity. LoadedAd is an interstitial whose loaded state the
 * test controls.
 */
package com.car.photo.editor.frames.background.stickers.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.bumptech.glide.GlideReset;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.shashi.mysticker.DeleteIconEvent;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Shared set-up for the job tests: statics that outlive a test are reset after each. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.DecodingImages.class)
public abstract class AppTestBase {
    /**
     * The application Robolectric creates for the current test, used for file directories,
     * resources and intents.
     */
    protected final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetStatics() throws Exception {
        // These flags are plain statics of app classes, so a test that sets skip or delete would
        // otherwise change the route taken by a later test.
        FreeHandCrop.skip = false;
        DeleteIconEvent.delete = false;
        GlideReset.tearDown();
        // FileProvider caches its path strategies in a private static map; clearing it by
        // reflection makes the next test build them again from its own application's storage
        // paths.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Parent folders are created first, so tests can write straight into a folder such as
     * CarPhotoFrame under external storage. The file is returned for use in Uri.fromFile or a path
     * extra.
     */
    protected static File writePng(File file, int width, int height, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    protected static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same instant, and metaState is 0. Idling after each
        // event lets work posted by the view, such as a click from UP, run before the next event.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    /**
     * xy holds x,y pairs: the first pair is sent as DOWN, each later pair as MOVE, and UP repeats
     * the last pair. So drag(v, 10, 50, 60, 50) sends DOWN(10,50), MOVE(60,50), UP(60,50). At
     * least one pair is required.
     */
    protected static void drag(View view, float... xy) {
        touch(view, MotionEvent.ACTION_DOWN, xy[0], xy[1]);
        for (int i = 2; i < xy.length; i += 2) {
            touch(view, MotionEvent.ACTION_MOVE, xy[i], xy[i + 1]);
        }
        touch(view, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1]);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity, Class<?> expected) {
        // The shadow returns started intents in order and removes each one it returns. When
        // nothing was started, getComponent is called on null and the helper throws instead of
        // asserting.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Only alpha 255 counts, so a partly cleared, anti-aliased edge pixel is also reported as not
     * opaque.
     */
    protected static boolean isOpaque(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y)) == 255;
    }

    /** A Google interstitial that the test has loaded: showing it spends it, and it keeps its listener. */
    protected static class LoadedAd extends InterstitialAd {
        /**
         * Starts loaded; show() clears the flag, so the ad can be shown only once, like a spent
         * interstitial.
         */
        boolean loaded = true;
        AdListener listener;

        LoadedAd() {
            super(RuntimeEnvironment.getApplication());
        }

        /**
         * Keeps the listener instead of passing it to the ad library, so the test can fire
         * onAdClosed itself.
         */
        @Override
        public void setAdListener(AdListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            loaded = false;
        }
    }

    /** Robolectric's own MediaStore.Images.Media.getBitmap gives a blank 100x100 bitmap: decode as a device does. */
    @Implements(MediaStore.Images.Media.class)
    public static class DecodingImages {
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws Exception {
            InputStream in = resolver.openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            return bitmap;
        }
    }
}
