/*
 * Tests PositionActivity, the editor that combines the erased photo with a car, a background, a
 * colour and a text, through its real layout. launch writes a two-coloured square PNG and opens
 * the screen with its path, as EraserActivity does. where finds a view's rendered pixels by exact
 * colour, so placement is checked on drawn output rather than on internal fields. The tests cover
 * swapping the car and saving, declining or failing a save, decoding a large photo down, the
 * single editable text, flip, zoom, drag, lock, and an icon's event.
 */
package com.car.photo.editor.frames.background.stickers.activity;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.car.photo.editor.frames.background.stickers.R;
import com.shashi.mysticker.BitmapStickerIcon;
import com.shashi.mysticker.DrawableSticker;
import com.shashi.mysticker.StickerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

public class PositionActivityTest extends AppTestBase {
    private PositionActivity activity;
    private View body; // position_mainLayout_body: touched by the user, and saved
    private StickerView cars, text; // sticker_view (car + photo) and stickerView (text)

    private void launch() throws Exception {
        launch(40);
    }

    /** Opens PositionActivity as EraserActivity does, with a square photo: left half cyan, right magenta. */
    private void launch(int size) throws Exception {
        // Cyan on the left and magenta on the right make the photo's orientation visible: after a
        // horizontal flip, magenta lies left of cyan.
        Bitmap photo = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.CYAN);
        Paint magenta = new Paint();
        magenta.setColor(Color.MAGENTA);
        // Integer halves: for size 40 magenta covers x 20 to 40, for size 1200 x 600 to 1200.
        new Canvas(photo).drawRect(size / 2, 0, size, size, magenta);
        File file = new File(context.getFilesDir(), "photo.png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(context, PositionActivity.class)
                .putExtra("imagePath", file.getAbsolutePath());
        // setup runs create, start and resume, so the layout is inflated; idling then runs work
        // posted during start-up.
        activity = Robolectric.buildActivity(PositionActivity.class, intent).setup().get();
        idle();
        body = activity.findViewById(R.id.position_mainLayout_body);
        cars = activity.findViewById(R.id.sticker_view);
        text = activity.findViewById(R.id.stickerView);
    }

    private int colorOf(int drawable) {
        // Takes the drawable's top-left pixel as the colour that where looks for, so it only works
        // while that pixel is drawn unchanged on screen.
        return BitmapFactory.decodeResource(context.getResources(), drawable).getPixel(0, 0);
    }

    private static Bitmap shot(View view) {
        // Renders the view at its laid-out size; a view with zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Bounds of the view's pixels drawn in any of the colours, or null when none shows. */
    private static Rect where(View view, int... colors) {
        Bitmap b = shot(view);
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        Rect r = null;
        // Pixels are read row by row, so index i is x = i % width and y = i / width. Matches are
        // exact ARGB equality, so blended or scaled edge pixels are not counted.
        for (int i = 0; i < px.length; i++) {
            for (int c : colors) {
                if (px[i] == c) {
                    int x = i % b.getWidth(), y = i / b.getWidth();
                    // union(x, y) moves right and bottom to x and y themselves, so the bounds are
                    // inclusive: a single pixel at (3,4) gives Rect(3,4,3,4) of width 0.
                    if (r == null) r = new Rect(x, y, x, y);
                    else r.union(x, y);
                }
            }
        }
        return r;
    }

    /**
     * Idles after clicking, so handlers posted by the click run before the next check.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The editor as the program runs it: swap the car, set a background and a colour, save. */
    @Test
    public void composeSwapsCarSetsBackgroundAndSaves() throws Exception {
        launch();
        // With inclusive bounds, right <= half means the first car lies wholly in the left half of
        // the sticker view.
        int half = cars.getWidth() / 2;
        Rect car1 = where(cars, colorOf(R.drawable.car_1));
        assertTrue(car1.right <= half);
        // The drag starts 10 px inside the car's top-left corner and moves 100 px down, touching
        // the car before the fifth car is chosen.
        drag(body, car1.left + 10, car1.top + 10, car1.left + 10, car1.top + 110);
        click(R.id.shirt5);
        // No pixel of the first car's colour may remain. The new car must stay in the left half,
        // while the photo lies on the right, at most one pixel short of the middle and reaching
        // more than 20 px past it.
        assertNull(where(cars, colorOf(R.drawable.car_1)));
        assertTrue(where(cars, colorOf(R.drawable.car_5)).right <= half);
        Rect photo = where(cars, Color.CYAN, Color.MAGENTA);
        assertTrue(photo.left >= half - 1 && photo.right > half + 20);

        click(R.id.bg1);
        // Pixel (1,1) of the body is sampled for the background.
        assertEquals(colorOf(R.drawable.bg_1), shot(body).getPixel(1, 1));
        click(R.id.select_holo_red_light);
        // After the colour swatch, the same pixel must have exactly the swatch's opaque colour.
        assertEquals(0xFFFF4444, shot(body).getPixel(1, 1));

        click(R.id.saveButton);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do You Want To Save?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming saves into CarPhotoFrame under external storage, and exactly one file must be
        // found there.
        idle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "CarPhotoFrame").listFiles();
        assertEquals(1, saved.length);
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        // The saved PNG has the same colour at (1,1) as the screen, so the body is what gets
        // written.
        assertEquals(0xFFFF4444, png.getPixel(1, 1));
        assertEquals("Image is saved at CarPhotoFrame!", ShadowToast.getTextOfLatestToast());
        nextStarted(activity, MyPhoto.class);
    }

    /** No, or cancelling, the save question brings the side tools back; a failed write is not called saved. */
    @Test
    public void saveDeclinedShowsTheToolsAgainAndAFailedSaveIsReported() throws Exception {
        launch();
        click(R.id.saveButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.left_layout).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.right_layout).getVisibility());
        click(R.id.saveButton);
        // cancel() goes through the dialog's cancel path rather than a button handler, so it is
        // checked separately.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.left_layout).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // a plain file where the folder should be: the PNG cannot be written
        new File(Environment.getExternalStorageDirectory(), "CarPhotoFrame").createNewFile();
        // With a file named CarPhotoFrame in the folder's place, the write fails and the toast
        // must report it.
        click(R.id.saveButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Image is not saved!", ShadowToast.getTextOfLatestToast());
    }

    /** The photo is decoded near two thirds of the screen's width (320 px here), not at full size. */
    @Test
    public void largePhotoIsDecodedDownToTheScreen() throws Exception {
        launch(1200);
        // The field is private, so reflection reads the decoded photo; renaming it breaks this
        // test.
        Field head = PositionActivity.class.getDeclaredField("headBitmap");
        head.setAccessible(true);
        // The 1200 px photo must come out 300 px wide, a quarter of its width.
        assertEquals(300, ((Bitmap) head.get(activity)).getWidth());
    }

    private Dialog editText(String input) {
        // Coordinates come from the text view's size but are sent to the body, so both views are
        // taken to share their top-left corner. A DOWN and UP at the same point make a tap on the
        // centred text.
        touch(body, ACTION_DOWN, text.getWidth() / 2f, text.getHeight() / 2f);
        touch(body, ACTION_UP, text.getWidth() / 2f, text.getHeight() / 2f);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.headline)).setText(input);
        dialog.findViewById(R.id.set).performClick();
        idle();
        // The dialog must have been open before set and closed after it.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    /** One text at a time, deleted with its delete icon; a tap (not a drag) opens the edit dialog. */
    @Test
    public void textIsSingleDeletableAndEditedOnTap() throws Exception {
        launch();
        click(R.id.addTextButton);
        Rect words = where(text, Color.BLACK);
        assertNotNull(words);
        click(R.id.addTextButton);
        assertEquals("Text is already present!", ShadowToast.getTextOfLatestToast());

        float d = activity.getResources().getDisplayMetrics().density;
        // The delete icon is expected at the top-right corner of a 200x60 dp text box centred in
        // the view: right = (width + 200 dp) / 2, top = (height - 60 dp) / 2. The tap lands 2 px
        // inside that corner.
        float right = (text.getWidth() + 200 * d) / 2, top = (text.getHeight() - 60 * d) / 2;
        touch(body, ACTION_DOWN, right - 2, top + 2);
        touch(body, ACTION_UP, right - 2, top + 2);
        // After the delete no black text pixel remains, and a new text appears exactly where the
        // first one was.
        assertNull(where(text, Color.BLACK));
        click(R.id.addTextButton);
        assertEquals(words, where(text, Color.BLACK));

        // Blank input leaves the words unchanged, while "Hi" must shrink the black area to under
        // half the first width.
        editText("  ");
        assertEquals(words, where(text, Color.BLACK));
        Dialog last = editText("Hi");
        Rect hi = where(text, Color.BLACK);
        assertTrue(hi.width() > 0 && hi.width() < words.width() / 2);

        float x = text.getWidth() / 2f, y = text.getHeight() / 2f;
        // A 40 px drag moves the text down by exactly 40 px. The latest dialog is still the one
        // from the last edit, so a drag opens no editor.
        drag(body, x, y, x, y + 40);
        assertEquals(hi.top + 40, where(text, Color.BLACK).top);
        assertSame(last, ShadowDialog.getLatestDialog());

        launch(); // the next editor screen takes a text of its own
        click(R.id.addTextButton);
        assertNotNull(where(text, Color.BLACK));
    }

    /** Icons flip and zoom the photo; a drag moves a car and keeps it inside; lock stops drags. */
    @Test
    public void stickersFlipZoomDragInsideAndLock() throws Exception {
        launch();
        Rect photo = where(cars, Color.CYAN, Color.MAGENTA);
        // Before the flip, cyan lies left of magenta.
        assertTrue(where(cars, Color.CYAN).left < where(cars, Color.MAGENTA).left);
        // A tap 1 px inside the photo's top-left corner is expected to hit the flip icon and swap
        // the halves.
        touch(body, ACTION_DOWN, photo.left + 1, photo.top + 1);
        touch(body, ACTION_UP, photo.left + 1, photo.top + 1);
        assertTrue(where(cars, Color.CYAN).left > where(cars, Color.MAGENTA).left);

        // Dragging the bottom-right corner 40 px outward must grow the photo by more than 40 px in
        // height and move its left edge more than 20 px left, so it grows on the left as well as
        // toward the finger.
        drag(body, photo.right - 1, photo.bottom - 1, photo.right + 39, photo.bottom + 39);
        Rect zoomed = where(cars, Color.CYAN, Color.MAGENTA);
        assertTrue(zoomed.height() > photo.height() + 40 && zoomed.left < photo.left - 20);

        int car = colorOf(R.drawable.car_1);
        Rect parked = where(cars, car);
        // The grab point is 10 px inside the car's left edge at its vertical centre, so the car is
        // dragged rather than the photo.
        float x = parked.left + 10, y = parked.centerY();
        click(R.id.lockButton);
        drag(body, x, y, x - 1000, y - 1000);
        // While locked, even a 1000 px drag leaves the car's pixels exactly where they were.
        assertEquals(parked, where(cars, car));
        click(R.id.lockButton);
        drag(body, x, y, x - 1000, y - 1000);
        Rect moved = where(cars, car);
        // Unlocked, the same drag stops with the car's bounds at 0,0, so moves are clamped inside
        // the view.
        assertEquals(0, moved.left);
        assertEquals(0, moved.top);
    }

    /** An icon's event (HelloIconEvent on the left-bottom icon) runs when that icon is touched. */
    @Test
    public void iconEventRunsWhenItsIconIsTouched() {
        StickerView view = new StickerView(context, null);
        BitmapStickerIcon star = new BitmapStickerIcon(
                ContextCompat.getDrawable(context, R.drawable.ic_star), 2);
        star.setIconEvent(new HelloIconEvent());
        view.setIcons(Arrays.asList(star));
        view.addStickerLeft(new DrawableSticker(ContextCompat.getDrawable(context, R.drawable.car_1)));
        // Built outside any activity; layout alone gives it a 200x200 size, enough for drawing and
        // touch handling.
        view.layout(0, 0, 200, 200);
        Rect car = where(view, colorOf(R.drawable.car_1));
        touch(view, ACTION_DOWN, car.centerX(), car.centerY());
        touch(view, ACTION_UP, car.centerX(), car.centerY());
        // Touching the middle of the car selects it without hitting the icon, so no toast shows
        // yet.
        assertNull(ShadowToast.getTextOfLatestToast());
        touch(view, ACTION_DOWN, car.left + 1, car.bottom - 1);
        touch(view, ACTION_UP, car.left + 1, car.bottom - 1);
        // The next touch, 1 px inside the car's bottom-left corner, lands on the icon, and its
        // event's toast text is expected.
        assertEquals("Hello World!", ShadowToast.getTextOfLatestToast());
    }
}
