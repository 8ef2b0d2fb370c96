// Stand-in for the ads SDK's banner view (com.google.android.gms.ads.AdView): a plain view whose
// load reports "loaded" to its listener when the device is online, and a network error when not.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    private a_2 listener;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdListener(a_2 listener) {
        this.listener = listener;
    }

    /** Loads the banner for the request. */
    public void a(c_2 request) {
        if (AdRequest.online(getContext())) {
            listener.a();
        } else {
            listener.a(AdRequest.ERROR_CODE_NETWORK_ERROR);
        }
    }
}
