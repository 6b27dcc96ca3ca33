/*
 * Subclasses give a path below the server address and turn the parsed JSON answer into T.
 */
package com.dalvavik.always.model.requests;

import org.json.JSONObject;

/**
 * A request that Client4Android.sendRequest posts to the site as the signed-in user; T is the
 * payload it answers with.
 */
public abstract class SiteRequest<T> {

    public abstract String getPath();

    public abstract T parseResult(JSONObject answer);
}
