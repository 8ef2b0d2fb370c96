// Stand-in for the social network's SDK entry point. login opens the network's login screen for a
// result; onActivityResult hands that result to the callback: RESULT_OK logs the player in.
// Requests answer an error until then.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.api.VKError;

public class VKSdk {

    private static final int LOGIN_REQUEST = 0xA0B1;

    public static VKAccessToken token;

    public static void login(Activity activity, String... scopes) {
        activity.startActivityForResult(new Intent("com.vk.sdk.LOGIN").putExtra("scopes", scopes), LOGIN_REQUEST);
    }

    /** Returns false for a result that is not the login screen's. */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKCallback<VKAccessToken> callback) {
        if (requestCode != LOGIN_REQUEST) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            token = new VKAccessToken();
            callback.onResult(token);
        } else {
            callback.onError(new VKError());
        }
        return true;
    }
}
