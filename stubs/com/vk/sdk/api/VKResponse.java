// Stand-in for the social network's response: parsedModel is the model the request answered with.
package com.vk.sdk.api;

public class VKResponse {

    public final Object parsedModel;

    VKResponse(Object model) {
        parsedModel = model;
    }
}
