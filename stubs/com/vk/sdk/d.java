// Stand-in for the social network's login callback: a(result) on success, a(error) on failure.
package com.vk.sdk;

import com.vk.sdk.a.c_2;

public interface d<T> {

    void a(T result);

    void a(c_2 error);
}
