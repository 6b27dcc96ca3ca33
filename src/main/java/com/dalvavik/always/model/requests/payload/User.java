/*
 * Extends UserSummary with follower and following counts and the large picture's ImageMeta; the
 * fields are public and writable, and each getter returns its field unchanged.
 */
package com.dalvavik.always.model.requests.payload;

/**
 * A user's full profile: the summary plus follower and following counts and the large picture.
 */
public class User extends UserSummary {
    public int follower_count;
    public int following_count;
    public ImageMeta hd_profile_pic_url_info;

    public int getFollower_count() {
        return follower_count;
    }

    public int getFollowing_count() {
        return following_count;
    }

    public ImageMeta getHd_profile_pic_url_info() {
        return hd_profile_pic_url_info;
    }
}
