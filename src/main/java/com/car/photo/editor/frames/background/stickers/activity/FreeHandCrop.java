/*
 * Lets the user cut a free-hand shape out of a picture and passes the result on to EraserActivity.
 * onCreate decodes the image named by the intent's data Uri, sizes SomeView to the bitmap's pixel
 * size and hands it the bitmap, so the touch points SomeView records line up with bitmap pixels.
 * cropImage turns those points into a filled path, keeps only the pixels inside it, trims to the
 * path's bounding box and stores a PNG in app-private storage. The skip button instead forwards
 * the original Uri unchanged, and an image that cannot be opened closes the screen.
 */
package com.car.photo.editor.frames.background.stickers.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.car.photo.editor.frames.background.stickers.R;
import com.car.photo.editor.frames.background.stickers.view.SomeView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.FileOutputStream;
import java.util.List;

public class FreeHandCrop extends AppCompatActivity {

    /**
     * Set to true when the user skips cropping; being static, it keeps its value across instances
     * of this activity for the life of the process, and nothing in this class sets it back to
     * false.
     */
    public static boolean skip = false;
    AdView adView;
    ImageView back_img;
    String imagePath;
    ImageView save_img;
    ImageView skip_img;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Decoded source image; it also supplies the pixel config for the mask bitmap in cropImage.
     */
    private Bitmap mBitmap;
    private SomeView mSomeView;
    private Bitmap output;

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.free_hand_crop);
        // Views are looked up and listeners attached before the image load below, which needs
        // mSomeView.
        findViewID();
        onClickEvent();
        // The Audience Network SDK is initialized before the banner is created, added to
        // banner_container and loaded.
        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.loadAd();
        try {
            if (Uri.parse(String.valueOf(getIntent().getData())) != null) {
                // getBitmap decodes the full-size image; a Uri that cannot be opened or decoded
                // throws into the catch block below.
                this.mBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(String.valueOf(getIntent().getData())));
                // The view gets the bitmap's size in pixels, so cropImage, which sizes its mask
                // from the view and draws the bitmap at 0,0, maps each recorded point to the same
                // bitmap pixel.
                this.mSomeView.getLayoutParams().width = this.mBitmap.getWidth();
                this.mSomeView.getLayoutParams().height = this.mBitmap.getHeight();
                this.mSomeView.setBitmap(this.mBitmap);

            }
        } catch (Exception e) {
            // With no readable image there is nothing to crop.
            Toast.makeText(this, "Image can't be opened!", Toast.LENGTH_SHORT).show();
            finish();
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    private void setStatusBarColor() {
        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }
    }

    private void findViewID() {
        this.back_img = findViewById(R.id.back_img);
        this.skip_img = findViewById(R.id.skip_img);
        this.save_img = findViewById(R.id.save_img);
        this.mSomeView = findViewById(R.id.someView);
    }

    private void onClickEvent() {
        this.back_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FreeHandCrop.this.finish();
            }
        });
        this.skip_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FreeHandCrop.this);
                builder.setCancelable(true);
                builder.setMessage("Do You Want To Skip?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Set before EraserActivity starts; this path passes the Uri as intent
                        // data, not as the "image" extra that cropImage uses.
                        FreeHandCrop.skip = true;
                        dialogInterface.dismiss();
                        Intent intent = new Intent(FreeHandCrop.this, EraserActivity.class);
                        intent.setData(FreeHandCrop.this.getIntent().getData());
                        FreeHandCrop.this.startActivity(intent);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
            }
        });
        this.save_img.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only shows a reminder dialog; nothing in this listener crops or saves.
                new AlertDialog.Builder(FreeHandCrop.this).setMessage("Please Select Area To Crop!").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show().setCancelable(true);
            }
        });
    }

    /**
     * Builds a cut-out from SomeView's points, writes it to bitmap.png and opens EraserActivity
     * with that name. At least one point is needed: an empty list throws at the first get, outside
     * the try block.
     */
    public void cropImage() {
        Bitmap maskedBitmap = Bitmap.createBitmap(this.mSomeView.getWidth(), this.mSomeView.getHeight(), this.mBitmap.getConfig());
        Canvas canvas = new Canvas(maskedBitmap);
        Path path = new Path();
        List<Point> points = this.mSomeView.getPoints();
        path.moveTo(points.get(0).x, points.get(0).y);
        // The loop starts at index 0, so the first lineTo repeats the start point; filling the
        // path closes the shape back to the start.
        for (int i = 0; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        Paint paint = new Paint();
        // A default Paint fills with opaque black, so this draws an opaque mask of the enclosed
        // area onto the transparent bitmap.
        canvas.drawPath(path, paint);
        // SRC_IN keeps each source pixel only where the mask is opaque, so the image survives only
        // inside the path.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(this.mBitmap, 0.0f, 0.0f, paint);
        // Stroking with a fully transparent color while SRC_IN is still set clears a 10-pixel band
        // centred on the outline, which removes about 5 pixels from the inner edge of the cut-out.
        paint.setColor(0);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(10.0f);
        canvas.drawPath(path, paint);
        Region region = new Region();
        // The clip region limits the result to the bitmap; for points (10,20), (110,20), (60,120)
        // the bounds come out near left 10, top 20, width 100, height 100.
        region.setPath(path, new Region(0, 0, maskedBitmap.getWidth(), maskedBitmap.getHeight()));
        Rect bounds = region.getBounds();
        // An empty region, such as one from fewer than three distinct points, gives zero width,
        // and createBitmap then throws before the try block is reached.
        Bitmap croppedBitmap = Bitmap.createBitmap(maskedBitmap, bounds.left, bounds.top, bounds.width(), bounds.height());
        try {
            // MODE_PRIVATE replaces any earlier bitmap.png. EraserActivity gets only the
            // file name, through the "image" extra.
            FileOutputStream out = openFileOutput("bitmap.png", MODE_PRIVATE);
            // PNG keeps the transparent area outside the shape; the quality value 100 is ignored
            // for this lossless format.
            croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            // Recycled only after compress has written out the pixels.
            croppedBitmap.recycle();
            Intent intent = new Intent(this, EraserActivity.class);
            intent.putExtra("image", "bitmap.png");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Image is not cropped!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Replaces the shared MyApplication interstitial when it is not loaded: the old ad and its
     * request are dropped, and LoadAds is expected to assign a new mInterstitialAd, which the next
     * line uses. Each failed load calls this method again, with no retry limit.
     */
    private void loadInterstialAd() {
        if (!MyApplication.getInstance().mInterstitialAd.isLoaded()) {
            MyApplication.getInstance().mInterstitialAd.setAdListener(null);
            MyApplication.getInstance().mInterstitialAd = null;
            MyApplication.getInstance().ins_adRequest = null;
            MyApplication.getInstance().LoadAds();
            MyApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    FreeHandCrop.this.loadInterstialAd();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
