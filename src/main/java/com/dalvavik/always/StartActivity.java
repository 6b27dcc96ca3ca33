/*
 * Decides at launch whether to show the login screen or go straight to HomeActivity. If the
 * "relogin" preference is true (it defaults to true when unset), LoginFragment is shown at once.
 * Otherwise a background thread checks the stored login with WebApi and hands the outcome back to
 * the main thread through the Handler. On success it opens HomeActivity and finishes. On failure
 * it shows LoginFragment. On an IOException it shows a Snackbar and finishes once that Snackbar is
 * dismissed. Exiting by back press needs two presses within TIME_INTERVAL.
 */
package com.dalvavik.always;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalvavik.always.model.WebApi;

import java.io.IOException;

public class StartActivity extends AppCompatActivity {

    /**
     * Time in milliseconds of the last back press that did not exit; it starts at 0, so the first
     * press never exits.
     */
    private long mBackPressed;
    /**
     * Double-press window in milliseconds.
     */
    private static final int TIME_INTERVAL = 2000;

    ImageView imageView;
    Handler handler;

    FirebaseAnalytics mFirebaseAnalytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        imageView = findViewById(R.id.imageView3);
        // Created on the main thread in onCreate, so everything posted to it runs on the UI
        // thread.
        handler = new Handler();

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        boolean isFirstStart = ((App) getApplication()).getSharedPreferences().getBoolean("relogin", true);

        if (isFirstStart) {
            imageView.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().replace(R.id.firstPlaceForFragment, new LoginFragment()).commit();
        } else {
            // is not first start so need to check
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        // This network call runs on the worker thread, so every view or fragment
                        // change after it goes through the handler.
                        boolean isLogin = WebApi.prepareData(getApplicationContext(), WebApi.getLoginData(getApplication().getApplicationContext()));
                        if (isLogin) {
                            // show main menu
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setVisibility(View.GONE);
                                    startActivity(new Intent(StartActivity.this, HomeActivity.class));
                                    finish();
                                }
                            });

                        } else {
                            relogin();
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        showNetworkError();
                    }
                }
            };

            new Thread(runnable).start();

        }
    }

    private void relogin() {
        Log.e("Debug", "relogin");
        handler.post(new Runnable() {
            @Override
            public void run() {
                imageView.setVisibility(View.GONE);
                // The user may have left the app while the login was checked; the login screen
                // is then shown on return.
                getSupportFragmentManager().beginTransaction().replace(R.id.firstPlaceForFragment, new LoginFragment()).commitAllowingStateLoss();
            }
        });
    }

    private void showNetworkError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Snackbar.make(findViewById(android.R.id.content), "No internet connection !", Snackbar.LENGTH_SHORT).addCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        // The activity finishes on any dismissal, whether by timeout or swipe.
                        finish();
                    }

                    @Override
                    public void onShown(Snackbar snackbar) {
                    }
                }).show();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // For example, a press at 10000 stores that time. A second press at 11500 passes, since
        // 12000 is greater than 11500, and the activity exits. A press at 12500 fails the check,
        // shows the prompt again and restarts the window.
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed();
            return;
        } else {
            Snackbar.make(findViewById(android.R.id.content), "Please click BACK again to exit!", Snackbar.LENGTH_SHORT).show();

        }

        mBackPressed = System.currentTimeMillis();
    }
}
