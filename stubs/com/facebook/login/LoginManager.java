package com.facebook.login;

import android.util.Log;

/**
 * Stand-in for the Facebook sign-in SDK, which is not rebuilt here: the app never signs in with
 * it, so logOut only logs under the tag "LoginManager".
 */
public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void logOut() {
        Log.i("LoginManager", "logged out");
    }
}
