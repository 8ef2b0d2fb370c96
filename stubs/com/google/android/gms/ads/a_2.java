// Stand-in for the ads SDK's banner listener as the game names it: a() loaded, a(int) failed with an
// error code, d() the third event, which the stand-in never sends.
package com.google.android.gms.ads;

public abstract class a_2 {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void d() {
    }
}
