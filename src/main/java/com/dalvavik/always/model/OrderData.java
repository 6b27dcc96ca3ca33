/*
 * Immutable row for the order list, built by WebApi.getOrderData from one server JSON object.
 * userTime is already a formatted local date-and-time string, not a timestamp. done, count and
 * percent are copied as the server sent them, and missing keys arrive as 0 or empty strings.
 */
package com.dalvavik.always.model;

/**
 * One order of likes and its progress; status 1 means done.
 */
public class OrderData {
    private final String imgUrl;
    private final String userTime;
    private final String username;
    private final int done;
    private final int count;
    private final int percent;
    private final int status;

    public OrderData(String imgUrl, String userTime, String username, int done, int count, int percent, int status) {
        this.imgUrl = imgUrl;
        this.userTime = userTime;
        this.username = username;
        this.done = done;
        this.count = count;
        this.percent = percent;
        this.status = status;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getUserTime() {
        return userTime;
    }

    public String getUsername() {
        return username;
    }

    public int getDone() {
        return done;
    }

    public int getCount() {
        return count;
    }

    public int getPercent() {
        return percent;
    }

    public int getStatus() {
        return status;
    }
}
