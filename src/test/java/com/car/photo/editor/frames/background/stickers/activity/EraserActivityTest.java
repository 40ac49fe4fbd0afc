/*
 * Tests EraserActivity's two ways in. The first writes a 120x100 blue PNG to the files directory,
 * opens the screen by that file name, erases a horizontal stroke along y=50 and checks the PNG
 * handed to PositionActivity. The second sets FreeHandCrop.skip, passes a picked file's URI as
 * data, and checks that the shown image comes from that URI, that the flag is cleared and that
 * Back finishes.
 */
package com.car.photo.editor.frames.background.stickers.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;

import com.car.photo.editor.frames.background.stickers.R;
import com.car.photo.editor.frames.background.stickers.view.HoverView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;

public class EraserActivityTest extends AppTestBase {

    @Test
    public void dragErasesAndDoneHandsTheResultToPositionActivity() throws Exception {
        writePng(new File(context.getFilesDir(), "bitmap.png"), 120, 100, Color.BLUE);
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class,
                new Intent(context, EraserActivity.class).putExtra("image", "bitmap.png")).setup().get();
        idle();
        // Points from x=10 to x=110 lie inside the 120 px image, so the whole stroke lands on
        // pixels that turn transparent.
        drag(eraser.findViewById(R.id.hoverView), 10, 50, 60, 50, 110, 50);
        eraser.findViewById(R.id.done_img).performClick();

        String path = nextStarted(eraser, PositionActivity.class).getStringExtra("imagePath");
        Bitmap erased = BitmapFactory.decodeFile(path);
        assertEquals(120, erased.getWidth());
        assertFalse(isOpaque(erased, 60, 50));
        assertFalse(isOpaque(erased, 10, 50));
        // Rows 5 and 95 are 45 px from the stroke, more than the brush's 20 px half width at this
        // test screen's density of 1, so they must keep the exact blue.
        assertEquals(Color.BLUE, erased.getPixel(60, 5));
        assertEquals(Color.BLUE, erased.getPixel(60, 95));
    }

    @Test
    public void skipRouteShowsThePickedImageOnce() throws Exception {
        Uri picked = Uri.fromFile(writePng(new File(context.getCacheDir(), "picked.png"), 80, 60, Color.GREEN));
        FreeHandCrop.skip = true;
        EraserActivity eraser = Robolectric.buildActivity(EraserActivity.class,
                new Intent(context, EraserActivity.class).setData(picked)).setup().get();
        Bitmap shown = ((HoverView) eraser.findViewById(R.id.hoverView)).getBitmap();
        assertEquals(80, shown.getWidth());
        assertEquals(Color.GREEN, shown.getPixel(40, 30));
        assertFalse(FreeHandCrop.skip);

        eraser.findViewById(R.id.back_img).performClick();
        assertTrue(eraser.isFinishing());
    }
}
