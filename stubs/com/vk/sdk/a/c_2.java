// Stand-in for the social network's request error.
package com.vk.sdk.a;

public class c_2 {
}
