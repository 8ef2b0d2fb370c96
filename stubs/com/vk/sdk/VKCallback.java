// Stand-in for the social network's login callback: onResult on success, onError on failure.
package com.vk.sdk;

import com.vk.sdk.api.VKError;

public interface VKCallback<T> {

    void onResult(T result);

    void onError(VKError error);
}
