/*
 * Holds the candidate list as given; the list is empty when the site listed none.
 */
package com.dalvavik.always.model.requests.payload;

import java.util.List;

/**
 * The sizes a post's picture comes in, largest first.
 */
public class ImageVersions {
    public List<ImageMeta> candidates;

    public ImageVersions(List<ImageMeta> candidates) {
        this.candidates = candidates;
    }
}
