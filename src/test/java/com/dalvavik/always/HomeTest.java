/*
 * Checks the home screen as a whole: the drawer labels, tabs and balance, the tab tint, the drawer
 * button's two roles, the coin animation driven by EventBus events, the switch to the status tab,
 * and the two-press exit.
 */
package com.dalvavik.always;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.ViewGroup;

import com.dalvavik.always.model.MessageEvent;
import com.dalvavik.always.model.ShowOrderMessage;

import io.armcha.playtablayout.core.PlayTabLayout;
import io.armcha.playtablayout.core.TouchableTabLayout;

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
        tab(home, 1);
        ViewPager pager = home.findViewById(R.id.viewPagerHome);
        assertEquals(1, pager.getCurrentItem());
        TouchableTabLayout tabs = ((PlayTabLayout) home.findViewById(R.id.playTabLayout)).getTabLayout();
        // PorterDuffColorFilter compares color and mode, so this checks that the chosen tab's icon
        // is tinted white with SRC_IN.
        assertEquals(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN), tabs.getTabAt(1).getIcon().getColorFilter());

        click(home, R.id.arcView);
        for (String text : new String[]{"Home", "Rate us", "App info", "Feedback", "Log out"}) {
            waitForText(home, text);
        }
        DrawerLayout drawerLayout = home.findViewById(R.id.drawerLayout);
        waitUntil("the drawer to open", () -> drawerLayout.isDrawerOpen(Gravity.START));
        // A second tap on arcView while the drawer is open brings up the exit prompt.
        click(home, R.id.arcView);
        waitForText(home, "Please click BACK again to exit!");
        drawer(home, "Home");

        MessageEvent event = new MessageEvent();
        event.setCount(42f);
        event.setShowAnim(true);
        event.setLocationInWindow(new int[]{10, 300});
        event.setWidth(40);
        ViewGroup window = (ViewGroup) home.getWindow().getDecorView();
        EventBus.getDefault().post(event);
        // During the flight the decor view holds a second child; once 42.0 shows, that child is
        // gone and the count is saved under coinCount.
        assertEquals("the coin flies in a layer over the window", 2, window.getChildCount());
        waitForText(home, "42.0");
        assertEquals(1, window.getChildCount());
        assertEquals(42f, app.getSharedPreferences().getFloat("coinCount", 0f), 0f);

        EventBus.getDefault().post(new ShowOrderMessage());
        // ShowOrderMessage turns the pager to the status tab, index 2.
        waitUntil("the status tab", () -> pager.getCurrentItem() == 2);
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        HomeActivity home = signIn("anna", "anna-pass");
        home.onBackPressed();
        waitForText(home, "Please click BACK again to exit!");
        // More than two seconds pass, so the next press counts as a first press again and only a
        // further press finishes the activity.
        Thread.sleep(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
