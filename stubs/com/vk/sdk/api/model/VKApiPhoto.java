// Stand-in for the social network's photo, made from the uploaded picture.
package com.vk.sdk.api.model;

import android.graphics.Bitmap;

public class VKApiPhoto {

    public final Bitmap picture;

    public VKApiPhoto(Bitmap picture) {
        this.picture = picture;
    }
}
