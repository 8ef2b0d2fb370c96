// Stand-in for the social network's request error.
package com.vk.sdk.api;

public class VKError {
}
