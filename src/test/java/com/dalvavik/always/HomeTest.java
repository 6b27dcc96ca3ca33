package com.dalvavik.always;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dalvavik.always.model.MessageEvent;
import com.dalvavik.always.model.ShowOrderMessage;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HomeTest extends AppHarness {

    @Test
    public void homeShowsDrawerTabsAndCoinsAndFollowsEvents() {
        HomeActivity home = signIn("anna", "anna-pass");
        for (String text : new String[]{"Profile", "Free coin", "Status", "Buy coin", "20.0"}) {
            waitForText(home, text);
        }
        click(home, R.id.arcView);
        for (String text : new String[]{"Home", "Rate us", "App info", "Feedback", "Log out"}) {
            waitForText(home, text);
        }
        drawer(home, "Home");

        MessageEvent event = new MessageEvent();
        event.setCount(42f);
        event.setShowAnim(true);
        event.setLocationInWindow(new int[]{10, 300});
        event.setWidth(40);
        ViewGroup window = (ViewGroup) home.getWindow().getDecorView();
        EventBus.getDefault().post(event);
        assertEquals("the coin flies in a layer over the window", 2, window.getChildCount());
        waitForText(home, "42.0");
        assertEquals(1, window.getChildCount());
        assertEquals(42f, app.getSharedPreferences().getFloat("coinCount", 0f), 0f);

        EventBus.getDefault().post(new ShowOrderMessage());
        ViewPager pager = home.findViewById(R.id.viewPagerHome);
        waitUntil("the status tab", () -> pager.getCurrentItem() == 2);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        HomeActivity home = signIn("anna", "anna-pass");
        home.onBackPressed();
        waitForText(home, "Please click BACK again to exit!");
        Thread.sleep(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
