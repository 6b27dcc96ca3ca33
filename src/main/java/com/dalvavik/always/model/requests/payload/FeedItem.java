/*
 * Immutable post built by Client4Android.getProfile. image_versions2 is null when the site gave no
 * versions object, and its name matches the JSON key it is read from.
 */
package com.dalvavik.always.model.requests.payload;

/**
 * A post of a user's feed; id is the site's "pk_userpk" media id.
 */
public class FeedItem {
    private final String id;
    private final ImageVersions image_versions2;

    public FeedItem(String id, ImageVersions image_versions2) {
        this.id = id;
        this.image_versions2 = image_versions2;
    }

    public String getId() {
        return id;
    }

    public ImageVersions getImage_versions2() {
        return image_versions2;
    }
}
