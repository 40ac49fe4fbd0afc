package com.car.photo.editor.frames.background.stickers.activity;

import android.app.Application;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the two interstitials that every screen shares. Both are loaded when the application
 * starts, because each screen reads them in onCreate.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    public InterstitialAd mInterstitialAd;
    public AdRequest ins_adRequest;
    public com.facebook.ads.InterstitialAd mInterstitialAdfb;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        LoadAds();
        LoadAdsFb();
    }

    // Callers set their listener on the new ad right after this returns.
    public void LoadAds() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        ins_adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(ins_adRequest);
    }

    public void LoadAdsFb() {
        mInterstitialAdfb = new com.facebook.ads.InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        mInterstitialAdfb.loadAd();
    }

    // Shows the ad and answers true only when one is loaded; the caller's listener then goes on.
    public boolean requestNewInterstitial() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        }
        return false;
    }

    public boolean requestNewInterstitialfb() {
        if (mInterstitialAdfb.isAdLoaded()) {
            mInterstitialAdfb.show();
            return true;
        }
        return false;
    }
}
