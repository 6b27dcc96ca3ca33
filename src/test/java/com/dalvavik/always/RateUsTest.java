/*
 * Checks the drawer's Rate us screen. Ratings of 4 and 5 open the store page, while 3 and 2 turn
 * the typed text into a mail intent with a fixed subject, and button7 brings back the main
 * fragment. It also checks that leaving before the mail address arrives starts nothing, and that
 * the store page opens over https when no market app is present.
 */
package com.dalvavik.always;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v7.widget.AppCompatRatingBar;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RateUsTest extends AppHarness {

    @Test
    public void highRatingsOpenTheStoreAndLowOnesTheForm() {
        HomeActivity home = signIn("anna", "anna-pass");
        drawer(home, "Rate us");
        AppCompatRatingBar ratingBar = home.findViewById(R.id.ratingBar);
        ratingBar.setRating(4);
        click(home, R.id.rateInPlay);
        // The market: scheme is tried first; the last test in this file shows the https page as
        // the fallback.
        assertEquals("market://details?id=com.dalvavik.always", started(home).getDataString());

        ratingBar.setRating(3);
        type(home, R.id.editText5, "More colours, please");
        click(home, R.id.button6);
        Intent mail = mail(home);
        assertEquals("Something needs to change", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("More colours, please", mail.getStringExtra(Intent.EXTRA_TEXT));

        click(home, R.id.button7);
        assertTrue(home.findViewById(R.id.mainFragmentPlace).isShown());
    }

    @Test
    public void leavingBeforeTheAddressArrivesOffersNoMail() throws InterruptedException {
        HomeActivity home = signIn("anna", "anna-pass");
        drawer(home, "Rate us");
        ((AppCompatRatingBar) home.findViewById(R.id.ratingBar)).setRating(2);
        home.findViewById(R.id.button6).performClick();
        // The screen is left while the mail address is still pending, so no activity may start
        // afterwards.
        leave(home);
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void withoutAStoreTheStorePageOpensOnTheWeb() {
        String page = "https://play.google.com/store/apps/details?id=com.dalvavik.always";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the https page resolves, to a made-up browser. checkActivities(true) makes starting
        // an intent that nothing resolves, such as the market: one, fail, so the app must fall
        // back to the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        shadowOf(app).checkActivities(true);

        HomeActivity home = signIn("anna", "anna-pass");
        drawer(home, "Rate us");
        ((AppCompatRatingBar) home.findViewById(R.id.ratingBar)).setRating(5);
        click(home, R.id.rateInPlay);
        assertEquals(page, started(home).getDataString());
    }
}
