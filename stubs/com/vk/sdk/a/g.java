// Stand-in for the social network's response: d is the model the request answered with.
package com.vk.sdk.a;

public class g {

    public final Object d;

    g(Object model) {
        d = model;
    }
}
