// Stand-in for Play services' Plus API: only the names the client builder is given.
package com.google.android.gms.plus;

public class Plus {

    public static final String API = "plus";
    public static final String SCOPE_PLUS_LOGIN = "plus.login";
}
