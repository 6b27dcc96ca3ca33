/*
 * Carries a reply's status text, set once at construction and returned unchanged by getStatus.
 */
package com.dalvavik.always.model.requests.payload;

/**
 * The site's answer to a request that only reports how it went: "ok" or "fail".
 */
public class StatusResult {
    private final String status;

    public StatusResult(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
