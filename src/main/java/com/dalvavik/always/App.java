/*
 * Application subclass that sets up process-wide services at startup and then holds shared state
 * for the rest of the app. attachBaseContext installs multidex support first. onCreate then stores
 * the application context in a static field, activates YandexMetrica analytics and push, starts
 * OneSignal, and opens the default shared preferences with a single editor. Other code reads these
 * objects through the getters and stores the profile and client objects through the setters. Each
 * field stays null until onCreate or the matching setter has run.
 */
package com.dalvavik.always;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.multidex.MultiDex;

import com.dalvavik.always.model.Client4Android;
import com.dalvavik.always.model.ProfileData;
import com.onesignal.OneSignal;
import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;
import com.yandex.metrica.push.YandexMetricaPush;

public class App extends Application {

    @SuppressLint("StaticFieldLeak")
    static Context context;

    private SharedPreferences sharedPreferences;
    /**
     * One editor is created in onCreate and handed to every caller, so changes made from different
     * places collect in the same pending batch until one of them commits or applies it.
     */
    private SharedPreferences.Editor editor;
    private Client4Android client4Android;
    private ProfileData siteUser;

    public ProfileData getSiteUser() {
        return siteUser;
    }

    public void setSiteUser(ProfileData value) {
        this.siteUser = value;
    }

    public SharedPreferences.Editor getEditor() {
        return this.editor;
    }

    public SharedPreferences getSharedPreferences() {
        return this.sharedPreferences;
    }

    public void setEditor(SharedPreferences.Editor editor) {
        this.editor = editor;
    }

    public void setSharedPreferences(SharedPreferences value) {
        this.sharedPreferences = value;
    }

    public Client4Android getClient4Android() {
        return this.client4Android;
    }

    public void setClient4Android(Client4Android value) {
        this.client4Android = value;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs as soon as the base context is attached and before onCreate, so classes in
        // secondary dex files can be loaded by the startup code.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY").withLogs().build();
        YandexMetrica.activate(this, config);
        YandexMetrica.registerReferrerBroadcastReceivers(new SilentPushReceiver());
        YandexMetrica.enableActivityAutoTracking(this);
        YandexMetricaPush.init(getApplicationContext());
        //OneSignal Service
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sharedPreferences.edit();
    }

    public static Context getInstance() {
        return context;
    }
}
