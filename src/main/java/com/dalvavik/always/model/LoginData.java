/*
 * Mutable holder filled field by field. WebApi stores all three fields as JSON text, and
 * prepareData(Context, String) reads them back by the same keys.
 */
package com.dalvavik.always.model;

/**
 * What the user signs in with: a username and a password (loginByPass), as LoginFragment takes
 * them and WebApi stores them.
 */
public class LoginData {
    private String username;
    private String password;
    private boolean loginByPass;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public boolean isLoginByPass() {
        return loginByPass;
    }

    public void setLoginByPass(boolean loginByPass) {
        this.loginByPass = loginByPass;
    }
}
