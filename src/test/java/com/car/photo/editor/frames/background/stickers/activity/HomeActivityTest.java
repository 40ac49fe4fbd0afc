/*
 * Launches HomeActivity the way the launcher does and saves a screenshot of its window. It then
 * follows both buttons: picking an image through the chooser into FreeHandCrop, and opening
 * MyPhoto.
 */
package com.car.photo.editor.frames.background.stickers.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.car.photo.editor.frames.background.stickers.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

public class HomeActivityTest extends AppTestBase {

    /** Starts the app from the manifest's launcher and saves what it shows to target/home.png. */
    @Test
    public void launcherPicksAnImageIntoCropAndOpensMyPhotos() throws Exception {
        // The intent comes from the manifest's launcher entry, so this also checks that
        // HomeActivity is the app's entry point.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
        idle();
        View screen = home.getWindow().getDecorView();
        // Drawing the decor view gives what the screen shows. Nothing asserts on the saved PNG.
        // The target folder must already exist relative to the working directory, or the
        // FileOutputStream throws.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        FileOutputStream out = new FileOutputStream(new File("target", "home.png"));
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        home.findViewById(R.id.pick_image).performClick();
        ShadowActivity shadow = shadowOf(home);
        // The chooser is started for a result, and its wrapped EXTRA_INTENT is the GET_CONTENT
        // request.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", pick.getType());
        // No file backs this URI; HomeActivity only forwards it, and FreeHandCrop is not built
        // here, so any content URI works.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // The shadow matches the result to the chooser intent, so onActivityResult sees
        // PICK_IMAGE_REQUEST with RESULT_OK.
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, nextStarted(home, FreeHandCrop.class).getData());

        home.findViewById(R.id.my_photos).performClick();
        nextStarted(home, MyPhoto.class);
    }
}
