// Stand-in for the social network's image to upload: a picture and its parameters.
package com.vk.sdk.a.d;

import android.graphics.Bitmap;

public class b {

    public final Bitmap bitmap;

    public b(Bitmap bitmap, a parameters) {
        this.bitmap = bitmap;
    }
}
