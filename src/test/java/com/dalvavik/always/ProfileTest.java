/*
 * Checks the signed-in profile on the home screen: the name and the counts 120 and 80 appear, the
 * picture gets a drawable, and the posts grid has 3 columns and 4 items. Pulling to refresh must
 * reload the profile. With the server stopped, a refresh shows an error snackbar instead.
 */
package com.dalvavik.always;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class ProfileTest extends AppHarness {

    @Test
    public void showsTheSignedInUserAndReloadsOnPull() {
        HomeActivity home = signIn("anna", "anna-pass");
        for (String text : new String[]{"anna", "120", "80"}) waitForText(home, text);
        ImageView picture = home.findViewById(R.id.imageView);
        waitUntil("the profile picture", () -> picture.getDrawable() != null);
        RecyclerView grid = home.findViewById(R.id.imageViewer);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        waitUntil("the 4 posts", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 4);

        // Kept so that the reload is detected by a new adapter object rather than by its contents.
        RecyclerView.Adapter<?> loaded = grid.getAdapter();
        pullToRefresh(home.findViewById(R.id.swipe_container));
        waitUntil("the profile to load again", () -> grid.getAdapter() != loaded);
    }

    @Test
    public void failedLoadShowsItsSnackbar() {
        HomeActivity home = signIn("anna", "anna-pass");
        waitForText(home, "anna");
        stopServer();
        pullToRefresh(home.findViewById(R.id.swipe_container));
        waitForText(home, "Can't load the profile");
    }
}
