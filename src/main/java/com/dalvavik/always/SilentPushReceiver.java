/*
 * Logs, at error level, the payload string that the push library puts in the broadcast intent; the
 * line reads "silent push null" when that extra is absent.
 */
package com.dalvavik.always;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yandex.metrica.push.YandexMetricaPush;

/**
 * Receives the silent pushes of the push service and logs their payload.
 */
public class SilentPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("Debug", "silent push " + intent.getStringExtra(YandexMetricaPush.EXTRA_PAYLOAD));
    }
}
