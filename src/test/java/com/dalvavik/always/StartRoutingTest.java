/*
 * Checks where the start screen leads. A first start shows the login fragment. A stored login that
 * the site accepts opens HomeActivity and finishes the start screen. A refused login brings back
 * the login fragment, even when the refusal arrives while the screen is stopped. With the server
 * down, a no-connection snackbar shows and the screen finishes.
 */
package com.dalvavik.always;

import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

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

    private void storeRefusedLogin() {
        // Writes a stored login by hand, as JSON with a password other than the anna-pass that
        // signIn uses. relogin is set to false so that the start screen tries this login.
        app.getEditor().putBoolean("relogin", false)
                .putString("login", "{\"username\":\"anna\",\"password\":\"changed\",\"loginByPass\":true}").apply();
    }

    @Test
    public void storedLoginThatTheSiteRefusesShowsLogin() {
        storeRefusedLogin();
        StartActivity start = launchApp();
        waitUntil("the login screen", () -> shown(start) instanceof LoginFragment);
    }

    @Test
    public void loginRefusedWhileTheAppIsAwayShowsOnReturn() {
        storeRefusedLogin();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Left at once, before the stored login has been checked.
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class, launcher)
                .create().start().resume().pause().stop();
        StartActivity start = controller.get();
        // The refusal is handled while the screen is stopped, and the login fragment must still be
        // in place and show Log in once the screen returns.
        waitUntil("the login screen", () -> shown(start) instanceof LoginFragment);
        controller.start().resume().visible();
        waitForText(start, "Log in");
        controller.pause().stop().destroy();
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
