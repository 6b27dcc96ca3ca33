/*
 * Holds two flags about a program install check, done and error, set and read through plain
 * accessors; both start false.
 */
package com.dalvavik.always.model;

/**
 * Outcome of checking whether a program was installed.
 */
public class CheckProgResult {
    private boolean done;
    private boolean error;

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }
}
