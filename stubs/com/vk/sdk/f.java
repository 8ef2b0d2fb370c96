// Stand-in for the social network's SDK entry point as the game names it. a(Activity, String[])
// opens the network's login screen for a result; a(int, int, Intent, d) hands that result to the
// callback: RESULT_OK logs the player in. Requests answer an error until then.
package com.vk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.vk.sdk.a.c_2;

public class f {

    private static final int LOGIN_REQUEST = 0xA0B1;

    public static b_2 token;

    public static void a(Activity activity, String[] scopes) {
        activity.startActivityForResult(new Intent("com.vk.sdk.LOGIN").putExtra("scopes", scopes), LOGIN_REQUEST);
    }

    /** Returns false for a result that is not the login screen's. */
    public static boolean a(int requestCode, int resultCode, Intent data, d callback) {
        if (requestCode != LOGIN_REQUEST) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            token = new b_2();
            callback.a(token);
        } else {
            callback.a(new c_2());
        }
        return true;
    }
}
