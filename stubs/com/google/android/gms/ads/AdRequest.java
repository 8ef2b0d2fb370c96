// Stand-in for the ads SDK's ad request (com.google.android.gms.ads.AdRequest). An ad
// request needs the network: online() says whether one is up.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdRequest {

    static final int ERROR_CODE_NETWORK_ERROR = 2;

    static boolean online(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            // Ignores the device id, which the SDK's builder records for test ads.
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
