/*
 * Signs the user in on a background thread and posts a LoginResult describing the outcome.
 * isRunning lets only one attempt run at a time. A failed password login asks the server whether
 * the username exists, to tell a bad password from a bad login, and a failure of any other login
 * type is reported as a bad token.
 */
package com.dalvavik.always.modelView;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.support.annotation.NonNull;

import com.dalvavik.always.model.LoginData;
import com.dalvavik.always.model.LoginResult;
import com.dalvavik.always.model.WebApi;

import java.io.IOException;

public class LoginViewModel extends AndroidViewModel {

    private MutableLiveData<LoginResult> user = new MutableLiveData<>();
    /**
     * A plain boolean read and written on different threads. It is reset after every failed
     * attempt but not after a success, so once sign-in succeeds, later calls return at once.
     */
    private boolean isRunning = false;

    public LoginViewModel(@NonNull Application application) {
        super(application);
    }

    public boolean isRunning(){
        return isRunning;
    }

    public void startFetching(LoginData loginData){
        tryToSignIn(loginData);
    }

    public MutableLiveData<LoginResult> getUser(){
        return user;
    }

    private void tryToSignIn(final LoginData loginData){
        if (isRunning) return;
        isRunning =true;

        Runnable task = new Runnable() {
            @Override
            public void run() {
                LoginResult loginResult = new LoginResult();
                try {
                    // prepareData does the actual sign-in, and true means success. The branches
                    // below only classify the failure.
                    if (WebApi.prepareData( getApplication(), loginData)){
                        loginResult.setSuccessful(true);
                        user.postValue(loginResult);
                    } else if (loginData.isLoginByPass()){
                        loginResult.setSuccessful(false);
                        // For example, res 1 means the user exists, so the password was wrong. Any
                        // other value except -1 marks the login as bad, and -1 leaves both flags
                        // unset.
                        int res = WebApi.isUserValid(loginData.getUsername());

                        if (res != -1) {
                            if (res == 1) {
                                loginResult.setBadPass(true);
                                loginResult.setBadLogin(false);
                            } else {
                                loginResult.setBadLogin(true);
                                loginResult.setBadPass(false);
                            }
                        }

                        user.postValue(loginResult);
                        isRunning = false;
                    } else {
                        loginResult.setBadLogin(false);
                        loginResult.setBadPass(false);
                        loginResult.setSuccessful(false);
                        loginResult.setBadToken(true);
                        user.postValue(loginResult);
                        isRunning = false;
                    }
                } catch (IOException e) {
                    // A network failure is reported as unsuccessful with every specific flag
                    // false, so the view cannot blame the password or the login.
                    e.printStackTrace();
                    loginResult.setSuccessful(false);
                    loginResult.setBadPass(false);
                    loginResult.setBadLogin(false);
                    user.postValue(loginResult);
                    isRunning = false;
                }
            }
        };

        new Thread(task).start();
    }
}
