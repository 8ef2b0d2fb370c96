// Stand-in for the social network's API calls as the game names them: a(image, userId, groupId)
// uploads a picture for the wall and answers with a photo made from it; a() gives the wall, whose
// a(parameters) posts and answers with the new post's number.
package com.vk.sdk.a;

import com.vk.sdk.a.c.i;
import com.vk.sdk.a.c.t;
import com.vk.sdk.a.d.b;

public class a_2 {

    public static f a(final b image, long userId, int groupId) {
        return new f() {
            @Override
            Object model() {
                t photos = new t();
                photos.add(new i(image.bitmap));
                return photos;
            }
        };
    }

    public static Wall a() {
        return new Wall();
    }

    public static class Wall {

        private static int posts;

        public f a(final d_2 parameters) {
            return new f() {
                @Override
                Object model() {
                    return ++posts;
                }
            };
        }
    }
}
