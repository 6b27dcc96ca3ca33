package com.dalvavik.always;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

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
    private final List<ActivityController<?>> activities = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        app = (App) RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = StandInServer.start(Uri.parse(app.getString(R.string.server_url)).getPort());
    }

    @After
    public void stopAll() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = activities.get(i);
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        stopServer();
    }

    protected void stopServer() {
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
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            activities.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the activity that the app started last, once it has started one. */
    protected Activity follow(Activity from) {
        waitUntil("an activity to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Signs in on the login screen of a first start and opens the home screen. */
    protected HomeActivity signIn(String username, String password) {
        StartActivity start = launchApp();
        type(start, R.id.usernameView, username);
        type(start, R.id.passwordView, password);
        click(start, R.id.loginButton);
        return (HomeActivity) follow(start);
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        idle();
        view.performClick();
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper until the condition holds, for at least 10 s of real time. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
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
        return shows(activity.getWindow().getDecorView(), text)
                || dialog != null && dialog.isShowing() && shows(dialog.getWindow().getDecorView(), text);
    }

    private static boolean shows(View view, String text) {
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
