package com.dalvavik.always.model.requests.payload;

/**
 * Part of a story feed entry (see UserStoryFeedResult); the app reads none of its fields.
 */
public class PostLiveItem {
}
