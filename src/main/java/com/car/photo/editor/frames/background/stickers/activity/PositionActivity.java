/*
 * Runs a landscape editor screen that builds a picture from a car image, a photo decoded from the
 * path in the "imagePath" extra and optional text, all over a chosen background, and then saves
 * the result as a PNG. onCreate decodes the photo, sets up two StickerView layers and wires the
 * controls to the single onClick switch. That switch swaps backgrounds, replaces the car, adds
 * text, locks stickers or starts a save. Saving and leaving for other screens can wait behind the
 * interstitial ads held in MyApplication. When they do, the ad callbacks, not the button, run the
 * capture in saveViewasImage and the write in saveImage2. loadInterstialAd and loadInterstialAdFb
 * reload those shared ads on entry, on exit and after they are shown.
 */
package com.car.photo.editor.frames.background.stickers.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Layout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.car.photo.editor.frames.background.stickers.R;
import com.car.photo.editor.frames.background.stickers.view.HoverView;
import com.car.photo.editor.frames.background.stickers.view.TryonView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.shashi.mysticker.BitmapStickerIcon;
import com.shashi.mysticker.DeleteIconEvent;
import com.shashi.mysticker.DrawableSticker;
import com.shashi.mysticker.FlipHorizontallyEvent;
import com.shashi.mysticker.Sticker;
import com.shashi.mysticker.StickerView;
import com.shashi.mysticker.TextSticker;
import com.shashi.mysticker.ZoomIconEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * Activity that is its own click listener: initButton registers this for each control, so a new
 * button needs both a findViewById line there and a case in onClick. sticker_view holds the car
 * and the photo, and stickerView holds the text. mLayout is the view whose background the buttons
 * change and whose drawing becomes the saved image.
 */
public class PositionActivity extends Activity implements View.OnClickListener {

    /**
     * Pixel heights of the bars above and below the editing area, derived from dp in onCreate and
     * subtracted from the screen height to give viewheight.
     */
    int actionBarHeight;
    int bottombarHeight;

    /**
     * Screen density from DisplayMetrics, the factor that turns the dp bar sizes into pixels.
     */
    double mDensity;
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Photo decoded once in onCreate; loadSticker wraps this same bitmap in a new drawable each
     * time the car changes, so every photo sticker shares its pixels.
     */
    private Bitmap headBitmap;
    private Bitmap bodyBitmap;
    int bmWidth, bmHeight;
    int viewWidth;
    int viewheight;
    double bmRatio, viewRatio;
    /**
     * get holds the last text typed into the edit dialog; only the Set handler writes and reads
     * it.
     */
    String get,fname;

    AdView adView;

    RelativeLayout editLayout;
    boolean colors = false;
    boolean suits = false;
    EditText headline;

    ImageButton shirt26,shirt27,shirt28,shirt29,shirt30,shirt31;

    ImageButton color0;

    ImageButton shirt1, shirt2, shirt3, shirt4, shirt5, shirt6, shirt7, shirt8, shirt9, shirt10
            , shirt11, shirt12, shirt13, shirt14, shirt15, shirt16, shirt17, shirt18, shirt19, shirt20
            , shirt21, shirt22, shirt23, shirt24, shirt25;
    ImageButton bg0, bg1, bg2, bg3, bg4, bg5, bg6, bg7, bg8, bg9, bg10, bg11, bg12, bg13
            , bg14, bg15, bg16, bg17, bg18, bg19, bg20, bg21, bg22, bg23;

    /**
     * sticker_view carries the car on the left and the photo on the right; stickerView receives
     * only TextSticker objects in this class.
     */
    StickerView sticker_view,stickerView;
    ImageView backButton, lockButton, selectBackgroundButton, selectSuitButton, selectColorButton,
            addTextButton, galleryButton, saveButton,bikeImage;
    LinearLayout showBackground, showSuit, showColors, right_layout,left_layout;
    RelativeLayout toolbar, mLayout;
    ImageButton select_holo_orange_light, select_holo_red_light, select_white
            , select_black, select_holo_purple, select_holo_green_light, select_darker_gray;
    private Matrix mMatrix = new Matrix();
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private float mScaleFactor = 1.f;
    private float mRotationDegrees = 0.f;

    FirebaseAnalytics mFirebaseAnalytics;
    HoverView mHoverView;
    private String imagePath;
    /**
     * Request code that ties the picker started in takeImageFromGallery to the check in
     * onActivityResult.
     */
    private int PICK_IMAGE_REQUEST = 10;
    public Uri uri;
    public Context mContext;
    /**
     * Set in onCreate before the photo is decoded, because getBitmap opens both of its streams
     * through it.
     */
    private ContentResolver mContentResolver;
    private Intent intent;
    TryonView mTryOnView;
    /**
     * Whether a text sticker has been added on this screen; addStickerLeft sets it and nothing in
     * this class sets it back to false.
     */
    Boolean present = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position);
        // The full-screen flag hides the status bar for this window; the navigation bar is hidden
        // separately just below.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Any exception from setting the UI flags is swallowed, so a failure there does not stop
        // the rest of the screen from being built.
        try {
            this.getWindow().
                    getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception ex) {
        }
        mContentResolver = getContentResolver();

        // Each shared interstitial is reloaded on entry only if it has not loaded yet; see
        // loadInterstialAdFb and loadInterstialAd.
        loadInterstialAdFb();
        loadInterstialAd();
        intent = getIntent();
        imagePath = intent.getStringExtra("imagePath");

        mLayout = findViewById(R.id.position_mainLayout_body);
        // Two separate sticker layers, each with its own icons and listener: the car and photo go
        // in sticker_view, text in stickerView.
        sticker_view = findViewById(R.id.sticker_view);
        stickerView = findViewById(R.id.stickerView);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mDensity = metrics.density;
        // 110 dp and 60 dp become pixels by density and are truncated to int. At density 2.0 that
        // gives 220 and 120, so a display 1080 pixels tall leaves viewheight at 740.
        actionBarHeight = (int) (mDensity * 110.0);
        bottombarHeight = (int) (mDensity * 60.0);

        // Screen width and height are measured here, with the bar heights taken out of the height,
        // before the photo below is decoded to two thirds of the width.
        viewWidth = this.getResources().getDisplayMetrics().widthPixels;
        viewheight = this.getResources().getDisplayMetrics().heightPixels - actionBarHeight - bottombarHeight;

        BitmapStickerIcon deleteIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_close),
                1);
        deleteIcon.setIconEvent(new DeleteIconEvent());

        BitmapStickerIcon zoomIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_scale), 3);
        zoomIcon.setIconEvent(new ZoomIconEvent());

        BitmapStickerIcon flipIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_fleep),
                0);
        flipIcon.setIconEvent(new FlipHorizontallyEvent());

        BitmapStickerIcon heartIcon = new BitmapStickerIcon(ContextCompat.getDrawable(this,
                R.drawable.ic_star), 2);
        heartIcon.setIconEvent(new HelloIconEvent());

        // Set Head Bitmap
        headBitmap = getBitmap(imagePath,(viewWidth * 2/3));

        // The car layer is given only the zoom and flip icons and so shows no delete icon, while
        // the text layer is given only the delete icon. Each icon's event decides what touching it
        // does.
        sticker_view.setIcons(Arrays.asList(zoomIcon, flipIcon));
        stickerView.setIcons(Arrays.asList(deleteIcon));

        // Both layers paint no colour of their own, so the background chosen for mLayout in
        // onClick is what shows behind the stickers.
        sticker_view.setBackgroundColor(Color.TRANSPARENT);
        sticker_view.setLocked(false);
        sticker_view.setConstrained(true);

        stickerView.setBackgroundColor(Color.TRANSPARENT);
        stickerView.setLocked(false);
        stickerView.setConstrained(true);

        // Listener for the car layer; it only logs, so no car or photo operation changes any state
        // in this class.
        sticker_view.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d("TAG", "onStickerAdded");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                Log.d("TAG", "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d("TAG", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d("TAG", "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                Log.d("TAG", "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d("TAG", "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d("TAG", "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d("TAG", "onDoubleTapped: double tap will be with two click");
            }
        });

        // Listener for the text layer; only onStickerClicked does more than log.
        stickerView.setOnStickerOperationListener(new StickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull Sticker sticker) {
                Log.d("TAG", "onStickerAdded");
            }

            @Override
            public void onStickerClicked(@NonNull Sticker sticker) {
                // Only text stickers open the edit dialog; any other sticker falls through to the
                // log line below.
                if (sticker instanceof TextSticker) {

                    // A fresh Dialog is built on every click, with a transparent window and
                    // content wrapped to its size, so R.layout.dialog alone decides how it looks.
                    final Dialog dialog = new Dialog(PositionActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog);
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    // This local headline shadows the headline field, which the dialog leaves
                    // untouched.
                    final EditText headline = dialog.findViewById(R.id.headline);
                    TextView set = dialog.findViewById(R.id.set);
                    TextView cancel = dialog.findViewById(R.id.cancel);
                    set.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            get = headline.getText().toString();

                            // Blank or whitespace-only input just closes the dialog and leaves the
                            // clicked sticker as it was; any other text replaces that sticker.
                            if (get.trim().length() != 0) {
                                dialog.dismiss();
                                // The sticker is replaced rather than edited. The new one is
                                // always black and centre-aligned and is added through
                                // addStickerCenter, so a move, scale or flip of the old sticker is
                                // not carried over. present and DeleteIconEvent.delete are not
                                // touched, so addStickerLeft still treats the text as present.
                                removeSticker();
                                TextSticker sticker = new TextSticker(PositionActivity.this);
                                sticker.setText(get);
                                sticker.setTextColor(Color.BLACK);
                                sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
                                sticker.resizeText();
                                stickerView.addStickerCenter(sticker);
                            }else {
                                dialog.dismiss();
                            }

                        }
                    });
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }

                // Logged on every click, text or not, after the dialog, if any, has been shown.
                Log.d("TAG", "onStickerClicked");
            }

            @Override
            public void onStickerDeleted(@NonNull Sticker sticker) {
                Log.d("TAG", "onStickerDeleted");
            }

            @Override
            public void onStickerDragFinished(@NonNull Sticker sticker) {
                Log.d("TAG", "onStickerDragFinished");
            }

            @Override
            public void onStickerTouchedDown(@NonNull Sticker sticker) {
                Log.d("TAG", "onStickerTouchedDown");
            }

            @Override
            public void onStickerZoomFinished(@NonNull Sticker sticker) {
                Log.d("TAG", "onStickerZoomFinished");
            }

            @Override
            public void onStickerFlipped(@NonNull Sticker sticker) {
                Log.d("TAG", "onStickerFlipped");
            }

            @Override
            public void onStickerDoubleTapped(@NonNull Sticker sticker) {
                Log.d("TAG", "onDoubleTapped: double tap will be with two click");
            }
        });


        // car_1 is the default car. It is added before loadSticker adds the photo, the same order
        // the car buttons use after they clear the layer.
        Drawable drawable3 =
                ContextCompat.getDrawable(this, R.drawable.car_1);

        sticker_view.addStickerLeft(new DrawableSticker(drawable3));

        // Relies on headBitmap, decoded earlier in onCreate.
        loadSticker();

        mImageHeight = viewheight;
        mImageWidth = viewWidth;

        // Every click listener is registered in initButton, so no control reaches onClick until
        // that call has run.
        changeStatusBarColor();
        initButton();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    @Override
    public void onWindowFocusChanged(boolean b) {
        super.onWindowFocusChanged(b);

        // Runs each time the window regains focus, for example after a dialog or an ad closes.
        // IMMERSIVE_STICKY lets the bars appear on a swipe and hide again on their own, which the
        // plain HIDE_NAVIGATION flag set in onCreate does not do.
        if (b) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                            View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    /**
     * Adds the decoded photo as a new sticker on the right of the car layer. Its callers, onCreate
     * and each car case after resetSticker, call it once per empty layer, so the layer holds a
     * single photo; calling it without clearing first would add a second copy.
     */
    private void loadSticker() {
        Log.d("TAG", "loadSticker");
        // A new BitmapDrawable around headBitmap is made on each call; a null headBitmap from a
        // failed decode is passed on as it is.
        Drawable drawable =
                new BitmapDrawable(getResources(), headBitmap);

        Drawable drawable3 =
                ContextCompat.getDrawable(this, R.drawable.car_1);
        Drawable drawable4 =
                ContextCompat.getDrawable(this, R.drawable.car_2);

        sticker_view.addStickerRight(new DrawableSticker(drawable));
    }

    private void changeStatusBarColor() {
        Window window = getWindow();


        // From Lollipop on, the status bar takes R.color.blue and the window may lay out beyond
        // the screen limits; older versions keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.blue));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);


        }
    }

    /**
     * Looks up each control and makes this activity its click listener. Every id must exist in the
     * layout, since each lookup is used at once. The panels showBackground, showColors and
     * showSuit get no listener, because onClick only toggles their visibility.
     */
    public void initButton() {
        backButton = findViewById(R.id.backButton);
        backButton.setOnClickListener(this);

        lockButton = findViewById(R.id.lockButton);
        lockButton.setOnClickListener(this);

        // The side layouts get listeners, but onClick has no case for their ids, so clicks on them
        // do nothing; the save case hides them for the capture.
        left_layout=findViewById(R.id.left_layout);
        left_layout.setOnClickListener(this);

        right_layout = findViewById(R.id.right_layout);
        right_layout.setOnClickListener(this);

        selectBackgroundButton = findViewById(R.id.selectBackgroundButton);
        selectBackgroundButton.setOnClickListener(this);

        selectSuitButton = findViewById(R.id.selectSuitButton);
        selectSuitButton.setOnClickListener(this);

        addTextButton = findViewById(R.id.addTextButton);
        addTextButton.setOnClickListener(this);

        selectColorButton = findViewById(R.id.selectColorButton);
        selectColorButton.setOnClickListener(this);

        galleryButton = findViewById(R.id.galleryButton);
        galleryButton.setOnClickListener(this);

        saveButton = findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);

        showBackground = findViewById(R.id.showBackground);
        showColors = findViewById(R.id.showColors);
        showSuit = findViewById(R.id.showSuit);


        // The thirty-one car buttons map in order to car_1 through car_31 in onClick.
        shirt1 = findViewById(R.id.shirt1);
        shirt1.setOnClickListener(this);
        shirt2 = findViewById(R.id.shirt2);
        shirt2.setOnClickListener(this);
        shirt3 = findViewById(R.id.shirt3);
        shirt3.setOnClickListener(this);
        shirt4 = findViewById(R.id.shirt4);
        shirt4.setOnClickListener(this);
        shirt5 = findViewById(R.id.shirt5);
        shirt5.setOnClickListener(this);
        shirt6 = findViewById(R.id.shirt6);
        shirt6.setOnClickListener(this);
        shirt7 = findViewById(R.id.shirt7);
        shirt7.setOnClickListener(this);
        shirt8 = findViewById(R.id.shirt8);
        shirt8.setOnClickListener(this);
        shirt9 = findViewById(R.id.shirt9);
        shirt9.setOnClickListener(this);
        shirt10 = findViewById(R.id.shirt10);
        shirt10.setOnClickListener(this);
        shirt11 = findViewById(R.id.shirt11);
        shirt11.setOnClickListener(this);
        shirt12 = findViewById(R.id.shirt12);
        shirt12.setOnClickListener(this);
        shirt13 = findViewById(R.id.shirt13);
        shirt13.setOnClickListener(this);
        shirt14 = findViewById(R.id.shirt14);
        shirt14.setOnClickListener(this);
        shirt15 = findViewById(R.id.shirt15);
        shirt15.setOnClickListener(this);

        shirt16 = findViewById(R.id.shirt16);
        shirt16.setOnClickListener(this);
        shirt17 = findViewById(R.id.shirt17);
        shirt17.setOnClickListener(this);
        shirt18 = findViewById(R.id.shirt18);
        shirt18.setOnClickListener(this);
        shirt19 = findViewById(R.id.shirt19);
        shirt19.setOnClickListener(this);
        shirt20 = findViewById(R.id.shirt20);
        shirt20.setOnClickListener(this);
        shirt21 = findViewById(R.id.shirt21);
        shirt21.setOnClickListener(this);
        shirt22 = findViewById(R.id.shirt22);
        shirt22.setOnClickListener(this);
        shirt23 = findViewById(R.id.shirt23);
        shirt23.setOnClickListener(this);
        shirt24 = findViewById(R.id.shirt24);
        shirt24.setOnClickListener(this);
        shirt25 = findViewById(R.id.shirt25);
        shirt25.setOnClickListener(this);
        shirt26 = findViewById(R.id.shirt26);
        shirt26.setOnClickListener(this);
        shirt27 = findViewById(R.id.shirt27);
        shirt27.setOnClickListener(this);
        shirt28 = findViewById(R.id.shirt28);
        shirt28.setOnClickListener(this);
        shirt29 = findViewById(R.id.shirt29);
        shirt29.setOnClickListener(this);
        shirt30 = findViewById(R.id.shirt30);
        shirt30.setOnClickListener(this);
        shirt31 = findViewById(R.id.shirt31);
        shirt31.setOnClickListener(this);



        // bg0 clears mLayout to transparent, and bg1 to bg23 set the drawables bg_1 to bg_23.
        bg0 = findViewById(R.id.bg0);
        bg0.setOnClickListener(this);
        bg1 = findViewById(R.id.bg1);
        bg1.setOnClickListener(this);
        bg2 = findViewById(R.id.bg2);
        bg2.setOnClickListener(this);
        bg3 = findViewById(R.id.bg3);
        bg3.setOnClickListener(this);
        bg4 = findViewById(R.id.bg4);
        bg4.setOnClickListener(this);
        bg5 = findViewById(R.id.bg5);
        bg5.setOnClickListener(this);
        bg6 = findViewById(R.id.bg6);
        bg6.setOnClickListener(this);
        bg7 = findViewById(R.id.bg7);
        bg7.setOnClickListener(this);
        bg8 = findViewById(R.id.bg8);
        bg8.setOnClickListener(this);
        bg9 = findViewById(R.id.bg9);
        bg9.setOnClickListener(this);
        bg10 = findViewById(R.id.bg10);
        bg10.setOnClickListener(this);
        bg11 = findViewById(R.id.bg11);
        bg11.setOnClickListener(this);
        bg12 = findViewById(R.id.bg12);
        bg12.setOnClickListener(this);

        bg13 = findViewById(R.id.bg13);
        bg13.setOnClickListener(this);
        bg14 = findViewById(R.id.bg14);
        bg14.setOnClickListener(this);
        bg15 = findViewById(R.id.bg15);
        bg15.setOnClickListener(this);
        bg16 = findViewById(R.id.bg16);
        bg16.setOnClickListener(this);
        bg17 = findViewById(R.id.bg17);
        bg17.setOnClickListener(this);
        bg18 = findViewById(R.id.bg18);
        bg18.setOnClickListener(this);
        bg19 = findViewById(R.id.bg19);
        bg19.setOnClickListener(this);
        bg20 = findViewById(R.id.bg20);
        bg20.setOnClickListener(this);
        bg21 = findViewById(R.id.bg21);
        bg21.setOnClickListener(this);
        bg22 = findViewById(R.id.bg22);
        bg22.setOnClickListener(this);
        bg23 = findViewById(R.id.bg23);
        bg23.setOnClickListener(this);
        // color0 and the seven select_ buttons fill mLayout with a plain colour, replacing any
        // background image.
        color0 = findViewById(R.id.color0);
        color0.setOnClickListener(this);

        select_holo_orange_light = findViewById(R.id.select_holo_orange_light);
        select_holo_orange_light.setOnClickListener(this);
        select_holo_red_light = findViewById(R.id.select_holo_red_light);
        select_holo_red_light.setOnClickListener(this);
        select_white = findViewById(R.id.select_white);
        select_white.setOnClickListener(this);
        select_black = findViewById(R.id.select_black);
        select_black.setOnClickListener(this);
        select_holo_purple = findViewById(R.id.select_holo_purple);
        select_holo_purple.setOnClickListener(this);
        select_holo_green_light = findViewById(R.id.select_holo_green_light);
        select_holo_green_light.setOnClickListener(this);
        select_darker_gray = findViewById(R.id.select_darker_gray);
        select_darker_gray.setOnClickListener(this);
    }

    private Uri getImageUri(String path) {
        // Treats the string as a file-system path: the result is always a file URI built from it.
        return Uri.fromFile(new File(path));
    }

    /**
     * Decodes the image at path in two passes through mContentResolver. The first reads only the
     * header for width and height; the second decodes pixels subsampled by a power of two chosen
     * from size. An exception inside the try is printed and null is returned, so callers must
     * handle a null bitmap.
     */
    private Bitmap getBitmap(String path, int size) {

        Uri uri = getImageUri(path);
        Bitmap bitmap = null;

        try {

            InputStream in = mContentResolver.openInputStream(uri);

            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
            // are allocated. The stream is closed and opened again because this first read
            // consumes it.
            o.inJustDecodeBounds = true;

            BitmapFactory.decodeStream(in, null, o);
            in.close();


            int scale = 1;
            // An image whose sides are both within size keeps scale 1. Otherwise the exponent is
            // log2 of the longer side over size, rounded to the nearest integer, so the result can
            // land above or below size. With size 720, a 4000x3000 image gives 2.47, rounded to 2,
            // scale 4 and 1000x750. A 1500x1000 image gives scale 2 and 750x500. A 1000-pixel side
            // gives 0.47, so scale stays 1.
            if (o.outHeight > size || o.outWidth > size) {
                scale = (int) Math.pow(2, (int) Math.round(Math.log(size /
                        (double) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // An inSampleSize of 4 keeps one pixel per 4x4 block, cutting width and height by 4
            // and memory by 16.
            o2.inSampleSize = scale;
            in = mContentResolver.openInputStream(uri);
            bitmap = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            return bitmap;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Single dispatcher for every control registered in initButton, keyed on the view id; an id
     * with no case does nothing. Each panel case hides the other two panels, so after any of them
     * at most one of showBackground, showColors and showSuit is visible.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                onBackPressed();
                break;
            case R.id.addTextButton:
                // Every panel is closed before addStickerLeft, which may refuse the add with a
                // toast.
                showSuit.setVisibility(View.GONE);
                showColors.setVisibility(View.GONE);
                showBackground.setVisibility(View.GONE);
                addStickerLeft();
                break;


            case R.id.selectBackgroundButton:
                // Each panel case resets the four toolbar images to the same default drawables
                // before showing its own panel.
                selectBackgroundButton.setImageResource(R.drawable.ic_bg);
                selectSuitButton.setImageResource(R.drawable.ic_cars);
                selectColorButton.setImageResource(R.drawable.ic_bg_color);
                saveButton.setImageResource(R.drawable.ic_save);
                showSuit.setVisibility(View.GONE);
                showColors.setVisibility(View.GONE);
                showBackground.setVisibility(View.VISIBLE);
                break;

            case R.id.selectColorButton:
                selectBackgroundButton.setImageResource(R.drawable.ic_bg);
                selectSuitButton.setImageResource(R.drawable.ic_cars);
                selectColorButton.setImageResource(R.drawable.ic_bg_color);
                saveButton.setImageResource(R.drawable.ic_save);
                showSuit.setVisibility(View.GONE);
                showColors.setVisibility(View.VISIBLE);
                showBackground.setVisibility(View.GONE);
                break;

            case R.id.selectSuitButton:
                selectBackgroundButton.setImageResource(R.drawable.ic_bg);
                selectSuitButton.setImageResource(R.drawable.ic_cars);
                selectColorButton.setImageResource(R.drawable.ic_bg_color);
                saveButton.setImageResource(R.drawable.ic_save);
                showSuit.setVisibility(View.VISIBLE);
                showColors.setVisibility(View.GONE);
                showBackground.setVisibility(View.GONE);
                break;

            case R.id.galleryButton:
                showSuit.setVisibility(View.GONE);
                showColors.setVisibility(View.GONE);
                showBackground.setVisibility(View.GONE);

                // When requestNewInterstitial returns true, the move to HomeActivity is left to
                // this listener. It happens when the ad closes, after the ad is reloaded, or when
                // the ad fails to load. Otherwise the move happens at once.
                if (MyApplication.getInstance().requestNewInterstitial()) {
                    MyApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstialAd();
                            // If HomeActivity is already in the task, CLEAR_TOP returns to it and
                            // removes the activities above it, this one included.
                            startActivity(new Intent(PositionActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }

                        @Override
                        public void onAdFailedToLoad(int i) {
                            super.onAdFailedToLoad(i);
                            startActivity(new Intent(PositionActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                        }
                    });
                } else {
                    startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                break;

            case R.id.lockButton:
                showSuit.setVisibility(View.GONE);
                showColors.setVisibility(View.GONE);
                showBackground.setVisibility(View.GONE);

                // Toggles the lock on both layers; the panels are closed first so they do not
                // cover the stickers.
                lockSticker();
                break;

            case R.id.saveButton:

                // Saving runs in stages: panels and side layouts are hidden now, the dialog then
                // asks, and on Yes the capture waits for any interstitial, so it draws the editor
                // with those parts still hidden.
                selectBackgroundButton.setImageResource(R.drawable.ic_bg);
                selectSuitButton.setImageResource(R.drawable.ic_cars);
                selectColorButton.setImageResource(R.drawable.ic_bg_color);
                saveButton.setImageResource(R.drawable.ic_save);
                showSuit.setVisibility(View.GONE);
                showColors.setVisibility(View.GONE);
                showBackground.setVisibility(View.GONE);
                // The side layouts are hidden before the capture; answering No or cancelling shows
                // them again.
                left_layout.setVisibility(View.GONE);
                right_layout.setVisibility(View.GONE);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                // Both the No button, through dialog.cancel(), and a back press on this cancelable
                // dialog reach this listener.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        left_layout.setVisibility(View.VISIBLE);
                        right_layout.setVisibility(View.VISIBLE);
                    }
                });
                builder.setMessage("Do You Want To Save?");
                builder.setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Yes dismisses rather than cancels, so the cancel listener does
                                // not run and the side layouts stay hidden through the capture.
                                dialog.dismiss();


                                // Locked stickers draw no icons, so the capture shows none,
                                // whether or not the lock button locked them already.
                                sticker_view.setLocked(true);
                                stickerView.setLocked(true);

                                // When requestNewInterstitialfb returns true, this listener
                                // replaces the one set in loadInterstialAdFb. It saves and opens
                                // MyPhoto when the ad is dismissed, and on an error it hands over
                                // to myPhotoClassAD and its mInterstitialAd path. When it returns
                                // false, that path runs at once.
                                if (MyApplication.getInstance().requestNewInterstitialfb()) {
                                    MyApplication.getInstance().mInterstitialAdfb.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                            Log.e("TAG", "--> onInterstitialDisplayed");
                                        }

                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            // saveViewasImage completes the capture and the file
                                            // write before the next screen is started.
                                            saveViewasImage(mLayout);
                                            startActivity(new Intent(PositionActivity.this, MyPhoto.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                            // Reloads the ad after the save; when the ad reports
                                            // not loaded, this also replaces the listener set just
                                            // above.
                                            loadInterstialAdFb();
                                            Log.e("TAG", "--> onInterstitialDismissed");
                                        }

                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            myPhotoClassAD();
                                            loadInterstialAdFb();
                                            Log.e("TAG", "onError --> " + adError.getErrorMessage());
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {

                                            Log.e("TAG", "--> onAdLoaded");
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            Log.e("TAG", "--> onAdClicked");
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                            Log.e("TAG", "--> onLoggingImpression");
                                        }
                                    });

                                } else {
                                    myPhotoClassAD();
                                    loadInterstialAdFb();
                                }
                            }
                        }).setNegativeButton("No",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // cancel rather than dismiss, so the OnCancelListener runs and
                                // shows the side layouts again.
                                dialog.cancel();
                            }
                        });
                builder.show();
                break;

            //PART 1 BACKGROUND STICKERS

            case R.id.bg0:
                // With a transparent background, whatever lies behind mLayout shows in the editor,
                // and the saved PNG stays transparent wherever no sticker draws.
                mLayout.setBackgroundColor(Color.TRANSPARENT);
                break;

            case R.id.bg1:
                // setBackgroundResource replaces the current drawable, so only the last background
                // or colour picked is kept.
                mLayout.setBackgroundResource(R.drawable.bg_1);
                break;
            case R.id.bg2:
                mLayout.setBackgroundResource(R.drawable.bg_2);
                break;
            case R.id.bg3:
                mLayout.setBackgroundResource(R.drawable.bg_3);
                break;
            case R.id.bg4:
                mLayout.setBackgroundResource(R.drawable.bg_4);
                break;
            case R.id.bg5:
                mLayout.setBackgroundResource(R.drawable.bg_5);
                break;
            case R.id.bg6:
                mLayout.setBackgroundResource(R.drawable.bg_6);
                break;
            case R.id.bg7:
                mLayout.setBackgroundResource(R.drawable.bg_7);
                break;
            case R.id.bg8:
                mLayout.setBackgroundResource(R.drawable.bg_8);
                break;
            case R.id.bg9:
                mLayout.setBackgroundResource(R.drawable.bg_9);
                break;
            case R.id.bg10:
                mLayout.setBackgroundResource(R.drawable.bg_10);
                break;
            case R.id.bg11:
                mLayout.setBackgroundResource(R.drawable.bg_11);
                break;
            case R.id.bg12:
                mLayout.setBackgroundResource(R.drawable.bg_12);
                break;
            case R.id.bg13:
                mLayout.setBackgroundResource(R.drawable.bg_13);
                break;
            case R.id.bg14:
                mLayout.setBackgroundResource(R.drawable.bg_14);
                break;
            case R.id.bg15:
                mLayout.setBackgroundResource(R.drawable.bg_15);
                break;
            case R.id.bg16:
                mLayout.setBackgroundResource(R.drawable.bg_16);
                break;
            case R.id.bg17:
                mLayout.setBackgroundResource(R.drawable.bg_17);
                break;
            case R.id.bg18:
                mLayout.setBackgroundResource(R.drawable.bg_18);
                break;
            case R.id.bg19:
                mLayout.setBackgroundResource(R.drawable.bg_19);
                break;
            case R.id.bg20:
                mLayout.setBackgroundResource(R.drawable.bg_20);
                break;
            case R.id.bg21:
                mLayout.setBackgroundResource(R.drawable.bg_21);
                break;
            case R.id.bg22:
                mLayout.setBackgroundResource(R.drawable.bg_22);
                break;
            case R.id.bg23:
                mLayout.setBackgroundResource(R.drawable.bg_23);
                break;

            //PART 3 CUSTOM STICKERS
            case R.id.shirt1:
                // Each car case clears the whole car layer, photo included, adds the chosen car on
                // the left and then a new photo sticker on the right. The photo's earlier moves,
                // zoom and flips are not carried over, and text on stickerView is left as it is.
                resetSticker();
                Drawable drawable1 =
                        ContextCompat.getDrawable(this, R.drawable.car_1);


                sticker_view.addStickerLeft(new DrawableSticker(drawable1));
                loadSticker();
                break;

            case R.id.shirt2:
                resetSticker();
                Drawable drawable2 =
                        ContextCompat.getDrawable(this, R.drawable.car_2);

                sticker_view.addStickerLeft(new DrawableSticker(drawable2));
                loadSticker();
                break;

            case R.id.shirt3:
                resetSticker();
                Drawable drawable3 =
                        ContextCompat.getDrawable(this, R.drawable.car_3);

                sticker_view.addStickerLeft(new DrawableSticker(drawable3));
                loadSticker();
                break;

            case R.id.shirt4:
                resetSticker();
                Drawable drawable4 =
                        ContextCompat.getDrawable(this, R.drawable.car_4);


                sticker_view.addStickerLeft(new DrawableSticker(drawable4));
                loadSticker();
                break;

            case R.id.shirt5:
                resetSticker();
                Drawable drawable5 =
                        ContextCompat.getDrawable(this, R.drawable.car_5);
                sticker_view.addStickerLeft(new DrawableSticker(drawable5));
                loadSticker();

                break;

            case R.id.shirt6:
                resetSticker();
                Drawable drawable6 =
                        ContextCompat.getDrawable(this, R.drawable.car_6);
                sticker_view.addStickerLeft(new DrawableSticker(drawable6));
                loadSticker();

                break;

            case R.id.shirt7:
                resetSticker();
                Drawable drawable7 =
                        ContextCompat.getDrawable(this, R.drawable.car_7);

                sticker_view.addStickerLeft(new DrawableSticker(drawable7));
                loadSticker();
                break;

            case R.id.shirt8:
                resetSticker();
                Drawable drawable8 =
                        ContextCompat.getDrawable(this, R.drawable.car_8);

                sticker_view.addStickerLeft(new DrawableSticker(drawable8));
                loadSticker();

                break;

            case R.id.shirt9:
                resetSticker();
                Drawable drawable9 =
                        ContextCompat.getDrawable(this, R.drawable.car_9);
                sticker_view.addStickerLeft(new DrawableSticker(drawable9));
                loadSticker();
                break;

            case R.id.shirt10:
                resetSticker();
                Drawable drawable10 =
                        ContextCompat.getDrawable(this, R.drawable.car_10);
                sticker_view.addStickerLeft(new DrawableSticker(drawable10));
                loadSticker();
                break;

            case R.id.shirt11:
                resetSticker();
                Drawable drawable11 =
                        ContextCompat.getDrawable(this, R.drawable.car_11);

                sticker_view.addStickerLeft(new DrawableSticker(drawable11));
                loadSticker();

                break;

            case R.id.shirt12:
                resetSticker();
                Drawable drawable12 =
                        ContextCompat.getDrawable(this, R.drawable.car_12);

                sticker_view.addStickerLeft(new DrawableSticker(drawable12));
                loadSticker();

                break;

            case R.id.shirt13:
                resetSticker();
                Drawable drawable13 =
                        ContextCompat.getDrawable(this, R.drawable.car_13);

                sticker_view.addStickerLeft(new DrawableSticker(drawable13));
                loadSticker();
                break;


            case R.id.shirt14:
                resetSticker();
                Drawable drawable14 =
                        ContextCompat.getDrawable(this, R.drawable.car_14);
                sticker_view.addStickerLeft(new DrawableSticker(drawable14));
                loadSticker();
                break;


            case R.id.shirt15:
                resetSticker();
                Drawable drawable15 =
                        ContextCompat.getDrawable(this, R.drawable.car_15);

                sticker_view.addStickerLeft(new DrawableSticker(drawable15));
                loadSticker();

                break;

            case R.id.shirt16:
                resetSticker();
                Drawable drawable16 =
                        ContextCompat.getDrawable(this, R.drawable.car_16);
                sticker_view.addStickerLeft(new DrawableSticker(drawable16));
                loadSticker();

                break;

            case R.id.shirt17:
                resetSticker();
                Drawable drawable17 =
                        ContextCompat.getDrawable(this, R.drawable.car_17);
                sticker_view.addStickerLeft(new DrawableSticker(drawable17));
                loadSticker();

                break;

            case R.id.shirt18:
                resetSticker();
                Drawable drawable18 =
                        ContextCompat.getDrawable(this, R.drawable.car_18);
                sticker_view.addStickerLeft(new DrawableSticker(drawable18));
                loadSticker();

                break;

            case R.id.shirt19:
                resetSticker();
                Drawable drawable19 =
                        ContextCompat.getDrawable(this, R.drawable.car_19);
                sticker_view.addStickerLeft(new DrawableSticker(drawable19));
                loadSticker();

                break;

            case R.id.shirt20:
                resetSticker();
                Drawable drawable20 =
                        ContextCompat.getDrawable(this, R.drawable.car_20);
                sticker_view.addStickerLeft(new DrawableSticker(drawable20));
                loadSticker();

                break;

            case R.id.shirt21:
                resetSticker();
                Drawable drawable21 =
                        ContextCompat.getDrawable(this, R.drawable.car_21);
                sticker_view.addStickerLeft(new DrawableSticker(drawable21));
                loadSticker();

                break;

            case R.id.shirt22:
                resetSticker();
                Drawable drawable22 =
                        ContextCompat.getDrawable(this, R.drawable.car_22);
                sticker_view.addStickerLeft(new DrawableSticker(drawable22));
                loadSticker();

                break;

            case R.id.shirt23:
                resetSticker();
                Drawable drawable23 =
                        ContextCompat.getDrawable(this, R.drawable.car_23);
                sticker_view.addStickerLeft(new DrawableSticker(drawable23));
                loadSticker();

                break;

            case R.id.shirt24:
                resetSticker();
                Drawable drawable24 =
                        ContextCompat.getDrawable(this, R.drawable.car_24);
                sticker_view.addStickerLeft(new DrawableSticker(drawable24));
                loadSticker();

                break;

            case R.id.shirt25:
                resetSticker();
                Drawable drawable25 =
                        ContextCompat.getDrawable(this, R.drawable.car_25);
                sticker_view.addStickerLeft(new DrawableSticker(drawable25));
                loadSticker();

                break;

            case R.id.shirt26:
                resetSticker();
                Drawable drawable26 =
                        ContextCompat.getDrawable(this, R.drawable.car_26);
                sticker_view.addStickerLeft(new DrawableSticker(drawable26));
                loadSticker();

                break;

            case R.id.shirt27:
                resetSticker();
                Drawable drawable27 =
                        ContextCompat.getDrawable(this, R.drawable.car_27);
                sticker_view.addStickerLeft(new DrawableSticker(drawable27));
                loadSticker();

                break;
            case R.id.shirt28:
                resetSticker();
                Drawable drawable28 =
                        ContextCompat.getDrawable(this, R.drawable.car_28);
                sticker_view.addStickerLeft(new DrawableSticker(drawable28));
                loadSticker();

                break;
            case R.id.shirt29:
                resetSticker();
                Drawable drawable29 =
                        ContextCompat.getDrawable(this, R.drawable.car_29);
                sticker_view.addStickerLeft(new DrawableSticker(drawable29));
                loadSticker();

                break;
            case R.id.shirt30:
                resetSticker();
                Drawable drawable30 =
                        ContextCompat.getDrawable(this, R.drawable.car_30);
                sticker_view.addStickerLeft(new DrawableSticker(drawable30));
                loadSticker();

                break;
            case R.id.shirt31:
                resetSticker();
                Drawable drawable31 =
                        ContextCompat.getDrawable(this, R.drawable.car_31);
                sticker_view.addStickerLeft(new DrawableSticker(drawable31));
                loadSticker();

                break;

            //PART 4 COLOR BACKGROUND
            case R.id.color0:
                // Gives the same transparent result as bg0.
                mLayout.setBackgroundColor(Color.TRANSPARENT);
                break;

            case R.id.select_holo_orange_light:
                // Colour resource ids work here because setBackgroundResource loads any drawable
                // resource, colours included.
                mLayout.setBackgroundResource(R.color.holo_orange_light);
                break;
            case R.id.select_holo_red_light:
                mLayout.setBackgroundResource(R.color.holo_red_light);
                break;
            case R.id.select_white:
                mLayout.setBackgroundResource(R.color.white);
                break;
            case R.id.select_black:
                mLayout.setBackgroundResource(R.color.black);
                break;
            case R.id.select_holo_purple:
                mLayout.setBackgroundResource(R.color.holo_purple);
                break;
            case R.id.select_holo_green_light:
                mLayout.setBackgroundResource(R.color.holo_green_light);
                break;
            case R.id.select_darker_gray:
                mLayout.setBackgroundResource(R.color.darker_gray);
                break;


        }
    }

    private void takeImageFromGallery() {
        // Starts an image picker whose result comes back to onActivityResult under
        // PICK_IMAGE_REQUEST: before KitKat a chooser over ACTION_GET_CONTENT, and from KitKat on
        // ACTION_OPEN_DOCUMENT limited to openable images.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE_REQUEST);
        } else {
            Intent e = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            e.addCategory(Intent.CATEGORY_OPENABLE);
            e.setType("image/*");
            startActivityForResult(e, PICK_IMAGE_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled picks do nothing. On this path data must carry a URI,
        // since data.getData() is read without a check.
        if (requestCode == PICK_IMAGE_REQUEST && resultCode == RESULT_OK) { // from gallery
            // mInterstitialAd is reloaded first if needed. The new editor then opens once the ad
            // closes or fails, or straight away when requestNewInterstitial returns false.
            loadInterstialAd();
            if (MyApplication.getInstance().requestNewInterstitial()) {
                MyApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadInterstialAd();
                        // The uri field is written here because galleryPath reads it rather than
                        // taking a parameter.
                        uri = data.getData();
                        galleryPath();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                        uri = data.getData();
                        galleryPath();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }
                });

            } else {
                uri = data.getData();
                galleryPath();
            }
        }
    }

    private void galleryPath() {
        // Starts another PositionActivity with the picked URI's string as imagePath. This instance
        // is not finished, so it stays underneath the new one.
        String imgUri = uri.toString();

        Intent intent1 = new Intent(this, PositionActivity.class);
        intent1.putExtra("imagePath", imgUri);
        startActivity(intent1);
    }



    public void resetSticker() {
        // Clears the car layer only; stickers on the text layer are kept.
        sticker_view.removeAllStickers();
    }

    /**
     * Both views start unlocked in onCreate and change only together, here and when saving, so
     * they stay in the same lock state.
     */
    public void lockSticker() {
        sticker_view.setLocked(!sticker_view.isLocked());
        stickerView.setLocked(!stickerView.isLocked());
    }

    /**
     * present belongs to this screen, so a new editor screen starts with no text.
     * While it is set and DeleteIconEvent.delete is false, a second text sticker is refused.
     * Clearing delete on each add means the next add is allowed only after delete is set to true
     * again.
     */
    public void addStickerLeft() {
        // First press: present is false, so "Text Here!" is added, present becomes true and delete
        // false. A second press before delete changes shows only the toast.
        if (present && !DeleteIconEvent.delete) {
            Toast.makeText(PositionActivity.this, "Text is already present!", Toast.LENGTH_SHORT).show();
        } else {
            present = true;
            DeleteIconEvent.delete = false;

            TextSticker sticker = new TextSticker(PositionActivity.this);
            // The placeholder text is meant to be tapped, which opens the edit dialog through
            // onStickerClicked on stickerView.
            sticker.setText("Text Here!");
            sticker.setTextColor(Color.BLACK);
            sticker.setTextAlign(Layout.Alignment.ALIGN_CENTER);
            sticker.resizeText();
            stickerView.addStickerCenter(sticker);
        }
    }

    public void removeSticker() {
        // Removes stickerView's current sticker; the only caller is the dialog's Set handler, just
        // before it adds the replacement.
        stickerView.removeCurrentSticker();
    }
/*
Save Image
 */
    public Bitmap saveViewasImage(View view) {
        // The bitmap takes mLayout's current size, so mLayout must already be laid out: a zero
        // width or height makes createBitmap throw. ARGB_8888 uses 4 bytes per pixel, so a
        // 1920x740 capture takes about 5.7 MB.
        Bitmap bitmap = Bitmap.createBitmap(
                mLayout.getWidth(),
                mLayout.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        // The layout params of view are overwritten with mLayout's measured pixel size; no new
        // layout pass is requested here, so the drawing below uses the current size.
        ViewGroup.LayoutParams lpar = view.getLayoutParams();
        lpar.height = mLayout.getHeight();
        lpar.width = mLayout.getWidth();

        // The background is drawn at its current bounds before view.draw. With a null background
        // the new bitmap keeps its fully transparent pixels.
        Drawable bg = view.getBackground();
        if (bg != null) {
            bg.draw(c);
        } else {
            c.drawColor(Color.TRANSPARENT);
        }

        // view.draw renders the view and its children from the canvas origin, whatever the view's
        // position on screen.
        view.draw(c);
        // The file write happens inside this call, on the caller's thread, which for every caller
        // here is an ad or dialog callback on the main thread.
        saveImage2(bitmap);
        return bitmap;
    }

    public void saveImage2(Bitmap bitmap) {

        // Writes bitmap as a PNG into a CarPhotoFrame folder at the root of external storage, then
        // asks the media scanner, and below Android 10 also the media provider, to list it.
        File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "CarPhotoFrame");
        if (!file.exists()) {
            // The result of mkdirs is not checked. A folder that cannot be made shows up later as
            // a failure to open the stream, which the catch below reports with the "not saved"
            // toast.
            file.mkdirs();
        }

        // The pattern gives eight date digits, an underscore and six time digits. Two saves within
        // the same second get the same name, and the second overwrites the first, since
        // FileOutputStream truncates an existing file.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        final String date = dateFormat.format(new Date());

        if (bitmap != null) {
            File imageFile = new File(file, date + ".png");
            Log.e("TAG", "imageFile=>" + imageFile);

            if (!imageFile.exists()) {
                try {
                    // A failure to create the file is only printed; the FileOutputStream below
                    // still tries to open the file.
                    imageFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String fileName = imageFile.getAbsolutePath();
            OutputStream fileOutputStream = null;
            try {

                Log.e("save_task", "--> doInBackground");
                fileOutputStream = new FileOutputStream(imageFile);

                // PNG is lossless and ignores the quality argument; the alpha channel is kept, so
                // transparent areas stay transparent.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                fileOutputStream.close();
                // The scan runs asynchronously and its callback only logs. The success toast shows
                // as soon as the scan is requested, not when it finishes.
                MediaScannerConnection.scanFile(PositionActivity.this.getApplicationContext(), new String[]{imageFile.getAbsolutePath()}, null,
                        new MediaScannerConnection.MediaScannerConnectionClient() {


                            public void onMediaScannerConnected() {
                            }

                            public void onScanCompleted(String path, Uri uri) {
                                Log.e("TAG", "onScanCompleted: " + path);
                            }
                        });
                Toast.makeText(getApplicationContext(), "Image is saved at CarPhotoFrame!", Toast.LENGTH_LONG).show();

            } catch (Exception e) {
                e.printStackTrace();
                // Nothing was written: no gallery row is added, and the user is told.
                Toast.makeText(getApplicationContext(), "Image is not saved!", Toast.LENGTH_LONG).show();
                return;
            } finally {
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Both calls only ask the VM to collect the capture's memory; neither one guarantees
            // anything is freed.
            System.gc();
            Runtime.getRuntime().gc();
            // Reached only after a successful write, because the catch returns before this line.
            addImageGallery(imageFile);
        } else {
            Log.e("TAG", "Not Saved Image >");
        }
    }


    /**
     * Inserts a media row that points at the saved file's absolute path. From Android 10 on the
     * media provider refuses a given path, and the scan in saveImage2 registers the file instead.
     */
    private void addImageGallery(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
    }
    private void myPhotoClassAD() {
        // Saves the composition and opens MyPhoto. When requestNewInterstitial returns true, that
        // waits for mInterstitialAd to close or fail to load; otherwise it happens at once. It
        // serves as the plain path of the save chain and as the fallback when the com.facebook.ads
        // interstitial reports an error.
        if (MyApplication.getInstance().requestNewInterstitial()) {
            MyApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // On close the ad is reloaded before saving; the failure branch saves without
                    // reloading.
                    loadInterstialAd();
                    saveViewasImage(mLayout);
                    startActivity(new Intent(PositionActivity.this, MyPhoto.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    saveViewasImage(mLayout);
                    startActivity(new Intent(PositionActivity.this, MyPhoto.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });

        } else {
            saveViewasImage(mLayout);
            startActivity(new Intent(PositionActivity.this, MyPhoto.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }
    private void loadInterstialAdFb() {
        // If mInterstitialAdfb has not loaded, it drops that ad's listener and the ad itself and
        // calls LoadAdsFb. It then attaches a listener that runs this method again when the ad is
        // dismissed or fails. A loaded ad is left alone with whatever listener it has. The field
        // must be non-null on entry, since it is read before any check.
        if (!MyApplication.getInstance().mInterstitialAdfb.isAdLoaded()) {
            MyApplication.getInstance().mInterstitialAdfb.setAdListener(null);
            MyApplication.getInstance().mInterstitialAdfb = null;
            // The next line uses mInterstitialAdfb straight away, so LoadAdsFb has to leave a new
            // instance in that field.
            MyApplication.getInstance().LoadAdsFb();
            MyApplication.getInstance().mInterstitialAdfb.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    loadInterstialAdFb();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Each error starts another load at once, so a failing load is retried from
                    // its own error callback.
                    loadInterstialAdFb();
                }

                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        }
    }

    private void loadInterstialAd() {
        // Does the same for mInterstitialAd: if it has not loaded, the listener, the ad and
        // ins_adRequest are cleared, and LoadAds must put a new ad in the field. The new listener
        // restarts the load only on failure; the close handlers elsewhere in this class call this
        // method themselves.
        if (!MyApplication.getInstance().mInterstitialAd.isLoaded()) {
            MyApplication.getInstance().mInterstitialAd.setAdListener(null);
            MyApplication.getInstance().mInterstitialAd = null;
            MyApplication.getInstance().ins_adRequest = null;
            MyApplication.getInstance().LoadAds();
            // Listeners set later in onClick, onActivityResult and myPhotoClassAD replace this one
            // and reload on close, but they do not retry on failure.
            MyApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    loadInterstialAd();
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Landscape is requested on every resume, not just once, so any other orientation request
        // made in between is overridden whenever the screen comes to the front.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onBackPressed() {
        // The toolbar back button and the system back key both come here. Both interstitials are
        // reloaded if needed, the activity finishes without a prompt, and portrait is requested as
        // it closes.
        loadInterstialAdFb();
        loadInterstialAd();
        finish();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
