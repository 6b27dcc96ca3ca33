/*
 * Orders followers for a chosen post and checks what the app shows: the order and its status row,
 * the refusal when coins run short, the choice surviving a recreate, a post without pictures, and
 * the request to make a private account public first.
 */
package com.dalvavik.always;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BuyLikesTest extends AppHarness {

    static void choosePost(Activity home) {
        RecyclerView grid = home.findViewById(R.id.imageViewer);
        // Rows arrive from the network, so the test waits for them; the first row is then tapped
        // as the chosen post.
        waitUntil("the posts", () -> grid.getChildCount() > 0);
        grid.getChildAt(0).performClick();
    }

    static void confirmDialog() {
        // Presses the confirm button of the latest SweetAlert dialog, which must exist.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
    }

    @Test
    public void spendsCoinsOnAnOrderAndShowsItsStatus() {
        HomeActivity home = signIn("anna", "anna-pass");
        choosePost(home);
        click(home, R.id.followers10);
        waitForText(home, "The order is in progress");
        confirmDialog();
        // The balance of 20.0 less the 10 spent leaves 10.0; the app then turns to the status tab,
        // index 2, where the new order shows as 0 of 10.
        waitForText(home, "10.0");
        ViewPager pager = home.findViewById(R.id.viewPagerHome);
        waitUntil("the status tab", () -> pager.getCurrentItem() == 2);
        row(home.findViewById(R.id.recyclerView), R.id.statusView, "0 of 10");

        click(home, R.id.followers100);
        // With 10 coins left, the larger order is refused with a toast.
        waitUntil("the refusal", () -> "Not enough coins".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theChosenPostStaysChosenWhenTheScreenTurns() {
        HomeActivity home = signIn("anna", "anna-pass");
        choosePost(home);
        home = recreate(home);
        ImageView chosen = home.findViewById(R.id.imageForLikesView);
        // The recreated activity must show the chosen post's picture again rather than fall back
        // to the grid.
        waitUntil("the chosen post", () -> chosen.isShown() && chosen.getDrawable() != null);
        click(home, R.id.followers10);
        waitForText(home, "The order is in progress");
    }

    @Test
    public void aPostWithoutPicturesCannotBeChosen() {
        HomeActivity home = signIn("elena", "elena-pass");
        RecyclerView grid = home.findViewById(R.id.imageViewer);
        waitUntil("the posts", () -> grid.getChildCount() == 2);
        // The second of this account's two posts has no pictures, so tapping it keeps the grid and
        // no order buttons appear.
        grid.getChildAt(1).performClick();
        idle();
        assertTrue(grid.isShown());
        assertFalse(home.findViewById(R.id.followers5).isShown());
    }

    /** Clara's account is private, so buying likes for her post first asks to make it public. */
    private HomeActivity askToMakeClaraPublic() {
        HomeActivity home = signIn("clara", "clara-pass");
        choosePost(home);
        click(home, R.id.followers5);
        waitForText(home, "Make the account public?");
        return home;
    }

    @Test
    public void privateAccountIsMadePublicAndThePurchaseResumes() throws Exception {
        HomeActivity home = askToMakeClaraPublic();
        confirmDialog();
        waitForText(home, "The order is in progress");
        assertFalse(app.getClient4Android().getProfile().getUser().is_private());
    }

    @Test
    public void failingToMakeTheAccountPublicShowsTheError() {
        HomeActivity home = askToMakeClaraPublic();
        // Stopping the server before confirming makes the request to make the account public fail.
        stopServer();
        confirmDialog();
        waitForText(home, "Something went wrong");
    }
}
