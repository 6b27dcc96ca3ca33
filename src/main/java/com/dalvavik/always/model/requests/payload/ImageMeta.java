/*
 * The url sits in a mutable public field and may be null or empty.
 */
package com.dalvavik.always.model.requests.payload;

/**
 * One picture on the site: its address.
 */
public class ImageMeta {
    public String url;

    public ImageMeta(String url) {
        this.url = url;
    }
}
