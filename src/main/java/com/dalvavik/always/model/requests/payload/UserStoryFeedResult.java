/*
 * Carries one story feed result as three public parts that may each be null: a broadcast, a reel
 * and a post-live item. Callers can set and read them directly or through the paired setters and
 * getters.
 */
package com.dalvavik.always.model.requests.payload;

public class UserStoryFeedResult {

    public Broadcast broadcast;
    public Reel reel;
    public PostLiveItem post_live_item;

    /**
     * Leaves all three parts null until they are set.
     */
    public UserStoryFeedResult() {
    }

    public void setBroadcast(Broadcast broadcast) {
        this.broadcast = broadcast;
    }

    public void setPost_live_item(PostLiveItem post_live_item) {
        this.post_live_item = post_live_item;
    }

    public void setReel(Reel reel) {
        this.reel = reel;
    }

    public UserStoryFeedResult(Broadcast broadcast, Reel reel, PostLiveItem post_live_item) {
        this.broadcast = broadcast;
        this.reel = reel;
        this.post_live_item = post_live_item;
    }

    public Broadcast getBroadcast() {
        return this.broadcast;
    }

    public Reel getReel() {
        return this.reel;
    }

    public PostLiveItem getPost_live_item() {
        return this.post_live_item;
    }
}
