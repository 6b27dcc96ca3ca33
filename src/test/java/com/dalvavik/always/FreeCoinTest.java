/*
 * Exercises the free coin tab, where liking other accounts' pictures earns coins. openFreeCoinTab
 * reaches the tab's FreeCoinViewModel, and nextPicture waits for the picture it exposes to change.
 * The tests then follow the balance, the messages and the site's list of posts to like.
 */
package com.dalvavik.always;

import android.arch.lifecycle.ViewModelProviders;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;

import com.dalvavik.always.model.PictureToLike;
import com.dalvavik.always.model.WebApi;
import com.dalvavik.always.modelView.FreeCoinViewModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FreeCoinTest extends AppHarness {

    private static FreeCoinViewModel openFreeCoinTab(HomeActivity home) {
        tab(home, 1);
        Fragment homeFragment = home.getSupportFragmentManager().findFragmentById(R.id.mainFragmentPlace);
        for (Fragment fragment : homeFragment.getChildFragmentManager().getFragments()) {
            // ViewModelProviders.of with the fragment as owner returns the view model that the
            // fragment already uses.
            if (fragment instanceof FreeCoinFragment) return ViewModelProviders.of(fragment).get(FreeCoinViewModel.class);
        }
        throw new AssertionError("no free coin tab");
    }

    /** The picture shown once it is another than before. */
    private static PictureToLike nextPicture(FreeCoinViewModel viewModel, PictureToLike before) {
        // Pictures are compared by identity, so a new object counts even if its content is equal;
        // with null it waits for the first picture.
        waitUntil("another picture", () -> viewModel.getPicture().getValue() != before);
        return viewModel.getPicture().getValue();
    }

    @Test
    public void likingOthersPicturesEarnsCoinsUntilNoneAreLeft() {
        HomeActivity home = signIn("anna", "anna-pass");
        FreeCoinViewModel viewModel = openFreeCoinTab(home);
        View like = home.findViewById(R.id.button3);
        PictureToLike shown = nextPicture(viewModel, null);
        assertEquals("boris", shown.getUsername());
        assertTrue(like.isShown());

        click(home, R.id.button3);
        // Each like adds one coin: 20.0 becomes 21.0 here and 22.0 after the second like, when
        // nobody is left.
        waitForText(home, "21.0");
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").get(0).msg.startsWith("levelup"));
        shown = nextPicture(viewModel, shown);
        assertEquals("dmitri", shown.getUsername());

        click(home, R.id.button3);
        waitForText(home, "22.0");
        waitForText(home, "Nobody to like right now, pull to refresh");

        PictureToLike elenasPost = new PictureToLike();
        elenasPost.setMediaId("9501_105");
        // Buying likes for another account's post puts that post on the list again, so a pull to
        // refresh brings a picture back.
        WebApi.buyLikes("elena", elenasPost, 3);
        pullToRefresh(home.findViewById(R.id.updateList));
        shown = nextPicture(viewModel, viewModel.getPicture().getValue());
        assertEquals("elena", shown.getUsername());
        assertTrue(like.isShown());
        click(home, R.id.next_btn);
        assertEquals("at the end, Next refills the list", "elena", nextPicture(viewModel, shown).getUsername());
    }

    @Test
    public void aLikeThatTheSiteRefusesShowsThatItDidNotCount() throws Exception {
        HomeActivity home = signIn("anna", "anna-pass");
        nextPicture(openFreeCoinTab(home), null);
        // The site restarts and has forgotten the session, so it refuses the like.
        stopServer();
        server = StandInServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
        click(home, R.id.button3);
        waitForText(home, "The like did not count");
    }

    @Test
    public void aPostLinkIsLikedOnTheSite() {
        FreeCoinViewModel viewModel = openFreeCoinTab(signIn("anna", "anna-pass"));
        viewModel.likePostByLink("https://site.example/p/BorisCar/");
        // The site's list of posts to like shrinks by one for each liked post, from two to one to
        // none; the second call passes a link without a scheme.
        waitUntil("boris's post liked", () -> WebApi.getFreeCoinPersonList(app.getClient4Android(), null, app).size() == 1);
        viewModel.likePost("site.example/p/DmitriBridge");
        waitUntil("dmitri's post liked", () -> WebApi.getFreeCoinPersonList(app.getClient4Android(), null, app).isEmpty());
    }
}
