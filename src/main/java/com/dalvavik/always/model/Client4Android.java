/*
 * Talks to the site and the coin server through one shared OkHttpClient. Every request goes
 * through the static call method, which builds a GET or a form POST under server_url and parses
 * the JSON answer. login must succeed first, because it stores the session token and user id that
 * getProfile, sendRequest and sendDirectMessage then send. WebApi also uses the static helpers
 * params, call and fillSummary for its coin server calls.
 */
package com.dalvavik.always.model;

import com.dalvavik.always.App;
import com.dalvavik.always.R;
import com.dalvavik.always.model.requests.SiteRequest;
import com.dalvavik.always.model.requests.payload.FeedItem;
import com.dalvavik.always.model.requests.payload.ImageMeta;
import com.dalvavik.always.model.requests.payload.ImageVersions;
import com.dalvavik.always.model.requests.payload.User;
import com.dalvavik.always.model.requests.payload.UserSummary;
import com.dalvavik.always.model.util.SiteGenericUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A session on the photo site. The site and the app's coin server answer JSON at the address
 * that the server_url setting gives; every call throws IOException when it can't be reached.
 */
public class Client4Android {
    /**
     * One client serves the whole process, so connections are pooled across all requests.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    private final String username;
    private final String password;
    /**
     * Set by a successful login; while it is null, calls send no X-Session header.
     */
    private String token;
    /**
     * Taken from the login answer's "pk"; it stays 0 until login succeeds, and both profile paths
     * are built from it.
     */
    private long userId;

    public Client4Android(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }

    /**
     * Signs in; false when the site refuses the username or the password.
     */
    public boolean login() throws IOException {
        // Each login sends a fresh GUID from generateUuid(true), and is a POST without a session
        // token.
        JSONObject answer = call("site/accounts/login/",
                params("username", username, "password", password, "guid", SiteGenericUtil.generateUuid(true)), true, null);
        // Any status other than "ok" counts as a refusal and leaves token and userId unchanged; an
        // unreachable server throws instead.
        if (!"ok".equals(answer.optString("status"))) return false;
        token = answer.optString("token");
        userId = answer.optLong("pk");
        return true;
    }

    public <T> T sendRequest(SiteRequest<T> request) throws IOException {
        // Every SiteRequest goes out as a POST with no body parameters; only its path and the
        // session token vary.
        return request.parseResult(call(request.getPath(), null, true, token));
    }

    /**
     * The signed-in user's profile and own posts.
     */
    public ProfileData getProfile() throws IOException {
        // Both profile calls are GETs. A missing "user" object becomes an IOException, so callers
        // treat it like a failed connection.
        JSONObject info = call("site/users/" + userId + "/info/", null, false, token).optJSONObject("user");
        if (info == null) throw new IOException("no profile");
        User user = new User();
        fillSummary(user, info);
        user.follower_count = info.optInt("follower_count");
        user.following_count = info.optInt("following_count");
        JSONObject picture = info.optJSONObject("hd_profile_pic_url_info");
        // Without picture info the ImageMeta still exists, but its url is null.
        user.hd_profile_pic_url_info = new ImageMeta(picture == null ? null : picture.optString("url"));

        JSONArray items = call("site/feed/user/" + userId + "/", null, false, token).optJSONArray("items");
        List<FeedItem> posts = new ArrayList<>();
        // A missing "items" array gives an empty post list rather than an error.
        for (int i = 0; items != null && i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // A post without image_versions2 gets a null ImageVersions, while one with it but no
            // candidates gets an empty list; readers must handle both.
            JSONObject versions = item.optJSONObject("image_versions2");
            JSONArray candidates = versions == null ? null : versions.optJSONArray("candidates");
            List<ImageMeta> images = new ArrayList<>();
            for (int j = 0; candidates != null && j < candidates.length(); j++) {
                images.add(new ImageMeta(candidates.optJSONObject(j).optString("url")));
            }
            posts.add(new FeedItem(item.optString("id"), versions == null ? null : new ImageVersions(images)));
        }
        return new ProfileData(user, posts);
    }

    /**
     * Sends a direct text message to the user; true when the site delivered it.
     */
    public boolean sendDirectMessage(long recipientPk, String text) throws IOException {
        // client_context is a fresh UUID for each message, made by generateUuid(false).
        JSONObject answer = call("site/direct/text/", params("recipient", String.valueOf(recipientPk),
                "text", text, "client_context", SiteGenericUtil.generateUuid(false)), true, token);
        return "ok".equals(answer.optString("status"));
    }

    /**
     * Whether the site has a user of that name; no sign-in needed.
     */
    public static boolean userExists(String username) throws IOException {
        // The username is URL-encoded as UTF-8 because it becomes a path segment; for example, "a
        // b" turns into "a+b".
        return "ok".equals(call("site/users/" + URLEncoder.encode(username, "UTF-8") + "/usernameinfo/", null, false, null)
                .optString("status"));
    }

    /**
     * Copies the five summary fields from a site user object; missing keys give 0, an empty string
     * or false from the opt getters.
     */
    static void fillSummary(UserSummary summary, JSONObject json) {
        summary.setPk(json.optLong("pk"));
        summary.setUsername(json.optString("username"));
        summary.setFull_name(json.optString("full_name"));
        summary.set_private(json.optBoolean("is_private"));
        summary.setProfile_pic_url(json.optString("profile_pic_url"));
    }

    /**
     * Pairs alternating keys and values into an insertion-ordered map, so the query keeps the
     * given order; for example, ("a","1","b","2") gives {a=1, b=2}. It needs an even number of
     * arguments, and a repeated key keeps its last value.
     */
    static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return params;
    }

    /**
     * Calls path under the server address: a GET with params as its query string, or a POST with
     * them as its form body; token, when given, is the site session.
     */
    static JSONObject call(String path, Map<String, String> params, boolean post, String token) throws IOException {
        String query = "";
        // Values are URL-encoded before joining; String.valueOf turns a null value into the text
        // "null".
        if (params != null && !params.isEmpty()) {
            Map<String, String> encoded = new LinkedHashMap<>();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encoded.put(entry.getKey(), URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
            query = SiteGenericUtil.generateQueryParams(encoded);
        }
        String url = App.getInstance().getString(R.string.server_url) + path;
        Request.Builder builder = new Request.Builder();
        if (post) {
            // For a POST, the same encoded string is the form body, so with no params the body is
            // empty.
            builder.url(url).post(RequestBody.create(FORM, query));
        } else {
            // A GET appends "?" only when there is a query.
            builder.url(query.isEmpty() ? url : url + "?" + query);
        }
        if (token != null) builder.header("X-Session", token);
        // try-with-resources closes the response, which releases the connection even when the
        // status check throws.
        try (Response response = HTTP.newCall(builder.build()).execute()) {
            // Any status outside 200 to 299 becomes an IOException naming the code, so callers see
            // HTTP errors and network failures alike.
            if (!response.isSuccessful() || response.body() == null) throw new IOException("HTTP " + response.code());
            return new JSONObject(response.body().string());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }
}
