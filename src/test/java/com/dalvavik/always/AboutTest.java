/*
 * Checks the app info screen reached from the drawer: its version text, its privacy link opening a
 * web screen, and that drawer listeners do not pile up as screens change.
 */
package com.dalvavik.always;

import android.support.v4.widget.DrawerLayout;
import android.webkit.WebView;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class AboutTest extends AppHarness {

    @Test
    public void showsVersionAndOpensPrivacyPolicy() {
        HomeActivity home = signIn("anna", "anna-pass");
        drawer(home, "App info");
        waitForText(home, "Version 1.0");

        click(home, R.id.button4);
        WebViewActivity web = (WebViewActivity) follow(home);
        waitForText(web, "Privacy policy");
        assertEquals("https://app-site.example/privacy-policy.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void screensLeftBehindStopListeningToTheDrawer() throws Exception {
        HomeActivity home = signIn("anna", "anna-pass");
        // Reads DrawerLayout's private listener list by reflection to count the registered
        // listeners.
        Field listeners = DrawerLayout.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        Object drawerLayout = home.findViewById(R.id.drawerLayout);
        drawer(home, "App info");
        int withAbout = ((List<?>) listeners.get(drawerLayout)).size();
        for (String item : new String[]{"Feedback", "Rate us", "App info"}) drawer(home, item);
        // After three more screens, ending back at app info, the count must match the count from
        // when app info was first shown, so each screen that was left removed its listener.
        assertEquals(withAbout, ((List<?>) listeners.get(drawerLayout)).size());
    }
}
