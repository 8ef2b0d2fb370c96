// Stand-in for the social network's link attachment.
package com.vk.sdk.api.model;

public class VKApiLink {

    public VKApiLink(String url) {
    }
}
