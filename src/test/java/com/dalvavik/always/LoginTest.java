/*
 * Covers the login screen. A right password must store relogin as false, leave login data readable
 * through WebApi and show the text 20.0 on the home screen. A wrong password, an unknown user and
 * a stopped server must each show their own message.
 */
package com.dalvavik.always;

import com.dalvavik.always.model.WebApi;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class LoginTest extends AppHarness {

    @Test
    public void rightPasswordStoresLoginAndOpensHome() {
        HomeActivity home = signIn("anna", "anna-pass");
        // The default is true, so this check passes only when relogin was stored as false.
        assertFalse(app.getSharedPreferences().getBoolean("relogin", true));
        assertNotNull(WebApi.getLoginData(app));
        waitForText(home, "20.0");
    }

    @Test
    public void eachRefusalShowsItsOwnMessage() {
        StartActivity start = launchApp();
        type(start, R.id.usernameView, "anna");
        type(start, R.id.passwordView, "wrong");
        click(start, R.id.loginButton);
        waitForText(start, "Wrong password");

        type(start, R.id.usernameView, "nobody");
        click(start, R.id.loginButton);
        waitForText(start, "No such user");

        stopServer();
        click(start, R.id.loginButton);
        waitForText(start, "No connection to the server");
    }
}
