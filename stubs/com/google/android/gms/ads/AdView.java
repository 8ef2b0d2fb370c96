// Stand-in for the ads SDK's banner view (com.google.android.gms.ads.AdView): a plain view whose
// load reports "loaded" to its listener when the device is online, and a network error when not.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private AdListener listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        // Answers at once and needs a listener set, while the SDK answers later and works without
        // one.
        if (AdRequest.online(getContext())) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NETWORK_ERROR);
        }
    }
}
