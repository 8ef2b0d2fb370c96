// Stand-in for the social network's image upload parameters; pngImage() gives those of a PNG.
package com.vk.sdk.api.photo;

public class VKImageParameters {

    public static VKImageParameters pngImage() {
        return new VKImageParameters();
    }
}
