// Stand-in for the social network's attachments of a post; a(attachment) adds one.
package com.vk.sdk.a.c;

import java.util.ArrayList;

public class r extends ArrayList<Object> {

    public void a(Object attachment) {
        add(attachment);
    }
}
