package com.google.firebase.analytics;

import android.content.Context;

/**
 * Stand-in for the Firebase Analytics SDK, which can't be had here: the app only takes an
 * instance, and nothing is sent anywhere.
 */
public class FirebaseAnalytics {

    public static FirebaseAnalytics getInstance(Context context) {
        // Gives a new object on each call, unlike Firebase, which hands out one shared instance.
        return new FirebaseAnalytics();
    }
}
