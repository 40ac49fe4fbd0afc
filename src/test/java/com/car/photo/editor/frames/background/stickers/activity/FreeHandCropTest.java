/*
 * Tests FreeHandCrop with a 200x160 red PNG, opened by its file URI before each test. Covered are
 * a traced triangle that is cut out, saved as bitmap.png and passed by name to EraserActivity; a
 * straight trace that starts nothing; the skip button, whose confirmation sets FreeHandCrop.skip
 * and passes on the picked URI; and save without a trace, which only shows a hint, followed by
 * Back finishing.
 */
package com.car.photo.editor.frames.background.stickers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.car.photo.editor.frames.background.stickers.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;

public class FreeHandCropTest extends AppTestBase {
    private Uri picked;
    private FreeHandCrop crop;

    @Before
    public void openPickedImage() throws Exception {
        picked = Uri.fromFile(writePng(new File(context.getCacheDir(), "picked.png"), 200, 160, Color.RED));
        crop = Robolectric.buildActivity(FreeHandCrop.class,
                new Intent(context, FreeHandCrop.class).setData(picked)).setup().get();
        // Idling lets layout finish, so the crop view has its size before any touch is sent.
        idle();
    }

    @Test
    public void tracedOutlineIsCutOutAndHandedToTheEraser() throws Exception {
        // The view is as wide as the image and draws it unscaled at 0,0, so touch coordinates are
        // image pixel coordinates.
        assertEquals(200, crop.findViewById(R.id.someView).getWidth());
        // a triangle: its bounds are 100x100 from (50,40), the corner opposite its long edge is outside
        drag(crop.findViewById(R.id.someView), 50, 40, 150, 40, 50, 140);

        Intent erase = nextStarted(crop, EraserActivity.class);
        assertEquals("bitmap.png", erase.getStringExtra("image"));
        InputStream in = crop.openFileInput("bitmap.png");
        Bitmap cut = BitmapFactory.decodeStream(in);
        in.close();
        // Cut pixel (20,20) is image pixel (70,60), inside the triangle. Cut pixel (90,90) is
        // image pixel (140,130): its x+y of 270 exceeds the 190 of the edge from (150,40) to
        // (50,140), so that pixel must be transparent.
        assertEquals(100, cut.getWidth());
        assertEquals(100, cut.getHeight());
        assertEquals(Color.RED, cut.getPixel(20, 20));
        assertFalse(isOpaque(cut, 90, 90));
    }

    @Test
    public void traceThatEnclosesNothingStartsOver() {
        // Two points make a straight line that encloses no area, so the trace is cleared and no
        // activity is started.
        drag(crop.findViewById(R.id.someView), 20, 20, 120, 20);
        assertEquals(null, shadowOf(crop).getNextStartedActivity());
    }

    @Test
    public void skipAsksThenOpensTheEraserWithTheOriginalImage() {
        crop.findViewById(R.id.skip_img).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog button's handler runs through a main-looper message, so idling lets it finish
        // before the checks.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(FreeHandCrop.skip);
        // The eraser gets the original URI as its intent data, the form its skip route reads.
        assertEquals(picked, nextStarted(crop, EraserActivity.class).getData());
    }

    @Test
    public void saveOnlyAsksToSelectAnAreaAndBackCloses() {
        crop.findViewById(R.id.save_img).performClick();
        AlertDialog hint = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Please Select Area To Crop!",
                ((TextView) hint.findViewById(android.R.id.message)).getText().toString());
        // With no outline, save only shows the hint; no screen is started.
        assertEquals(null, shadowOf(crop).getNextStartedActivity());

        crop.findViewById(R.id.back_img).performClick();
        assertTrue(crop.isFinishing());
    }
}
