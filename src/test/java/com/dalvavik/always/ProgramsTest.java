/*
 * Drives the programs list that the home screen's getAddCoins2 button opens. Tapping the Notes row
 * opens its detail, and button12 checks the install; it pays 5 coins only once the test server has
 * recorded that install. The list must also survive the activity being recreated. A check that has
 * to sign in again must show an error when the server is down.
 */
package com.dalvavik.always;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProgramsTest extends AppHarness {

    private ProgramsListActivity openNotes(HomeActivity home) {
        click(home, R.id.getAddCoins2);
        ProgramsListActivity programs = (ProgramsListActivity) follow(home);
        row(programs.findViewById(R.id.recyclerView), R.id.nickView, "Notes").performClick();
        waitForText(programs, "Notes");
        return programs;
    }

    @Test
    public void aCheckedInstallEarnsFiveCoins() {
        HomeActivity home = signIn("anna", "anna-pass");
        ProgramsListActivity programs = openNotes(home);
        assertTrue(programs.findViewById(R.id.textView26).isShown());

        click(programs, R.id.button12);
        waitForText(programs, "The program is not installed yet");

        // Before this line the check must refuse; recording the install is what makes the second
        // click pay.
        server.recordInstall("anna", "Notes");
        click(programs, R.id.button12);
        waitForText(programs, "You got 5 coins");
        // 25.0 is the 20.0 shown after signing in plus the 5 coins.
        waitForText(home, "25.0");
        RecyclerView list = programs.findViewById(R.id.recyclerView);
        // The paid program leaves the list, so of its two rows only Weather remains.
        waitUntil("the list without Notes", () -> list.getAdapter().getItemCount() == 1);

        // Weather's chip must show textScrollView, button11 must hide it with GONE, and button9
        // must finish the screen.
        row(list, R.id.nickView, "Weather").findViewById(R.id.some_chip).performClick();
        assertTrue(programs.findViewById(R.id.textScrollView).isShown());
        click(programs, R.id.button11);
        assertEquals(View.GONE, programs.findViewById(R.id.textScrollView).getVisibility());
        click(programs, R.id.button9);
        assertTrue(programs.isFinishing());
    }

    @Test
    public void theListStaysWhenTheScreenTurns() {
        HomeActivity home = signIn("anna", "anna-pass");
        click(home, R.id.getAddCoins2);
        ProgramsListActivity programs = (ProgramsListActivity) follow(home);
        row(programs.findViewById(R.id.recyclerView), R.id.nickView, "Notes");
        programs = recreate(programs);
        row(programs.findViewById(R.id.recyclerView), R.id.nickView, "Notes");
    }

    @Test
    public void aCheckThatCannotSignInShowsTheError() {
        ProgramsListActivity programs = openNotes(signIn("anna", "anna-pass"));
        // As after the process was restarted: the signed-in user has to be loaded again.
        app.setSiteUser(null);
        stopServer();
        click(programs, R.id.button12);
        waitForText(programs, "An error happened, try again");
    }
}
