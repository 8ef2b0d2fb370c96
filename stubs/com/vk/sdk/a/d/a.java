// Stand-in for the social network's image upload parameters; c() gives the default ones.
package com.vk.sdk.a.d;

public class a {

    public static a c() {
        return new a();
    }
}
