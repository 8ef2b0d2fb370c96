// Stand-in for the ads SDK's full-screen ad (com.google.android.gms.ads.InterstitialAd): loadAd
// loads it when the device is online, show() puts it on screen and uses it up. The ad on screen is
// kept in onScreen; click() is the player tapping it, which leaves the app.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public static InterstitialAd onScreen;

    private final Context context;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Never tells the listener, while the SDK calls onAdLoaded or onAdFailedToLoad once
        // loading ends.
        loaded = AdRequest.online(context);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        onScreen = this;
    }

    public void click() {
        if (listener != null) {
            listener.onAdLeftApplication();
        }
    }
}
