/*
 * Base for the app's end-to-end tests under Robolectric. Each test gets a fresh view model factory
 * and image loader, plus a server on the port of server_url. Activities opened through start are
 * kept in a static list so the static helpers can find their controllers, and all of them are
 * destroyed after the test. The helpers advance the main looper themselves, so tests read as user
 * steps and use waitUntil for anything that arrives from the network.
 */
package com.dalvavik.always;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as a user does: from its launcher, against the stand-in server, through its screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected App app;
    protected StandInServer server;
    /**
     * Static so the static helpers can reach it; stopAll empties it after every test.
     */
    private static final List<ActivityController<?>> activities = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        // The view model factory keeps the first test's application in a static field.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        // With the field cleared, the next request for the factory builds one around this test's
        // application.
        factory.set(null, null);
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A fresh image loader each test: Robolectric empties every looper's queue after a test,
        // which can leave the old loader waiting forever on a picture that was still loading.
        Field picasso = Picasso.class.getDeclaredField("singleton");
        picasso.setAccessible(true);
        picasso.set(null, null);
        // Listens on the port in server_url, the address the app itself calls.
        server = StandInServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
    }

    @After
    public void stopAll() {
        // Destroys the newest activity first and skips activities already destroyed, such as those
        // passed to leave.
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = activities.get(i);
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        activities.clear();
        stopServer();
    }

    protected void stopServer() {
        // Can be called twice, because a test may stop the server itself before stopAll runs.
        if (server != null) server.stop();
        server = null;
    }

    /** Starts the app from its launcher intent. */
    protected StartActivity launchApp() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return (StartActivity) start(launcher);
    }

    protected Activity start(Intent intent) {
        try {
            // The intent must name its component explicitly, because the class is loaded from that
            // name; setup then runs create, start and resume and makes the window visible.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The controller that runs this activity's lifecycle. */
    protected static ActivityController<?> controller(Activity activity) {
        for (ActivityController<?> controller : activities) {
            // Activities are matched by identity; after recreate the controller holds the new
            // instance, so the old one is no longer found.
            if (controller.get() == activity) return controller;
        }
        throw new AssertionError("not started here: " + activity);
    }

    /** Recreates the activity, as turning the screen does, and returns the new one. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T recreate(T activity) {
        ActivityController<?> controller = controller(activity).recreate();
        idle();
        return (T) controller.get();
    }

    /** Leaves the activity for good, then lets the app's work in the background end. */
    protected static void leave(Activity activity) throws InterruptedException {
        controller(activity).pause().stop().destroy();
        // Half a second of real time lets background threads finish, then idle runs what they
        // posted to the main looper.
        Thread.sleep(500);
        idle();
    }

    /** The intent of the next activity that the app starts, once it has started one. */
    protected static Intent started(Activity from) {
        waitUntil("an activity to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        // peek only looks, while get takes the intent off the queue, so each started activity is
        // returned once.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Opens the activity that the app starts next. */
    protected Activity follow(Activity from) {
        return start(started(from));
    }

    /** The mail that the app offers to send next, through a chooser. */
    protected static Intent mail(Activity from) {
        Intent chooser = started(from);
        // The mail comes wrapped in a chooser; the inner intent must be a mailto with the support
        // address as its only recipient.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"support@always.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        return mail;
    }

    /** Signs in on the login screen of a first start and opens the home screen. */
    protected HomeActivity signIn(String username, String password) {
        // Robolectric gives every test fresh app data, so the launcher shows the login form.
        StartActivity start = launchApp();
        type(start, R.id.usernameView, username);
        type(start, R.id.passwordView, password);
        click(start, R.id.loginButton);
        return (HomeActivity) follow(start);
    }

    /** Taps the drawer item with this label. */
    protected static void drawer(Activity home, String label) {
        ViewGroup navView = home.findViewById(R.id.navView);
        for (int i = 0; i < navView.getChildCount(); i++) {
            // Every child of navView is cast to TextView, so the drawer items must all be
            // TextViews directly under it.
            TextView item = (TextView) navView.getChildAt(i);
            if (item.getText().toString().equals(label)) {
                item.performClick();
                idle();
                return;
            }
        }
        fail("no drawer item " + label);
    }

    /** Taps the home screen's tab at this index. */
    protected static void tab(Activity home, int index) {
        ViewGroup tabLayout = (ViewGroup) ((ViewGroup) home.findViewById(R.id.playTabLayout)).getChildAt(0);
        // The tab strip lies three levels down inside the PlayTabLayout; index is the child
        // position in that strip.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) tabLayout.getChildAt(0)).getChildAt(0);
        tabs.getChildAt(index).performClick();
        idle();
    }

    /**
     * Does what the layout does when a pull is let go: calls its refresh listener. (Under
     * Robolectric the spinner's view animation, which ends in that call, never runs.)
     */
    protected static void pullToRefresh(SwipeRefreshLayout layout) {
        try {
            // The layout must already have a refresh listener set when this is called.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown row of the list that has this text in its view textId, once there is one. */
    protected static View row(RecyclerView list, int textId, String text) {
        // A one-element array lets the lambda hand the row back; only the rows attached right now
        // are searched, and a later match replaces an earlier one.
        View[] found = new View[1];
        waitUntil("a row " + text, () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView textView = list.getChildAt(i).findViewById(textId);
                if (textView != null && text.equals(textView.getText().toString())) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        // Idling first runs pending layout and posted work so the view is ready; idling afterwards
        // runs what the click posted.
        idle();
        view.performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper until the condition holds, for at least 10 s of real time. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 1000; i++) {
            // Each round advances virtual time by 20 ms and sleeps 10 ms of real time, so 1000
            // rounds cover at least 20 s of virtual time and 10 s of real time before the wait
            // fails.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Draw a frame, as a device does, so that scrolling views such as the drawer move on.
            for (ActivityController<?> controller : activities) {
                // Draws every live activity's window into one 1x1 canvas and skips destroyed ones.
                if (!controller.get().isDestroyed()) controller.get().getWindow().getDecorView().draw(canvas);
            }
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Whether a shown view of the activity, or of its latest dialog, has exactly this text. */
    protected static boolean shows(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog is checked too, but only while it is still showing, so text in a
        // dismissed dialog does not count.
        return shows(activity.getWindow().getDecorView(), text)
                || dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
        // A hidden view hides its whole subtree, and a match needs the full text, not part of it.
        if (!view.isShown()) return false;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    protected static void waitForText(Activity activity, String text) {
        waitUntil("\"" + text + "\" to show", () -> shows(activity, text));
    }
}
