/*
 * Manages one shared interstitial. initAd creates the InterstitialAd and a reusable AdRequest, and
 * each show method either displays an already loaded ad or starts a load whose loadedListener
 * displays it on arrival. AppConfig.interstitialsEnabled gates every display and
 * SharedCache.interstitialsHeld suppresses it while set. Each display clears
 * AppConfig.interstitialPending and adds one to shownCount. initAd must run before any show
 * method, because getInstance never creates the ad.
 */
package com.fenberen.free.appmusic.api;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.fenberen.free.appmusic.config.AdKeys;
import com.fenberen.free.appmusic.config.AppConfig;
import com.fenberen.free.appmusic.myactivities.BaseMusicActivity;
import com.fenberen.free.appmusic.myactivities.SharedCache;
import com.fenberen.free.appmusic.http.TaskListener;

public class InterstitialAdManager {
    public InterstitialAd interstitialAd;
    /**
     * Static, so the count spans every caller; checkFrequencyCap compares it with
     * AppConfig.maxShownCount and resets it to 0.
     */
    public static int shownCount = 0;
    public static boolean adShowing = false;
    /*****
     * Interstitial Ads
     *
     *****/
    public static InterstitialAdManager instance = null;
    public Context context;
    public static InterstitialAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new InterstitialAdManager();
        }
        instance.context = context;
        return instance;
    }
    private AdRequest adRequest;
    public boolean isEnabled() {
        return  AppConfig.interstitialsEnabled;
    }
    public void initAd() {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AdKeys.adUnitId);
        adRequest =
                new AdRequest.Builder().build();
    }
    /**
     * When showAds is false, nothing is shown or loaded, although the cap check has already run
     * with true and may still open the dialog.
     */
    public void showInterstitial(boolean showAds) {
        if (checkFrequencyCap(true)) {
            return;
        }
        if (getInstance(context).isEnabled() && showAds) {
            if (interstitialAd.isLoaded() && !SharedCache.interstitialsHeld) {
                AppConfig.interstitialPending = false;
                shownCount++;
                interstitialAd.show();
                // Switching to closedListener after show means a later load of this ad no longer
                // shows itself automatically.
                interstitialAd.setAdListener(closedListener);
            } else {
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(loadedListener);
            }
        }
    }
    public void showInterstitialNow(boolean showAds) {
        if (getInstance(context).isEnabled() && showAds) {
            if (interstitialAd.isLoaded() && !SharedCache.interstitialsHeld) {
                AppConfig.interstitialPending = false;
                shownCount++;
                interstitialAd.show();
                interstitialAd.setAdListener(closedListener);
            } else {
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(loadedListener);
            }
        }
    }
    private TaskListener reloadListener = new TaskListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onBackground() {
            interstitialAd.loadAd(adRequest);
        }

        @Override
        public void onFinish() {
        }
    };
    /**
     * Shows the ad as soon as it loads unless SharedCache.interstitialsHeld is set. Each display adds one to
     * shownCount.
     */
    private AdListener loadedListener = new AdListener() {
        @Override
        public void onAdLoaded() {
                // While held, the loaded ad is kept, and the next show call finds isLoaded true
                // and displays it directly.
                if (!SharedCache.interstitialsHeld) {
                    AppConfig.interstitialPending = false;
                    shownCount++;
                    interstitialAd.show();
                }
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
        }
        @Override
        public void onAdClosed() {
        }
    };
    private AdListener closedListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(int errorCode) {
        }
        @Override
        public void onAdClosed() {
        }
    };
    private AdListener failedListener = new AdListener() {
        @Override
        public void onAdLoaded() {
                if (!SharedCache.interstitialsHeld) {
                    AppConfig.interstitialPending = false;
                    shownCount++;
                    interstitialAd.show();
                }
        }
        /**
         * Called when an ad request failed.
         */
        @Override
        public void onAdFailedToLoad(int errorCode) {
            killApp();
        }

        @Override
        public void onAdClosed() {
            killApp();
        }
    };
    // Once more ads than allowed were shown, a message is shown instead and the counter restarts
    public boolean checkFrequencyCap(boolean showAds){
        boolean disabledAds = false;
        // Example: with maxShownCount 3, the fourth display brings shownCount to 4, so the next
        // capped call opens the free-apps dialog, resets the count and returns true, and the
        // caller then skips the ad.
        if (AppConfig.enableSearchHistory && showAds && shownCount > AppConfig.maxShownCount) {
            DialogHelper.showFreeApps(context, BaseMusicActivity.otherApps);
            AppConfig.interstitialPending = false;
            shownCount = 0;
            disabledAds = true;
        }
        return disabledAds;
    }
    public void showIfReady() {
        if(checkFrequencyCap(true)){
            return;
        }
        if(getInstance(context).isEnabled()){
            // Unlike showInterstitial, no listener is changed after showing, so the last one set
            // stays attached.
            if (interstitialAd.isLoaded() && !SharedCache.interstitialsHeld) {
                shownCount ++;
                AppConfig.interstitialPending = false;
                interstitialAd.show();
            } else {
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(loadedListener);
            }
        }
    }
    private void killApp(){
        BaseMusicActivity.freeMemory();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(1);
    }
}
