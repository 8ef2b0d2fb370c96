// Stand-in for the social network's API calls: uploadWallPhotoRequest uploads a picture for the
// wall and answers with a photo made from it; wall() gives the wall, whose post answers with the
// new post's number.
package com.vk.sdk.api;

import com.vk.sdk.api.model.VKApiPhoto;
import com.vk.sdk.api.model.VKPhotoArray;
import com.vk.sdk.api.photo.VKUploadImage;

public class VKApi {

    /**
     * Ignores userId and groupId and sends nothing, so the photo returned only holds the given
     * bitmap.
     */
    public static VKRequest uploadWallPhotoRequest(final VKUploadImage image, long userId, int groupId) {
        return new VKRequest() {
            @Override
            Object model() {
                VKPhotoArray photos = new VKPhotoArray();
                photos.add(new VKApiPhoto(image.bitmap));
                return photos;
            }
        };
    }

    public static Wall wall() {
        return new Wall();
    }

    public static class Wall {

        private static int posts;

        public VKRequest post(final VKParameters parameters) {
            return new VKRequest() {
                @Override
                Object model() {
                    return ++posts;
                }
            };
        }
    }
}
