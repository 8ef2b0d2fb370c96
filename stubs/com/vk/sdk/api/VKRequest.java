// Stand-in for the social network's request: executeWithListener runs it at once, and answers an
// error while the player is not logged in (VKSdk holds no token).
package com.vk.sdk.api;

import com.vk.sdk.VKSdk;

public abstract class VKRequest {

    /** The request's own work: the model it answers with. */
    abstract Object model();

    public void executeWithListener(VKRequestListener listener) {
        if (VKSdk.token == null) {
            listener.onError(new VKError());
        } else {
            listener.onComplete(new VKResponse(model()));
        }
    }

    public abstract static class VKRequestListener {

        public void onComplete(VKResponse response) {
        }

        public void onError(VKError error) {
        }
    }
}
