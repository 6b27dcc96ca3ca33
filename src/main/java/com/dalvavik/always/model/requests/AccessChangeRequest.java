/*
 * A site request whose answer is turned into a StatusResult from its status text;
 * Client4Android.sendRequest posts to this fixed path with the session token.
 */
package com.dalvavik.always.model.requests;

import com.dalvavik.always.model.requests.payload.StatusResult;

import org.json.JSONObject;

/**
 * Makes the signed-in user's account public.
 */
public class AccessChangeRequest extends SiteRequest<StatusResult> {

    @Override
    public String getPath() {
        return "site/accounts/set_public/";
    }

    @Override
    public StatusResult parseResult(JSONObject answer) {
        return new StatusResult(answer.optString("status"));
    }
}
