/*
 * Shows one saved picture full screen and lets the user delete it, share it or set it as
 * wallpaper. The picture is a file path from the "image_url" extra, loaded into full_image with
 * Glide. Setting the wallpaper and leaving the screen both go through interstitial ads held in the
 * MyApplication singleton: the Audience Network ad is tried first, then the Google ad. The real
 * action runs from the ad listener callbacks, or at once when neither request succeeds. Each flow
 * replaces the shared ad's listener, so the most recent setAdListener call decides what happens
 * when an ad closes.
 */
package com.car.photo.editor.frames.background.stickers.activity;

import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.car.photo.editor.frames.background.stickers.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;

public class FullMyPhoto extends AppCompatActivity implements View.OnClickListener {
    AdView adView;
    ImageView back_image;
    ImageView delete_image;
    ImageView full_image;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * File path from the "image_url" extra; Glide uses it for display, and File and FileProvider
     * use it for delete and share.
     */
    String url;
    ImageView share_image;
    RelativeLayout wallpaper_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_photo_full);
        // Both shared interstitials are checked and reloaded if needed before the banner is built,
        // so a fresh load is under way for the wallpaper and back flows.
        loadInterstialAdFb();
        loadInterstialAd();
        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        LinearLayout adContainer = findViewById(R.id.banner_ad);
        this.adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adContainer.addView(this.adView);
        this.adView.loadAd();
        this.url = getIntent().getStringExtra("image_url");
        changeStatusBarColor();
        findViewId();
        onClickEve();
        Glide.with(this).load(this.url).into(this.full_image);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
    }

    private void changeStatusBarColor() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.blue));
        }
    }

    private void onClickEve() {
        this.back_image.setOnClickListener(this);
        this.share_image.setOnClickListener(this);
        this.delete_image.setOnClickListener(this);
        this.wallpaper_layout.setOnClickListener(this);
    }

    private void findViewId() {
        this.full_image = findViewById(R.id.full_image);
        this.back_image = findViewById(R.id.back_image);
        this.share_image = findViewById(R.id.share_image);
        this.delete_image = findViewById(R.id.delete_image);
        this.wallpaper_layout = findViewById(R.id.wallpaper_layout);
    }

    /**
     * A single handler serves all four clickable views, dispatched on view id; every case returns.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_image:
                // Routed through onBackPressed, so the back icon and the back button share the
                // same ad and navigation flow.
                onBackPressed();
                return;
            case R.id.delete_image:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setCancelable(true);
                builder.setMessage("Do You Want To Delete?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Reads the extra again; it holds the same path as url.
                        String path = FullMyPhoto.this.getIntent().getStringExtra("image_url");
                        File file = new File(path);
                        file.delete();
                        // The scan is requested for the same path so the media store can drop its
                        // entry for the deleted file; both scan callbacks are empty.
                        MediaScannerConnection.scanFile(FullMyPhoto.this, new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.MediaScannerConnectionClient() {
                            public void onMediaScannerConnected() {
                            }

                            public void onScanCompleted(String s, Uri uri) {
                            }
                        });
                        // Leaving goes through onBackPressed, so the back-navigation ad flow also
                        // runs after a delete.
                        FullMyPhoto.this.onBackPressed();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
                return;
            case R.id.share_image:
                // The authority must match a provider declared for the app, and getUriForFile
                // throws IllegalArgumentException when the file lies outside that provider's
                // configured paths. The shared type is always image/jpeg, whatever the file's
                // format.
                Uri imageUri = FileProvider.getUriForFile(this, "com.car.photo.editor.frames.background.stickers.provider", new File(this.url));
                if (imageUri != null) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    startActivity(Intent.createChooser(shareIntent, "Share Image"));
                    return;
                }
                return;
            case R.id.wallpaper_layout:
                // When the Audience Network request returns true, the wallpaper is set only from
                // this listener: after the ad is dismissed, or through the Google ad path on
                // error. When it returns false, the Google ad path runs at once.
                if (MyApplication.getInstance().requestNewInterstitialfb()) {
                    MyApplication.getInstance().mInterstitialAdfb.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial displayed callback
                            Log.e("TAG", "--> onInterstitialDisplayed");
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed callback
                            saveWallpaper();
                            Log.e("TAG", "--> onInterstitialDismissed");
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            savaWallpaperAd();
                            Log.e("TAG", "onError --> " + adError.getErrorMessage());
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed
                            Log.e("TAG", "--> onAdLoaded");
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                            Log.e("TAG", "--> onAdClicked");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                            Log.e("TAG", "--> onLoggingImpression");
                        }
                    });
                } else {
                    savaWallpaperAd();
                }

                return;
            default:
                return;
        }
    }

    /**
     * Renders full_image as it appears on screen into an ARGB_8888 bitmap, so the wallpaper is the
     * displayed view at its current size, including any empty area around the picture, not the
     * original file. The view must already be laid out, because a zero width or height makes
     * createBitmap throw.
     */
    private void saveWallpaper() {
        View v1 = this.full_image;

        Bitmap bitmapOriginal = Bitmap.createBitmap(full_image.getWidth(),
                full_image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapOriginal);
        // Fixes the layout params to the current size in pixels, so later layouts keep the view at
        // this size.
        full_image.getLayoutParams().height = full_image.getHeight();
        full_image.getLayoutParams().width = full_image.getWidth();
        // Any background is painted first, and the view then draws itself over it on the same
        // canvas.
        Drawable background = v1.getBackground();
        if (background != null)
            background.draw(canvas);
        else
            canvas.drawColor(Color.TRANSPARENT);
        v1.draw(canvas);

        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());

        try {
            myWallpaperManager.setBitmap(bitmapOriginal);
        } catch (IOException e) {
            e.printStackTrace();
            // The screen stays open, so the user can try again.
            Toast.makeText(FullMyPhoto.this, "Wallpaper is not set!", Toast.LENGTH_SHORT).show();
            return;
        }
        Toast.makeText(FullMyPhoto.this, "Wallpaper is set Successfully!", Toast.LENGTH_SHORT).show();
        // The activity closes after the wallpaper is set, so this flow does not lead back to
        // MyPhoto.
        finish();
    }

    /**
     * Google-interstitial stage of the wallpaper flow. The wallpaper is set when the ad closes,
     * after a reload of the shared ad has been started, or when the ad fails to load. When
     * requestNewInterstitial returns false, it is set at once.
     */
    private void savaWallpaperAd() {
        if (MyApplication.getInstance().requestNewInterstitial()) {
            MyApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstialAd();
                    saveWallpaper();

                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    saveWallpaper();
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        } else {
            saveWallpaper();
        }
    }

    /**
     * Follows the same pattern as savaWallpaperAd, but its final step opens MyPhoto with
     * FLAG_ACTIVITY_CLEAR_TOP. That flag brings back an existing MyPhoto in this task and finishes
     * the activities above it, this one included.
     */
    private void myPhotoClassAD() {
        if (MyApplication.getInstance().requestNewInterstitial()) {
            MyApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstialAd();
                    startActivity(new Intent(FullMyPhoto.this, MyPhoto.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    startActivity(new Intent(FullMyPhoto.this, MyPhoto.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        } else {
            startActivity(new Intent(FullMyPhoto.this, MyPhoto.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        }
    }

    /**
     * Audience Network counterpart of loadInterstialAd: when the shared ad is not loaded, it is
     * dropped, and LoadAdsFb is expected to create a new mInterstitialAdfb, which the next line
     * uses. This listener reloads after a dismissal and after every error, so failures retry
     * without limit until another flow replaces the listener.
     */
    private void loadInterstialAdFb() {
        if (!MyApplication.getInstance().mInterstitialAdfb.isAdLoaded()) {
            MyApplication.getInstance().mInterstitialAdfb.setAdListener(null);
            MyApplication.getInstance().mInterstitialAdfb = null;
            MyApplication.getInstance().LoadAdsFb();
            MyApplication.getInstance().mInterstitialAdfb.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    loadInterstialAdFb();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    loadInterstialAdFb();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed

                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });
        }
    }

    /**
     * Same reload scheme for the Google interstitial, which also clears its ad request; each
     * failed load calls this method again.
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
                    FullMyPhoto.this.loadInterstialAd();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // The reloads run before the ad flow is scheduled, so they replace only a shared ad that is
        // not loaded, and never the ad about to be shown with its navigation listener.
        loadInterstialAdFb();
        loadInterstialAd();
        // super.onBackPressed is never called, so the screen is left only by starting MyPhoto.
        // That happens after the Audience Network ad is dismissed, or through myPhotoClassAD on
        // error or when the request returns false.
        if (MyApplication.getInstance().requestNewInterstitialfb()) {
            MyApplication.getInstance().mInterstitialAdfb.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    Log.e("TAG", "--> onInterstitialDisplayed");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    startActivity(new Intent(FullMyPhoto.this, MyPhoto.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    Log.e("TAG", "--> onInterstitialDismissed");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    myPhotoClassAD();
                    Log.e("TAG", "onError --> " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.e("TAG", "--> onAdLoaded");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.e("TAG", "--> onAdClicked");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.e("TAG", "--> onLoggingImpression");
                }
            });
        } else {
            myPhotoClassAD();
        }
    }
}
