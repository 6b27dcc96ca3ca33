package com.dalvavik.always;

import android.webkit.WebView;

import org.junit.Test;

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
}
