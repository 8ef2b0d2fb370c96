// Stand-in for the social network's list of photos; a(index) gives one.
package com.vk.sdk.a.c;

import java.util.ArrayList;

public class t extends ArrayList<i> {

    public i a(int index) {
        return get(index);
    }
}
