// Stand-in for the social network's photo, made from the uploaded picture.
package com.vk.sdk.a.c;

import android.graphics.Bitmap;

public class i {

    public final Bitmap picture;

    public i(Bitmap picture) {
        this.picture = picture;
    }
}
