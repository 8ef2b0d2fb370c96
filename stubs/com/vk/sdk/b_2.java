// Stand-in for the social network's access token, held by f once the player has logged in.
package com.vk.sdk;

public class b_2 {
}
