/*
 * Immutable wrapper around one integer balance, built by WebApi from coin server answers.
 */
package com.dalvavik.always.model;

/**
 * The user's account on the coin server; the score is the coin balance.
 */
public class UserInfo {
    private final int score;

    public UserInfo(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }
}
