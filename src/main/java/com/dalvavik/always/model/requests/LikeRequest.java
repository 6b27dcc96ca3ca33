/*
 * The media id sits in the path as a number, unlike the "pk_userpk" strings of FeedItem and
 * PictureToLike; the answer's status text becomes a payload LikeResult.
 */
package com.dalvavik.always.model.requests;

import com.dalvavik.always.model.requests.payload.LikeResult;

import org.json.JSONObject;

/**
 * Likes the post with the given numeric media id.
 */
public class LikeRequest extends SiteRequest<LikeResult> {
    private final long mediaId;

    public LikeRequest(long mediaId) {
        this.mediaId = mediaId;
    }

    @Override
    public String getPath() {
        return "site/media/" + mediaId + "/like/";
    }

    @Override
    public LikeResult parseResult(JSONObject answer) {
        return new LikeResult(answer.optString("status"));
    }
}
