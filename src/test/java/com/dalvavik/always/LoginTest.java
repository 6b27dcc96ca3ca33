package com.dalvavik.always;

import com.dalvavik.always.model.WebApi;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

public class LoginTest extends AppHarness {

    @Test
    public void rightPasswordStoresLoginAndOpensHome() {
        HomeActivity home = signIn("anna", "anna-pass");
        assertFalse(app.getSharedPreferences().getBoolean("relogin", true));
        assertNotNull(WebApi.getLoginData(app));
        waitForText(home, "20.0");
    }
}
