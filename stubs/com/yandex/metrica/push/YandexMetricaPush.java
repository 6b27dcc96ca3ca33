package com.yandex.metrica.push;

import android.content.Context;

/**
 * Stand-in for the AppMetrica push SDK, which can't be had here: no push service is reached, so
 * init has nothing to set up.
 */
public class YandexMetricaPush {

    /** The key of a silent push's payload among its intent's extras. */
    public static final String EXTRA_PAYLOAD = "com.yandex.metrica.push.extra.PAYLOAD";

    public static void init(Context context) {
    }
}
