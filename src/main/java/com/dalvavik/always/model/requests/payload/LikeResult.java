/*
 * Passes the status text on to StatusResult and adds no fields of its own.
 */
package com.dalvavik.always.model.requests.payload;

/**
 * The site's answer to a like.
 */
public class LikeResult extends StatusResult {

    public LikeResult(String status) {
        super(status);
    }
}
