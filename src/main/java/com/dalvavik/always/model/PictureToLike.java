/*
 * Mutable holder. WebApi.getFreeCoinPersonList sets id, mediaId, url and username from the server,
 * and the error and noPicture flags stay false unless other code sets them. The id is what
 * likePhoto sends back to the coin server, while mediaId is what buyLikes sends.
 */
package com.dalvavik.always.model;

/**
 * A post picture: either one of another user's open orders to like for a coin, or one of the
 * user's own posts to buy likes for. id is the order's id on the coin server, mediaId the site's
 * "pk_userpk" media id.
 */
public class PictureToLike {
    private long id;
    private String mediaId;
    private String url;
    private String username;
    private boolean error;
    private boolean noPicture;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public boolean isNoPicture() {
        return noPicture;
    }

    public void setNoPicture(boolean noPicture) {
        this.noPicture = noPicture;
    }
}
