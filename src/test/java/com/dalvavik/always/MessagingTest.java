/*
 * Opens the user list with the home screen's getAddCoins button and taps a row's chip to message
 * that user. Success must show a one-coin message, drop elena's row so two rows remain, and change
 * the home text to 21.0. With the server stopped, an error message shows instead.
 */
package com.dalvavik.always;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;

public class MessagingTest extends AppHarness {

    private SendMessageActivity openList(HomeActivity home) {
        click(home, R.id.getAddCoins);
        return (SendMessageActivity) follow(home);
    }

    @Test
    public void messagingAListedUserEarnsACoinAndDropsThemFromTheList() {
        HomeActivity home = signIn("anna", "anna-pass");
        SendMessageActivity send = openList(home);
        RecyclerView list = send.findViewById(R.id.recyclerView);
        row(list, R.id.nickView, "elena").findViewById(R.id.some_chip).performClick();
        waitForText(send, "You got 1 coin");
        waitUntil("the list without elena", () -> list.getAdapter().getItemCount() == 2);
        // 21.0 is one more than the 20.0 shown after signing in, as LoginTest checks.
        waitForText(home, "21.0");
    }

    @Test
    public void aFailedMessageShowsTheError() {
        SendMessageActivity send = openList(signIn("anna", "anna-pass"));
        RecyclerView list = send.findViewById(R.id.recyclerView);
        stopServer();
        row(list, R.id.nickView, "boris").findViewById(R.id.some_chip).performClick();
        waitForText(send, "An error happened, try again");
    }
}
