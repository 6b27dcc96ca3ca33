/*
 * handle serves /img/ files as they are, and for other paths merges query and form-body
 * parameters, with the body winning on a duplicate key. It resolves the X-Session header to a
 * username and calls answer while holding the server's lock. A null answer or any RuntimeException
 * gives a 404 with a fail body. Coin calls name the player by the username parameter, not by the
 * session. Order ids are list positions plus one. The credited set pays each like, message,
 * program and purchase token only once: one coin for a like or a message, five for an install, and
 * the amount for a purchase.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the two servers that the app talks to and that can't be had here: the photo site's
 * API (paths under site/ and oembed/, and the pictures under img/) and the app's own coin server
 * (paths under coin/). One JDK HTTP server on this machine does the work of both, on state held in
 * memory and seeded from seed.json beside this file; every answer is worked out from that state and
 * the request. Tests and the start command start it on the port of the app's server_url setting.
 * Installs of programs are recorded only through recordInstall, which the app never calls.
 */
public class StandInServer {
    private static final Pattern USER_INFO = Pattern.compile("/site/users/(\\d+)/info/");
    private static final Pattern USERNAME_INFO = Pattern.compile("/site/users/([^/]+)/usernameinfo/");
    private static final Pattern USER_FEED = Pattern.compile("/site/feed/user/(\\d+)/");
    private static final Pattern LIKE = Pattern.compile("/site/media/(\\d+)/like/");
    private static final Pattern POST_LINK = Pattern.compile("/p/([^/?]+)");

    private static class User {
        long pk;
        String username, password, fullName, picture;
        boolean isPrivate;
        int followers, following, coins;
    }

    private static class Post {
        long pk;
        String owner, code, picture;
        final Set<String> likers = new HashSet<>();
    }

    private static class Order {
        int id;
        String owner;
        Post post;
        int count, done;
        long time;
    }

    private final HttpServer http;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Long, Post> posts = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<String> toMessage = new ArrayList<>();
    private final List<JSONObject> programs = new ArrayList<>();
    /** Site sessions: token to username. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Direct messages sent on the site, as "from>to". */
    private final Set<String> messages = new HashSet<>();
    /** Program installs on record, as "user>program". */
    private final Set<String> installs = new HashSet<>();
    /** What the coin server has credited, each once: "like:user>order", "message:user>to", ... */
    private final Set<String> credited = new HashSet<>();
    private String email;

    private StandInServer(int port) throws IOException {
        seed();
        http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Records that the user installed the program, as the store would report it. Only tests and
     * the start command call this; the app can't.
     */
    public synchronized void recordInstall(String username, String program) {
        installs.add(username + ">" + program);
    }

    private void seed() throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("seed.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            email = seed.getString("email");
            JSONArray list = seed.getJSONArray("users");
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                User user = new User();
                user.pk = json.getLong("pk");
                user.username = json.getString("username");
                user.password = json.getString("password");
                user.fullName = json.getString("full_name");
                user.picture = json.getString("picture");
                user.isPrivate = json.getBoolean("is_private");
                user.followers = json.getInt("follower_count");
                user.following = json.getInt("following_count");
                user.coins = json.getInt("coins");
                users.put(user.username, user);
            }
            list = seed.getJSONArray("posts");
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                Post post = new Post();
                post.pk = json.getLong("pk");
                post.owner = json.getString("owner");
                post.code = json.getString("code");
                // A post without a picture (such as an album) has no image versions on the site.
                post.picture = json.optString("picture", null);
                posts.put(post.pk, post);
            }
            list = seed.getJSONArray("orders");
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                addOrder(json.getString("owner"), posts.get(json.getLong("post")), json.getInt("count"), json.getLong("time"))
                        .done = json.getInt("done");
            }
            list = seed.getJSONArray("to_message");
            for (int i = 0; i < list.length(); i++) toMessage.add(list.getString(i));
            list = seed.getJSONArray("programs");
            for (int i = 0; i < list.length(); i++) programs.add(list.getJSONObject(i));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/img/")) {
            InputStream in = StandInServer.class.getResourceAsStream("img/" + path.substring(5));
            send(exchange, in == null ? 404 : 200, "image/png", in == null ? new byte[0] : in.readAllBytes());
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
        Map<String, Object> answer;
        try {
            synchronized (this) {
                answer = answer(path, params, sessions.get(exchange.getRequestHeaders().getFirst("X-Session")), base);
            }
        } catch (RuntimeException e) {
            answer = null;
        }
        byte[] body = new JSONObject(answer == null ? fail("bad_request") : answer).toString().getBytes(StandardCharsets.UTF_8);
        send(exchange, answer == null ? 404 : 200, "application/json", body);
    }

    /**
     * The answer to a call; null for a path that does not exist or a malformed request.
     */
    private Map<String, Object> answer(String path, Map<String, String> p, String me, String base) {
        Matcher m;
        // The photo site
        if (path.equals("/site/accounts/login/")) {
            User user = users.get(p.get("username"));
            if (user == null) return fail("invalid_user");
            if (!user.password.equals(p.get("password"))) return fail("bad_password");
            String token = UUID.randomUUID().toString();
            sessions.put(token, user.username);
            return ok("pk", user.pk, "token", token);
        }
        if ((m = USERNAME_INFO.matcher(path)).matches()) {
            User user = users.get(m.group(1));
            return user == null ? fail("user_not_found") : ok("user", summary(user, base));
        }
        if ((m = USER_INFO.matcher(path)).matches()) {
            User user = byPk(Long.parseLong(m.group(1)));
            if (user == null) return fail("user_not_found");
            Map<String, Object> profile = summary(user, base);
            profile.put("follower_count", user.followers);
            profile.put("following_count", user.following);
            profile.put("hd_profile_pic_url_info", map("url", picture(base, user.picture)));
            return ok("user", profile);
        }
        if ((m = USER_FEED.matcher(path)).matches()) {
            User user = byPk(Long.parseLong(m.group(1)));
            if (user == null) return fail("user_not_found");
            List<Object> items = new ArrayList<>();
            for (Post post : posts.values()) {
                if (post.owner.equals(user.username)) {
                    items.add(post.picture == null ? map("id", mediaId(post)) : map("id", mediaId(post), "image_versions2",
                            map("candidates", List.of(map("url", picture(base, post.picture))))));
                }
            }
            return ok("items", items);
        }
        if ((m = LIKE.matcher(path)).matches()) {
            Post post = posts.get(Long.parseLong(m.group(1)));
            if (me == null) return fail("login_required");
            if (post == null) return fail("media_not_found");
            post.likers.add(me);
            return ok();
        }
        if (path.equals("/site/accounts/set_public/")) {
            if (me == null) return fail("login_required");
            users.get(me).isPrivate = false;
            return ok();
        }
        if (path.equals("/site/direct/text/")) {
            User to = byPk(Long.parseLong(p.get("recipient")));
            if (me == null) return fail("login_required");
            if (to == null || p.get("text") == null) return fail("bad_recipient");
            messages.add(me + ">" + to.username);
            return ok();
        }
        if (path.equals("/oembed/")) {
            m = POST_LINK.matcher(String.valueOf(p.get("url")));
            if (m.find()) {
                for (Post post : posts.values()) {
                    if (post.code.equals(m.group(1))) return map("media_id", mediaId(post), "author_name", post.owner);
                }
            }
            return null;
        }

        // The coin server
        if (path.equals("/coin/email/")) return ok("email", email);
        User user = users.get(p.get("username"));
        if (path.startsWith("/coin/") && user == null) return fail("no_account");
        switch (path) {
            case "/coin/user/":
                return score(user);
            case "/coin/free/": {
                List<Object> pictures = new ArrayList<>();
                for (Order order : orders) {
                    if (!order.owner.equals(user.username) && order.done < order.count && !order.post.likers.contains(user.username)) {
                        pictures.add(map("id", order.id, "media_id", mediaId(order.post),
                                "url", picture(base, order.post.picture), "username", order.owner));
                    }
                }
                return ok("pictures", pictures);
            }
            case "/coin/like/": {
                Order order = orders.get(Integer.parseInt(p.get("id")) - 1);
                if (order.done >= order.count || !order.post.likers.contains(user.username)
                        || !credited.add("like:" + user.username + ">" + order.id)) {
                    return fail("like_not_found");
                }
                order.done++;
                user.coins++;
                return score(user);
            }
            case "/coin/buy/": {
                String mediaId = p.get("media_id");
                Post post = posts.get(Long.parseLong(mediaId.substring(0, mediaId.indexOf('_'))));
                int count = Integer.parseInt(p.get("count"));
                if (post == null || !post.owner.equals(user.username) || count <= 0) return fail("bad_order");
                if (user.coins < count) return fail("not_enough_coins");
                user.coins -= count;
                addOrder(user.username, post, count, System.currentTimeMillis());
                return score(user);
            }
            case "/coin/orders/": {
                List<Object> list = new ArrayList<>();
                for (int i = orders.size() - 1; i >= 0; i--) {
                    Order order = orders.get(i);
                    if (order.owner.equals(user.username)) {
                        list.add(map("img_url", picture(base, order.post.picture), "time", order.time, "username", order.owner,
                                "done", order.done, "count", order.count, "percent", order.done * 100 / order.count,
                                "status", order.done >= order.count ? 1 : 0));
                    }
                }
                return ok("orders", list);
            }
            case "/coin/special/": {
                List<Object> list = new ArrayList<>();
                for (String name : toMessage) {
                    if (!name.equals(user.username) && !credited.contains("message:" + user.username + ">" + name)) {
                        list.add(summary(users.get(name), base));
                    }
                }
                return ok("users", list);
            }
            case "/coin/message/": {
                String to = p.get("to");
                if (!toMessage.contains(to) || !messages.contains(user.username + ">" + to)
                        || !credited.add("message:" + user.username + ">" + to)) {
                    return fail("message_not_found");
                }
                user.coins++;
                return score(user);
            }
            case "/coin/programs/": {
                List<Object> list = new ArrayList<>();
                for (JSONObject program : programs) {
                    String name = program.optString("name");
                    if (!credited.contains("program:" + user.username + ">" + name)) {
                        list.add(map("name", name, "url", picture(base, program.optString("picture")),
                                "description", program.optString("description")));
                    }
                }
                return ok("programs", list);
            }
            case "/coin/programs/check/": {
                String key = user.username + ">" + p.get("name");
                if (!installs.contains(key) || !credited.add("program:" + key)) return fail("not_installed");
                user.coins += 5;
                return score(user);
            }
            case "/coin/purchase/": {
                String token = p.get("token");
                if (token == null || token.isEmpty()) return fail("no_purchase");
                if (credited.add("purchase:" + token)) user.coins += Integer.parseInt(p.get("amount"));
                return score(user);
            }
            default:
                return null;
        }
    }

    private Order addOrder(String owner, Post post, int count, long time) {
        Order order = new Order();
        order.id = orders.size() + 1;
        order.owner = owner;
        order.post = post;
        order.count = count;
        order.time = time;
        orders.add(order);
        return order;
    }

    private User byPk(long pk) {
        for (User user : users.values()) {
            if (user.pk == pk) return user;
        }
        return null;
    }

    private String mediaId(Post post) {
        return post.pk + "_" + users.get(post.owner).pk;
    }

    private static Map<String, Object> summary(User user, String base) {
        return map("pk", user.pk, "username", user.username, "full_name", user.fullName,
                "is_private", user.isPrivate, "profile_pic_url", picture(base, user.picture));
    }

    private static String picture(String base, String name) {
        return base + "img/" + name + ".png";
    }

    private static Map<String, Object> score(User user) {
        return ok("score", user.coins);
    }

    private static Map<String, Object> ok(Object... keysAndValues) {
        Map<String, Object> map = map(keysAndValues);
        map.put("status", "ok");
        return map;
    }

    private static Map<String, Object> fail(String error) {
        return map("status", "fail", "error_type", error);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form == null || form.isEmpty()) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
