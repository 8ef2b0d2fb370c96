// Stand-in for the social network's attachments of a post.
package com.vk.sdk.api.model;

import java.util.ArrayList;

public class VKAttachments extends ArrayList<Object> {
}
