// Stand-in for the social network's access token, held by VKSdk once the player has logged in.
package com.vk.sdk;

public class VKAccessToken {
}
