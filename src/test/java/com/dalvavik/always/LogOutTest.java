/*
 * Signs in, picks Log out in the drawer and confirms the dialog with its positive button. It then
 * checks that the home screen finishes, relogin is stored as true, the site user is cleared,
 * something is logged under the tag LoginManager, and the start screen shows the login fragment.
 */
package com.dalvavik.always;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LogOutTest extends AppHarness {

    @Test
    public void yesLogsOutAndShowsTheLoginAgain() {
        HomeActivity home = signIn("anna", "anna-pass");
        drawer(home, "Log out");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StartActivity start = (StartActivity) follow(home);

        assertTrue(home.isFinishing());
        assertTrue(app.getSharedPreferences().getBoolean("relogin", false));
        assertNull(app.getSiteUser());
        assertFalse(ShadowLog.getLogsForTag("LoginManager").isEmpty());
        assertTrue(start.getSupportFragmentManager().findFragmentById(R.id.firstPlaceForFragment) instanceof LoginFragment);
    }
}
