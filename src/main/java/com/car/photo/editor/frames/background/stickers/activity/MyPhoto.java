/*
 * Shows a two-column grid of the images saved in the CarPhotoFrame folder on external storage, and
 * opens a tapped image in FullMyPhoto only after going through interstitial ads. A tap stores the
 * image path in url and tries the Audience Network interstitial held by MyApplication. When that
 * is unavailable or errors, showGoogleAd tries the Google interstitial, and the dismissal, close
 * or failure callbacks start FullMyPhoto with url as "image_url". loadInterstialAd and
 * loadInterstialAdFb replace MyApplication's shared ad objects when they are not loaded; the
 * Google one also drives the visibility of the animated iv_moreapp button. setData must fill the
 * list before onCreate picks between the grid and the empty view.
 */
package com.car.photo.editor.frames.background.stickers.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;

public class MyPhoto extends AppCompatActivity implements View.OnClickListener {
    FirebaseAnalytics mFirebaseAnalytics;
    private RecyclerView recycler_saved_images;
    private TextView empty_view;
    ImageView back_image, appcenter_image;
    private ImageView iv_moreapp;
    private ImageView iv_blast;
    AdView adView;
    /**
     * Passed by reference to MyPhotoAdapter, so setData refills this same list in place and the
     * adapter reads from it.
     */
    private ArrayList<File> all_saved_images = new ArrayList<>();
    private MyPhotoAdapter myPhotoAdapter;
    File[] allFiles;
    View view;
    /**
     * Set false when the more-app icon is tapped or the Google ad loads, and true when that ad is
     * closed.
     */
    protected boolean is_closed = true;
    Context context;
    /**
     * Holds the path of the last tapped image; the ad callbacks read it later, when they open
     * FullMyPhoto, not at tap time.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_photo);
        // The banner and both interstitials start loading before the other views are looked up.
        // iv_moreapp is used by loadInterstialAd, so it is looked up first.
        iv_moreapp =  findViewById(R.id.iv_moreapp);
        // The Audience Network SDK is initialized before the banner AdView is created and loaded.
        AudienceNetworkAds.initialize(this);
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        LinearLayout adContainer = findViewById(R.id.banner_ad);
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        adContainer.addView(adView);
        adView.loadAd();
        loadInterstialAdFb();
        loadInterstialAd();
        recycler_saved_images =  findViewById(R.id.recycler_saved_images);
        empty_view =  findViewById(R.id.empty_view);
        back_image =  findViewById(R.id.back_image);
        iv_moreapp.setOnClickListener(this);
        iv_blast =  findViewById(R.id.iv_blast);
        // This hides the icon even if the loadInterstialAd call above already showed it, which is
        // why loadInterstialAd is called again further down.
        iv_moreapp.setVisibility(View.GONE);
        iv_moreapp.setBackgroundResource(R.drawable.animation_list_filling);
        // The cast only holds because the background just set is an animation-list drawable;
        // another resource type would throw ClassCastException.
        AnimationDrawable drawable = (AnimationDrawable) iv_moreapp.getBackground();
        drawable.start();

        // Re-shows iv_moreapp when the Google interstitial is already loaded, undoing the hide
        // above.
        loadInterstialAd();

        recycler_saved_images.setLayoutManager(new GridLayoutManager(this, 2));

        // The adapter reports the tapped position, which indexes the same all_saved_images list
        // that the adapter binds.
        myPhotoAdapter = new MyPhotoAdapter(this, all_saved_images, new MyPhotoAdapter.OnClickImage() {
            @Override
            public void onClick(int position) {
                // Concatenating a File with "" uses File.toString, so url gets the file's path
                // string.
                url = all_saved_images.get(position) + "";
                // Audience Network is tried first; on true, this listener replaces the one that
                // loadInterstialAdFb attached, and its dismissal or error decides what opens next.
                if (MyApplication.getInstance().requestNewInterstitialfb()) {
                    MyApplication.getInstance().mInterstitialAdfb.setAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            Intent intent = new Intent(MyPhoto.this, FullMyPhoto.class);
                            intent.putExtra("image_url", url);
                            startActivity(intent);
                            // Starts the next Audience Network load so a later tap has an ad
                            // ready.
                            loadInterstialAdFb();
                            Log.e("TAG", "--> onInterstitialDismissed");
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // On error the Google interstitial is tried instead, so the tapped
                            // image still opens.
                            showGoogleAd();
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

                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            Log.e("TAG", "--> onInterstitialDisplayed");
                        }
                    });
                } else {
                    showGoogleAd();
                    loadInterstialAdFb();
                }
            }
        });
        recycler_saved_images.setAdapter(myPhotoAdapter);
        changeStatusBarColor();
        setData();
        onClick();

        // myPhotoAdapter was assigned above, so in practice only the list being empty shows the
        // empty view.
        if (!all_saved_images.isEmpty() && myPhotoAdapter != null) {
            recycler_saved_images.setVisibility(View.VISIBLE);
            empty_view.setVisibility(View.INVISIBLE);
        } else {
            recycler_saved_images.setVisibility(View.INVISIBLE);
            empty_view.setVisibility(View.VISIBLE);
        }
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    /**
     * The window flags change on every version, but the blue status bar color is only set on API
     * 21 and above.
     */
    private void changeStatusBarColor() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.blue));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_image:
                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing HomeActivity;
                // this activity is not finished here.
                startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                loadInterstialAd();
                break;
            case R.id.iv_moreapp:
                // Swaps the more-app icon for the blast animation; each Google ad callback and the
                // false branch hide both icons again.
                is_closed = false;
                iv_moreapp.setVisibility(View.GONE);
                iv_blast.setVisibility(View.VISIBLE);
                // Assumes iv_blast's background, set in the layout, is an AnimationDrawable.
                AnimationDrawable drawable = (AnimationDrawable) iv_blast.getBackground();
                drawable.start();
                if (MyApplication.getInstance().requestNewInterstitial()) {
                    MyApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstialAd();
                            iv_blast.setVisibility(View.GONE);
                            iv_moreapp.setVisibility(View.GONE);
                            is_closed = true;
                        }

                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            super.onAdFailedToLoad(errorCode);
                            iv_blast.setVisibility(View.GONE);
                            iv_moreapp.setVisibility(View.GONE);
                        }

                        public void onAdLoaded() {
                            super.onAdLoaded();
                            is_closed = false;
                            iv_blast.setVisibility(View.GONE);
                            iv_moreapp.setVisibility(View.GONE);
                        }
                    });
                } else {
                    Log.e("else", "else");
                    iv_blast.setVisibility(View.GONE);
                    iv_moreapp.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * This no-arg overload only wires back_image; iv_moreapp was already wired in onCreate.
     */
    private void onClick() {
        back_image.setOnClickListener(this);
    }

    // Collects the saved images, sorted in reverse order
    private void setData() {
        // For example, this resolves to "<external storage path>/CarPhotoFrame".
        File mydir = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + "CarPhotoFrame");
        all_saved_images.clear();
        allFiles = null;
        if (mydir.exists()) {
            // The suffix match is case-sensitive, so "car.JPG" is left out.
            allFiles = mydir.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File file, String name) {
                    return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                }
            });
            // When listFiles returns null, the length check throws and the empty catch swallows
            // it, so the list stays empty and the empty view shows.
            try {
                if (allFiles.length > 0) {
                    for (int i = 0; i < allFiles.length; i++) {
                        File file = allFiles[i];
                        all_saved_images.add(file);
                    }
                    // File.compareTo compares path names, so the reverse order puts "img_2.jpg"
                    // before "img_10.jpg", because '2' sorts after '1'.
                    Collections.sort(all_saved_images, Collections.<File>reverseOrder());
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Navigates to HomeActivity and finishes this activity once the Google interstitial closes or
     * fails to load, or at once when requestNewInterstitial returns false. onAdLoaded does
     * nothing, so navigation waits for close or failure.
     */
    public void homeClassAD() {
        if (MyApplication.getInstance().requestNewInterstitial()) {
            MyApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstialAd();
                    Intent i = new Intent(MyPhoto.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Intent i = new Intent(MyPhoto.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    finish();
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        } else {
            Intent i = new Intent(MyPhoto.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }
    }

    /**
     * Google fallback for an image tap: opens FullMyPhoto with url after the ad closes or fails to
     * load, or straight away when requestNewInterstitial returns false.
     */
    private void showGoogleAd() {
        if (MyApplication.getInstance().requestNewInterstitial()) {
            MyApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                public void onAdClosed() {
                    super.onAdClosed();
                    loadInterstialAd();
                    Intent intent = new Intent(MyPhoto.this, FullMyPhoto.class);
                    intent.putExtra("image_url", url);
                    startActivity(intent);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    Intent intent = new Intent(MyPhoto.this, FullMyPhoto.class);
                    intent.putExtra("image_url", url);
                    startActivity(intent);
                }

                public void onAdLoaded() {
                    super.onAdLoaded();
                }
            });
        } else {
            Intent intent = new Intent(MyPhoto.this, FullMyPhoto.class);
            intent.putExtra("image_url", url);
            startActivity(intent);
        }
    }

    /**
     * Does nothing while an Audience Network ad is already loaded. Otherwise it detaches and drops
     * the old ad and relies on LoadAdsFb to assign a new non-null mInterstitialAdfb before the
     * listener below is set. Both dismissal and error call this method again, so a failed load is
     * retried at once.
     */
    private void loadInterstialAdFb() {
        if (!MyApplication.getInstance().mInterstitialAdfb.isAdLoaded()) {
            MyApplication.getInstance().mInterstitialAdfb.setAdListener(null);
            MyApplication.getInstance().mInterstitialAdfb = null;
            MyApplication.getInstance().LoadAdsFb();
            MyApplication.getInstance().mInterstitialAdfb.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDismissed(Ad ad) {
                    loadInterstialAdFb();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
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

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }
            });
        }
    }

    /**
     * When the Google ad is loaded this only shows iv_moreapp. Otherwise it replaces the ad and
     * request and relies on LoadAds to assign a new mInterstitialAd. Each failure hides the icon
     * and calls this method again with no delay.
     */
    private void loadInterstialAd() {
        if (MyApplication.getInstance().mInterstitialAd.isLoaded()) {
            iv_moreapp.setVisibility(View.VISIBLE);
        } else {
            MyApplication.getInstance().mInterstitialAd.setAdListener(null);
            MyApplication.getInstance().mInterstitialAd = null;
            MyApplication.getInstance().ins_adRequest = null;
            MyApplication.getInstance().LoadAds();
            MyApplication.getInstance().mInterstitialAd.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    iv_moreapp.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    iv_moreapp.setVisibility(View.GONE);
                    loadInterstialAd();
                }
            });
        }
    }

    /**
     * super.onBackPressed is not called, so back opens HomeActivity and refreshes the Google ad
     * instead of finishing this activity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        loadInterstialAd();
    }
}
