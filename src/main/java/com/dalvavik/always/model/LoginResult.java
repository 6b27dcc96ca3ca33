/*
 * Four independent flags, all false on construction, so a result that nobody set reads as
 * unreachable. Nothing stops several flags from being true at once; LoginFragment checks badPass,
 * then badLogin, then badToken.
 */
package com.dalvavik.always.model;

/**
 * Outcome of a sign-in. All flags false means the site could not be reached.
 */
public class LoginResult {
    private boolean successful;
    private boolean badPass;
    private boolean badLogin;
    private boolean badToken;

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public boolean isBadPass() {
        return badPass;
    }

    public void setBadPass(boolean badPass) {
        this.badPass = badPass;
    }

    public boolean isBadLogin() {
        return badLogin;
    }

    public void setBadLogin(boolean badLogin) {
        this.badLogin = badLogin;
    }

    public boolean isBadToken() {
        return badToken;
    }

    public void setBadToken(boolean badToken) {
        this.badToken = badToken;
    }
}
