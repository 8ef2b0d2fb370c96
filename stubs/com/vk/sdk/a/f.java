// Stand-in for the social network's request: a(listener) runs it at once, and answers an error
// while the player is not logged in (com.vk.sdk.f holds no token).
package com.vk.sdk.a;

public abstract class f {

    /** The request's own work: the model it answers with. */
    abstract Object model();

    public void a(a listener) {
        if (com.vk.sdk.f.token == null) {
            listener.a(new c_2());
        } else {
            listener.a(new g(model()));
        }
    }

    public abstract static class a {

        public void a(g response) {
        }

        public void a(c_2 error) {
        }
    }
}
