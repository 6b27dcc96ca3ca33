package com.dalvavik.always;

import android.support.v4.app.Fragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class StartRoutingTest extends AppHarness {

    private static Fragment shown(StartActivity start) {
        return start.getSupportFragmentManager().findFragmentById(R.id.firstPlaceForFragment);
    }

    @Test
    public void firstStartShowsLogin() {
        StartActivity start = launchApp();
        assertTrue(shown(start) instanceof LoginFragment);
    }

    @Test
    public void storedLoginThatTheSiteAcceptsOpensHome() {
        signIn("anna", "anna-pass");
        StartActivity start = launchApp();
        assertTrue(follow(start) instanceof HomeActivity);
        assertTrue(start.isFinishing());
    }

    @Test
    public void storedLoginThatTheSiteRefusesShowsLogin() {
        app.getEditor().putBoolean("relogin", false)
                .putString("login", "{\"username\":\"anna\",\"password\":\"changed\",\"loginByPass\":true}").apply();
        StartActivity start = launchApp();
        waitUntil("the login screen", () -> shown(start) instanceof LoginFragment);
    }

    @Test
    public void noConnectionShowsItsSnackbarAndFinishes() {
        signIn("anna", "anna-pass");
        stopServer();
        StartActivity start = launchApp();
        waitForText(start, "No internet connection !");
        waitUntil("the start screen to finish", start::isFinishing);
    }
}
