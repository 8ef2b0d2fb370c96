// Stand-in for the social network's link attachment.
package com.vk.sdk.a.c;

public class f {

    public f(String url) {
    }
}
