package com.dalvavik.always;

import android.support.v4.app.Fragment;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.dalvavik.always.model.PictureToLike;
import com.dalvavik.always.model.WebApi;
import com.dalvavik.always.modelView.FreeCoinViewModel;

import android.arch.lifecycle.ViewModelProviders;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertTrue;

public class FreeCoinTest extends AppHarness {

    @Test
    public void likingOthersPicturesEarnsCoinsUntilNoneAreLeft() {
        HomeActivity home = signIn("anna", "anna-pass");
        tab(home, 1);
        View like = home.findViewById(R.id.button3);
        ImageView picture = home.findViewById(R.id.userAvatarView);
        waitUntil("a picture to like", () -> like.isShown() && picture.getDrawable() != null);

        Drawable first = picture.getDrawable();
        click(home, R.id.button3);
        waitForText(home, "21.0");
        assertTrue(ShadowLog.getLogsForTag("AppsFlyer").get(0).msg.startsWith("levelup"));
        waitUntil("the next picture", () -> picture.getDrawable() != null && picture.getDrawable() != first);
        click(home, R.id.button3);
        waitForText(home, "22.0");
        waitForText(home, "Nobody to like right now, pull to refresh");

        PictureToLike elenasPost = new PictureToLike();
        elenasPost.setMediaId("9501_105");
        WebApi.buyLikes("elena", elenasPost, 3);
        pullToRefresh(home.findViewById(R.id.updateList));
        waitUntil("elena's new order", () -> like.isShown() && picture.getDrawable() != null);
        Drawable last = picture.getDrawable();
        click(home, R.id.next_btn);
        waitUntil("the list to refill at its end", () -> picture.getDrawable() != null && picture.getDrawable() != last);
    }

    @Test
    public void aPostLinkIsLikedOnTheSite() {
        HomeActivity home = signIn("anna", "anna-pass");
        tab(home, 1);
        Fragment page = null;
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FreeCoinFragment) page = fragment;
        }
        FreeCoinViewModel viewModel = ViewModelProviders.of(page).get(FreeCoinViewModel.class);

        viewModel.likePostByLink("https://site.example/p/BorisCar/");
        waitUntil("boris's post liked", () -> WebApi.getFreeCoinPersonList(app.getClient4Android(), null, app).size() == 1);
        viewModel.likePost("site.example/p/DmitriBridge");
        waitUntil("dmitri's post liked", () -> WebApi.getFreeCoinPersonList(app.getClient4Android(), null, app).isEmpty());
    }
}
