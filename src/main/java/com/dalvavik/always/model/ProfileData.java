/*
 * Immutable pair built by Client4Android.getProfile. The post list is kept as the same list object
 * it was given, and it is empty rather than null when the site returned no items.
 */
package com.dalvavik.always.model;

import com.dalvavik.always.model.requests.payload.FeedItem;
import com.dalvavik.always.model.requests.payload.User;

import java.util.List;

/**
 * The signed-in user's site profile and own posts.
 */
public class ProfileData {
    private final User user;
    private final List<FeedItem> allPosts;

    public ProfileData(User user, List<FeedItem> allPosts) {
        this.user = user;
        this.allPosts = allPosts;
    }

    public User getUser() {
        return user;
    }

    public List<FeedItem> getAllPosts() {
        return allPosts;
    }
}
