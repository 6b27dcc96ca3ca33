/*
 * Builds the sign-in form and runs the sign-in through LoginViewModel. The button packs the typed
 * fields into a LoginData and starts the fetch. An observer on the view model's LiveData then
 * reacts to each LoginResult. On success it clears the "relogin" preference, starts HomeActivity
 * and finishes the host. Otherwise it shows a Snackbar whose text is picked from the result's
 * flags. The click handler and the observer share the one view model instance scoped to this
 * fragment.
 */
package com.dalvavik.always;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.dalvavik.always.model.LoginData;
import com.dalvavik.always.model.LoginResult;
import com.dalvavik.always.modelView.LoginViewModel;

/**
 * Sign-in screen that StartActivity shows: the site username and password go to LoginViewModel,
 * and a successful sign-in opens HomeActivity in place of the hosting activity.
 */
public class LoginFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        final LoginViewModel loginViewModel = ViewModelProviders.of(this).get(LoginViewModel.class);
        final EditText usernameView = view.findViewById(R.id.usernameView);
        final EditText passwordView = view.findViewById(R.id.passwordView);
        Button loginButton = view.findViewById(R.id.loginButton);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LoginData loginData = new LoginData();
                // Only the username is trimmed; the password is sent exactly as typed, so
                // surrounding spaces in it are kept.
                loginData.setUsername(usernameView.getText().toString().trim());
                loginData.setPassword(passwordView.getText().toString());
                loginData.setLoginByPass(true);
                loginViewModel.startFetching(loginData);
            }
        });

        // The fragment is the lifecycle owner, so callbacks stop when it is destroyed, and a value
        // the LiveData already holds is delivered again to a newly registered observer.
        loginViewModel.getUser().observe(this, new Observer<LoginResult>() {
            @Override
            public void onChanged(@Nullable LoginResult loginResult) {
                // A null result or a detached fragment, with no activity to start from or show on,
                // ends the callback with nothing done.
                if (loginResult == null || getActivity() == null) return;
                if (loginResult.isSuccessful()) {
                    App app = (App) getActivity().getApplication();
                    // Clearing "relogin" is staged on the shared editor and written by apply,
                    // which saves in the background.
                    app.getEditor().putBoolean("relogin", false);
                    app.getEditor().apply();
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                    // Finishing the host removes the sign-in screen, so Back from HomeActivity
                    // does not return here.
                    getActivity().finish();
                    return;
                }
                // All flags false means the site could not be reached.
                int message = R.string.bad_conn;
                // The checks run in this order, so when several flags are set the password message
                // wins, then unknown user, then expired login; for example, badLogin and badToken
                // both true gives unknown_user.
                if (loginResult.isBadPass()) {
                    message = R.string.wrong_password;
                } else if (loginResult.isBadLogin()) {
                    message = R.string.unknown_user;
                } else if (loginResult.isBadToken()) {
                    message = R.string.login_expired;
                }
                Snackbar.make(getActivity().findViewById(android.R.id.content), getString(message), Snackbar.LENGTH_SHORT).show();
            }
        });
        return view;
    }
}
