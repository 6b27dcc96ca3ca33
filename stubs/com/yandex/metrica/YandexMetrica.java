package com.yandex.metrica;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the AppMetrica analytics and attribution SDK, which can't be had here: it sends
 * nothing and only logs what the app activates, when the config asks for logs.
 */
public class YandexMetrica {

    private static YandexMetricaConfig config;

    public static void activate(Context context, YandexMetricaConfig value) {
        config = value;
        log("activated");
    }

    public static void registerReferrerBroadcastReceivers(BroadcastReceiver... receivers) {
        log(receivers.length + " referrer receivers registered");
    }

    public static void enableActivityAutoTracking(Application application) {
        log("activity auto tracking enabled");
    }

    private static void log(String message) {
        if (config != null && config.logs) Log.i("AppMetrica", message);
    }
}
