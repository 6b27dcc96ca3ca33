/*
 * Checks that the feedback screen's two buttons each offer a mail with its own subject, and that
 * no mail is offered if the screen is left before the address arrives.
 */
package com.dalvavik.always;

import android.content.Intent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends AppHarness {

    @Test
    public void eachButtonOffersAMailWithItsSubject() {
        HomeActivity home = signIn("anna", "anna-pass");
        drawer(home, "Feedback");
        click(home, R.id.button4);
        assertEquals("Problem report", mail(home).getStringExtra(Intent.EXTRA_SUBJECT));
        click(home, R.id.button5);
        assertEquals("Suggestion", mail(home).getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void leavingBeforeTheAddressArrivesOffersNoMail() throws InterruptedException {
        HomeActivity home = signIn("anna", "anna-pass");
        drawer(home, "Feedback");
        // The button is clicked without idling, so the reply is still pending when leave destroys
        // the activity.
        home.findViewById(R.id.button4).performClick();
        leave(home);
        assertNull(shadowOf(home).peekNextStartedActivity());
    }
}
