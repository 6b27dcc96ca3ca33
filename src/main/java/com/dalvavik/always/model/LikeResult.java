/*
 * Plain holder. value defaults to 0, the failed code, until it is set, and userInfo stays null
 * until it is set.
 */
package com.dalvavik.always.model;

/**
 * Outcome of liking a picture for a coin: value 1 counted, 0 failed, 2 limit reached; userInfo
 * holds the new balance when it counted.
 */
public class LikeResult {
    private int value;
    private UserInfo userInfo;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
