// Backend replacement (stubs/server): the HTTP server that stands for the portal's server, the pass-check services and Google's geocoding.
package com.beldelio.server;

import static com.beldelio.server.BackendState.array;
import static com.beldelio.server.BackendState.now;
import static com.beldelio.server.BackendState.obj;
import static com.beldelio.server.BackendState.view;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Backend replacement (stubs/server): an HTTP server on 127.0.0.1 that stands for the portal's
 * server, the pass-check services and Google's geocoding, which can't be had here. Every reply
 * is computed from the request and BackendState. It routes by path only: WebService's slash-led
 * and slash-less paths, and the outside hosts' paths that Transport sends here.
 * TestServer.start() binds a free port and sets the JVM property beldelio.server to its address.
 */
public class TestServer {

    private static final int PER_PAGE = 10;

    public final String address;
    public volatile BackendState state;
    private final HttpServer http;

    private TestServer(HttpServer http, String address) {
        this.http = http;
        this.address = address;
        this.state = new BackendState(address);
    }

    /**
     * Starts a server with the seed's state. Its address has a path, /api/, so that WebService's
     * base address joined to its slash-led paths ("...//auth") still parses as a path.
     */
    public static TestServer start() throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        TestServer server = new TestServer(http, "http://127.0.0.1:" + http.getAddress().getPort() + "/api/");
        http.createContext("/", server::handle);
        http.start();
        System.setProperty("beldelio.server", server.address);
        return server;
    }

    /** Back to the seed's state. */
    public void reset() {
        state = new BackendState(address);
    }

    public void stop() {
        http.stop(0);
    }

    /** One request: its method, its path without the /api/ prefix and slashes at the ends, its values. */
    static class Req {
        String method;
        String path;
        final Map<String, List<String>> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String p(String name) {
            List<String> v = params.get(name);
            return v == null ? null : v.get(0);
        }

        String p(String name, String otherwise) {
            String v = p(name);
            return v == null || v.isEmpty() ? otherwise : v;
        }

        void add(String name, String value) {
            params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object reply;
        int status = 200;
        try {
            Req r = parse(exchange);
            synchronized (state) {
                reply = route(r, state);
            }
            if (reply == null) {
                status = 404;
                reply = error(404, "No such path: " + r.path);
            }
        } catch (RuntimeException e) {
            status = 500;
            reply = error(500, String.valueOf(e));
        }
        byte[] body = reply instanceof byte[] ? (byte[]) reply : reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/jpeg"
                : reply instanceof String ? "text/xml; charset=utf-8" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Req parse(HttpExchange exchange) throws IOException {
        Req r = new Req();
        r.method = exchange.getRequestMethod();
        // The URI's own path is not used: "//auth/..." would read as a host name.
        String uri = exchange.getRequestURI().toString();
        int q = uri.indexOf('?');
        String path = (q < 0 ? uri : uri.substring(0, q)).replaceAll("/+", "/");
        path = path.startsWith("/api/") ? path.substring(4) : path;
        r.path = path.replaceAll("^/|/$", "");
        if (q >= 0) {
            form(r, uri.substring(q + 1));
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            multipart(r, body, type.substring(type.indexOf("boundary=") + 9));
        } else if (body.length > 0) {
            form(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void form(Req r, String text) {
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                r.add(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts become values, parts with a file name become files under their field name. */
    private static void multipart(Req r, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                r.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                r.add(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private Object route(Req r, BackendState s) {
        if (r.path.endsWith("GetDCPassDetail")) {
            return pass(s, r.p("DCPassCode", ""), "DcPassDetail", "delivery_challans", "Invalid delivery challan code");
        }
        if (r.path.endsWith("GetRoyaltyPassDetail")) {
            return pass(s, r.p("RoyaltypassCode", ""), "RoyaltypassDetail", "royalty_passes", "Invalid royalty pass code");
        }
        JsonObject user = s.sessions.get(r.p("auth_token", ""));
        switch (r.path) {
            case "auth/sign_in": {
                JsonObject u = s.findUser(r.p("user[email]", ""));
                if (u == null || !u.has("password") || !u.get("password").getAsString().equals(r.p("user[password]"))) {
                    return error(301, "The email or mobile number and password do not match.");
                }
                return login(s, u, "Signed in successfully.");
            }
            case "auth":
                return r.method.equals("PUT") ? editProfile(s, r, user) : register(s, r);
            case "auth/omniauth_sign_in": {
                String uid = r.p("user[provider]", "") + ":" + r.p("user[uid]", "");
                JsonObject u = null;
                for (JsonObject each : s.users) {
                    if (each.has("uid") && each.get("uid").getAsString().equals(uid)) {
                        u = each;
                    }
                }
                u = u != null ? u : s.findUser(r.p("user[email]", ""));
                if (u == null) {
                    u = s.newUser(r.p("user[email]", ""));
                    u.addProperty("first_name", r.p("user[first_name]", ""));
                    u.addProperty("last_name", r.p("user[last_name]", ""));
                    u.addProperty("gender", r.p("user[gender]", ""));
                }
                u.addProperty("uid", uid);
                return login(s, u, "Signed in with " + r.p("user[provider]") + ".");
            }
            case "auth/password": {
                JsonObject u = s.findUser(r.p("user[email]", ""));
                return u == null ? error(404, "No account was found for this email.")
                        : obj("success", true, "message", "Instructions to reset your password have been sent to "
                        + u.get("email").getAsString() + ".");
            }
            case "auth/resend_code": {
                if (user == null) {
                    return expired();
                }
                String mobile = r.p("mobile_number", user.has("new_mobile_number")
                        ? user.get("new_mobile_number").getAsString() : user.get("mobile_number").getAsString());
                if (mobile.isEmpty()) {
                    return error(422, "Please enter your mobile number.");
                }
                s.sendCode(user, mobile);
                return obj("success", true, "message", "A verification code has been sent to " + mobile + ".");
            }
            case "auth/verify_code": {
                String[] pending = user == null ? null : s.pendingCodes.get(user.get("_id").getAsString());
                if (user == null) {
                    return expired();
                } else if (pending == null || !pending[1].equals(r.p("sms_code"))) {
                    return error(422, "The verification code is not valid.");
                }
                s.pendingCodes.remove(user.get("_id").getAsString());
                user.addProperty("mobile_number", pending[0]);
                user.addProperty("is_phone_verified", true);
                user.addProperty("phone_edited_verified", false);
                user.remove("new_mobile_number");
                return obj("success", true, "message", "Your mobile number has been verified.",
                        "user", view(user, r.p("auth_token")), "is_phone_verified", true);
            }
            case "auth/sign_out":
                s.sessions.remove(r.p("auth_token", ""));
                return obj("success", true, "message", "Signed out.");
            case "auth/checkupgrade": {
                JsonObject upgrade = s.seed.getAsJsonObject("upgrade");
                return obj("success", true, "user", upgrade, "server_citizen_acl_upgrade",
                        upgrade.get("citizen_acl_upgrade"), "access_menu_list", s.seed.get("access_menu_list"));
            }
            case "auth/getstaticdata": {
                JsonObject reply = obj("success", true);
                String[][] lists = {{"category_request", "categories"}, {"zone_request", "zones"},
                        {"department_request", "departments"}};
                for (String[] list : lists) {
                    if ("1".equals(r.p(list[0]))) {
                        reply.add(list[1], s.seed.get(list[1]));
                    }
                }
                r.params.forEach((key, values) -> {
                    if (key.startsWith("type[") && values.contains("issuestatus")) {
                        reply.add("issuestatus", s.seed.get("issuestatus"));
                    }
                });
                return reply;
            }
            case "issues/search":
                return search(s, r);
            case "issues/get_area": {
                List<JsonObject> villages = new ArrayList<>();
                s.seed.getAsJsonArray("villages").forEach(v -> {
                    if (v.getAsJsonObject().get("ward_id").getAsString().equals(r.p("ward_id"))) {
                        villages.add(v.getAsJsonObject());
                    }
                });
                return obj("success", true, "data", array(villages));
            }
            case "leases/search":
                return page(r, "leases", filter(s.seed.getAsJsonArray("leases"), lease ->
                        matches(lease, "type", r.p("options[type]")) && matches(lease, "lease_type", r.p("options[lease_type]"))
                                && (lease.get("name") + " " + lease.get("village") + " " + lease.get("name_of_lessee"))
                                .toLowerCase().contains(r.p("options[search]", "").toLowerCase())));
            case "maps/api/geocode/json":
                return geocode(s, r);
            default:
        }
        String[] seg = r.path.split("/");
        if (seg[0].equals("files") && seg.length == 2) {
            return s.files.get(seg[1]);
        }
        if (seg[0].equals("leases") && seg.length == 2) {
            List<JsonObject> leases = filter(s.seed.getAsJsonArray("leases"), lease -> lease.get("_id").getAsString().equals(seg[1]));
            return leases.isEmpty() ? error(404, "This stockiest is not available.") : obj("success", true, "lease", leases.get(0));
        }
        if (!seg[0].equals("issues") && !seg[0].equals("newsfeeds") && !seg[0].equals("feedbacks")) {
            return null;
        }
        // What is left is read or done for a signed-in user, but for an issue's details and comments.
        boolean open = seg[0].equals("issues") && r.method.equals("GET") && seg.length > 1;
        if (user == null && !open) {
            return expired();
        }
        if (seg[0].equals("feedbacks")) {
            if (r.p("content", "").trim().isEmpty()) {
                return error(422, "Please write your feedback.");
            }
            JsonObject feedback = obj("user_id", user.get("_id").getAsString(), "created_at", now());
            for (String key : new String[]{"content", "email", "mobile_phone", "department_id", "sub_department_id",
                    "department_name", "sub_department_name"}) {
                feedback.addProperty(key, r.p(key));
            }
            s.feedbacks.add(feedback);
            return obj("success", true, "message", "Thank you for your feedback.");
        }
        if (seg[0].equals("newsfeeds")) {
            return newsfeeds(s, r, seg, user);
        }
        if (seg.length == 1) {
            return createIssue(s, r, user);
        }
        JsonObject issue = s.issue(seg[1]);
        if (issue == null) {
            return error(404, "This complaint is no longer available.");
        }
        if (seg.length == 2) {
            for (JsonObject feed : s.newsfeeds) {
                if (feed.get("_id").getAsString().equals(r.p("notification_id"))) {
                    feed.addProperty("is_read", true);
                }
            }
            return obj("success", true, "issue", issueView(issue));
        }
        if (seg[2].equals("delete")) {
            if (!issue.get("user_id").equals(user.get("_id"))) {
                return error(403, "Only your own complaints can be deleted.");
            }
            s.issues.remove(issue);
            return obj("success", true, "message", "Your complaint has been deleted.", "issue", issueView(issue));
        }
        if (seg.length == 3 && r.method.equals("GET")) {
            List<JsonObject> list = filter(issue.getAsJsonArray("true".equals(r.p("notification")) ? "notifications" : "comments"), c -> true);
            if (!"asc".equals(r.p("sort"))) {
                Collections.reverse(list);
            }
            return page(r, "comments", list);
        }
        if (seg.length == 3) {
            int code = Integer.parseInt(r.p("status_code", "0"));
            String content = r.p("comment[content]", "").trim();
            if (code != 0 && s.status(code) == null) {
                return error(422, "Unknown status.");
            } else if (code == 0 && content.isEmpty()) {
                return error(422, "Please write a comment.");
            }
            String statusName = code == 0 ? null : s.status(code).get("name").getAsString();
            JsonObject comment = s.comment(issue, user, code != 0 && content.isEmpty() ? "Status changed to " + statusName : content, code);
            return obj("success", true, "message", code == 0 ? "Your comment has been added."
                    : "The complaint is now " + statusName + ".", "comment", comment);
        }
        for (String list : seg.length == 5 ? new String[]{"comments", "notifications"} : new String[0]) {
            for (JsonElement c : issue.getAsJsonArray(list)) {
                if (c.getAsJsonObject().get("_id").getAsString().equals(seg[3])) {
                    if (!c.getAsJsonObject().getAsJsonObject("user").get("_id").equals(user.get("_id"))) {
                        return error(403, "Only your own comments can be deleted.");
                    }
                    issue.getAsJsonArray(list).remove(c);
                    return obj("success", true, "message", "Your comment has been deleted.", "comment", c);
                }
            }
        }
        return error(404, "This comment is no longer available.");
    }

    private JsonObject login(BackendState s, JsonObject user, String message) {
        String token = UUID.randomUUID().toString();
        s.sessions.put(token, user);
        JsonObject upgrade = s.seed.getAsJsonObject("upgrade");
        // An account with no mobile number has none to verify: the reply lets it in.
        boolean verified = user.get("is_phone_verified").getAsBoolean() || user.get("mobile_number").getAsString().isEmpty();
        JsonObject reply = obj("success", true, "message", message, "user", view(user, token),
                "is_phone_verified", verified, "access_menu_list", s.seed.get("access_menu_list"));
        for (String key : new String[]{"profile_missing_alert", "is_photo_required_create_issue"}) {
            reply.add(key, upgrade.get(key));
        }
        for (String key : new String[]{"category", "zone", "citizen_acl", "issuestatus", "department"}) {
            reply.add("server_" + key + "_upgrade", upgrade.get(key + "_upgrade"));
        }
        return reply;
    }

    private JsonObject register(BackendState s, Req r) {
        String email = r.p("user[email]", "").trim();
        if (email.isEmpty() || r.p("user[password]", "").isEmpty()) {
            return error(422, "Please enter your email and a password.");
        } else if (s.findUser(email) != null) {
            return error(422, "This email is already registered.");
        }
        JsonObject user = s.newUser(email);
        user.addProperty("password", r.p("user[password]"));
        profile(s, r, user);
        // Registered with a mobile number (digits only): that number gets the SMS code to verify.
        if (email.matches("[0-9]+")) {
            user.addProperty("mobile_number", email);
            s.sendCode(user, email);
        }
        return login(s, user, "Your account has been created.");
    }

    /** A changed mobile number is not taken: an SMS code goes to it and the reply is error 409. */
    private JsonObject editProfile(BackendState s, Req r, JsonObject user) {
        if (user == null) {
            return expired();
        }
        JsonObject other = s.findUser(r.p("user[email]", ""));
        if (other != null && other != user) {
            return error(422, "This email is already registered.");
        }
        profile(s, r, user);
        if (r.p("user[email]", null) != null) {
            user.addProperty("email", r.p("user[email]"));
        }
        if (r.p("user[password]", null) != null) {
            user.addProperty("password", r.p("user[password]"));
        }
        String mobile = r.p("user[mobile_number]", "").trim();
        if (!mobile.isEmpty() && !mobile.equals(user.get("mobile_number").getAsString())) {
            user.addProperty("new_mobile_number", mobile);
            s.sendCode(user, mobile);
            return error(409, "Your mobile number has changed: enter the code sent to " + mobile + " to verify it.");
        }
        return obj("success", true, "message", "Your profile has been updated.", "user", view(user, r.p("auth_token")));
    }

    private void profile(BackendState s, Req r, JsonObject user) {
        for (String key : new String[]{"first_name", "last_name", "gender"}) {
            if (r.p("user[" + key + "]") != null) {
                user.addProperty(key, r.p("user[" + key + "]"));
            }
        }
        byte[] avatar = r.files.get("user[avatar]");
        if (avatar != null) {
            String name = "avatar_" + user.get("_id").getAsString() + "_" + s.id() + ".jpg";
            s.files.put(name, avatar);
            user.add("avatar_url", image(s, name));
        }
    }

    private Object newsfeeds(BackendState s, Req r, String[] seg, JsonObject user) {
        List<JsonObject> feeds = filter(array(s.newsfeeds), feed -> feed.get("user_id").equals(user.get("_id")));
        if (seg.length == 1) {
            Collections.reverse(feeds);
            if ("count".equals(r.p("type"))) {
                return obj("success", true, "newsfeeds", new JsonArray(), "total_count",
                        filter(array(feeds), feed -> !feed.get("is_read").getAsBoolean()).size());
            }
            return page(r, "newsfeeds", filter(array(feeds), feed -> matches(feed, "parent_type", r.p("object_type"))));
        }
        for (JsonObject feed : feeds) {
            if (feed.get("_id").getAsString().equals(seg[1])) {
                if (seg.length == 3) {
                    s.newsfeeds.remove(feed);
                    return obj("success", true, "message", "The notification has been deleted.");
                }
                feed.addProperty("is_read", true);
                return obj("success", true, "message", feed.getAsJsonObject("data").get("content"));
            }
        }
        return error(404, "This notification is no longer available.");
    }

    private Object createIssue(BackendState s, Req r, JsonObject user) {
        JsonObject category = null;
        JsonObject subcategory = null;
        for (JsonElement c : s.seed.getAsJsonArray("categories")) {
            if (c.getAsJsonObject().get("cat_id").getAsString().equals(r.p("issue[cat_id]"))) {
                category = c.getAsJsonObject();
                for (JsonElement sub : category.getAsJsonArray("subcategories")) {
                    subcategory = sub.getAsJsonObject().get("subcat_id").getAsString().equals(r.p("issue[subcat_id]"))
                            ? sub.getAsJsonObject() : subcategory;
                }
            }
        }
        String areaId = r.p("issue[area_id]", "0");
        boolean village = areaId.equals("0") || !filter(s.seed.getAsJsonArray("villages"),
                v -> v.get("_id").getAsString().equals(areaId)).isEmpty();
        byte[] photo = r.files.containsKey("issue[image]") ? r.files.get("issue[image]") : r.files.get("issue[video]");
        if (!user.get("is_phone_verified").getAsBoolean()) {
            return error(406, "Please verify your mobile number before you report a complaint.");
        } else if (category == null || (subcategory == null && !"0".equals(r.p("issue[subcat_id]", "0"))) || !village) {
            return error(404, "The selected category or village is not available. Please select it again.");
        } else if (photo == null && s.seed.getAsJsonObject("upgrade").get("is_photo_required_create_issue").getAsBoolean()) {
            return error(422, "Please attach a photo of the site.");
        }
        String id = s.id();
        if (photo != null) {
            s.files.put("issue_" + id + ".jpg", photo);
        }
        JsonObject issue = obj("_id", id, "issue_number", String.format("CMP%05d", Integer.parseInt(id)), "user_id",
                user.get("_id").getAsString(), "cat_id", category.get("cat_id"), "subcat_id", r.p("issue[subcat_id]", "0"),
                "subcat_name", (subcategory != null ? subcategory : category).get("name"), "status_code", 1,
                "status_name", s.status(1).get("name"), "created_at", now(),
                "image_url", photo == null ? new JsonObject() : image(s, "issue_" + id + ".jpg"),
                "address", r.p("issue[manual_address]", r.p("issue[address]", "")),
                "latitude", Double.parseDouble(r.p("issue[latitude]", "0")),
                "longitude", Double.parseDouble(r.p("issue[longitude]", "0")),
                "comments", new JsonArray(), "notifications", new JsonArray());
        for (String key : new String[]{"title", "description", "village", "area_id", "zone_id", "zone_name", "ward_id", "ward_name"}) {
            issue.addProperty(key, r.p("issue[" + key + "]", ""));
        }
        s.issues.add(issue);
        return obj("success", true, "message", "Your complaint has been registered.", "issue", issueView(issue));
    }

    private Object search(BackendState s, Req r) {
        double lat = Double.parseDouble(r.p("options[latitude]", "0"));
        double lng = Double.parseDouble(r.p("options[longitude]", "0"));
        double radius = Double.parseDouble(r.p("options[radius]", "0"));
        long start = day(r.p("options[start_date]"), Long.MIN_VALUE);
        long end = day(r.p("options[end_date]"), Long.MAX_VALUE - 86400) + 86400;
        List<String> statuses = r.params.get("options[arrStatus][]");
        List<String> cats = r.params.getOrDefault("options[cat_ids][]", new ArrayList<>());
        List<String> subcats = r.params.getOrDefault("options[subcat_ids][]", new ArrayList<>());
        List<String> zones = r.params.get("options[zones][]");
        String text = r.p("options[search]", "").toLowerCase();
        List<JsonObject> found = filter(array(s.issues), i -> i.get("created_at").getAsLong() >= start
                && i.get("created_at").getAsLong() < end
                && (statuses == null || statuses.contains(i.get("status_code").getAsString()))
                && (cats.isEmpty() && subcats.isEmpty() || cats.contains(i.get("cat_id").getAsString())
                || subcats.contains(i.get("subcat_id").getAsString()))
                && (zones == null || zones.contains(i.get("zone_id").getAsString()) || zones.contains(i.get("ward_id").getAsString()))
                && (!"nearby".equals(r.p("options[type]")) || km(i, lat, lng) <= radius)
                && (i.get("description").getAsString() + " " + i.get("address").getAsString()).toLowerCase().contains(text));
        found.sort("distance".equals(r.p("options[sort]")) ? Comparator.comparingDouble(i -> km(i, lat, lng))
                : Comparator.comparingInt((JsonObject i) -> -i.get("created_at").getAsInt()));
        List<JsonObject> views = new ArrayList<>();
        found.forEach(i -> views.add(issueView(i)));
        return page(r, "issues", views);
    }

    private static long day(String date, long otherwise) {
        try {
            return date == null ? otherwise : new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return otherwise;
        }
    }

    private static double km(JsonObject place, double lat, double lng) {
        double dLat = Math.toRadians(place.get("latitude").getAsDouble() - lat);
        double dLng = Math.toRadians(place.get("longitude").getAsDouble() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(place.get("latitude").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    /** Google's geocoding: a latlng gives the nearest place, an address the places holding all its words. */
    private Object geocode(BackendState s, Req r) {
        // Answers come only from the seed's places, and any key parameter is ignored, where
        // Google's geocoding service rejects a request without a valid key with REQUEST_DENIED.
        List<JsonObject> places = new ArrayList<>();
        for (JsonElement p : s.seed.getAsJsonArray("places")) {
            JsonObject place = p.getAsJsonObject().deepCopy();
            JsonObject at = place.getAsJsonObject("geometry").getAsJsonObject("location");
            place.add("latitude", at.get("lat"));
            place.add("longitude", at.get("lng"));
            places.add(place);
        }
        List<JsonObject> results;
        // A latlng that is not two numbers separated by a comma throws here, so handle replies
        // HTTP 500 with its own error object, where Google answers with status INVALID_REQUEST.
        if (r.p("latlng") != null) {
            String[] at = r.p("latlng").split(",");
            places.sort(Comparator.comparingDouble(p -> km(p, Double.parseDouble(at[0]), Double.parseDouble(at[1]))));
            // Only the one nearest seed place is returned, however far away it lies, where
            // Google's reverse geocoding usually lists several results, from the most to the least
            // specific.
            results = places.subList(0, 1);
        } else {
            // Every word must appear literally in formatted_address, where Google interprets
            // free-form addresses. An empty or missing address splits into one empty word that
            // every place contains, so all places come back; Google answers INVALID_REQUEST when
            // neither address nor latlng is given.
            String[] words = r.p("address", "").toLowerCase().trim().split("[\\s,]+");
            results = filter(array(places), p -> {
                for (String word : words) {
                    if (!p.get("formatted_address").getAsString().toLowerCase().contains(word)) {
                        return false;
                    }
                }
                return true;
            });
        }
        results.forEach(p -> {
            p.remove("latitude");
            p.remove("longitude");
        });
        return obj("results", array(results), "status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
    }

    /** The pass-check services' XML: the pass's attributes, or the one-attribute error. */
    private String pass(BackendState s, String code, String root, String list, String invalid) {
        JsonObject pass = s.seed.getAsJsonObject(list).getAsJsonObject(code.trim().toUpperCase());
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<" + root + ">");
        Map<String, JsonElement> attributes = new java.util.LinkedHashMap<>();
        if (pass == null) {
            attributes.put("Error", new com.google.gson.JsonPrimitive(invalid + ": " + code));
        } else {
            pass.entrySet().forEach(e -> attributes.put(e.getKey(), e.getValue()));
        }
        attributes.forEach((name, value) -> xml.append("<attribute><FieldName>").append(name).append("</FieldName><FieldValue>")
                .append(value.getAsString().replace("&", "&amp;").replace("<", "&lt;")).append("</FieldValue></attribute>"));
        return xml.append("</").append(root).append(">").toString();
    }

    /** The issue with its three latest comments and notifications, newest first, and their counts. */
    private static JsonObject issueView(JsonObject issue) {
        JsonObject view = issue.deepCopy();
        for (String list : new String[]{"comments", "notifications"}) {
            List<JsonObject> items = filter(issue.getAsJsonArray(list), c -> true);
            Collections.reverse(items);
            view.add(list, array(items.subList(0, Math.min(3, items.size()))));
            view.addProperty(list + "_count", items.size());
        }
        return view;
    }

    private static JsonObject image(BackendState s, String name) {
        String url = s.address + "files/" + name;
        return obj("original", url, "medium", url, "thumb", url);
    }

    /** One page (page, from 1) of the list under key, with the paging counts. */
    private static JsonObject page(Req r, String key, List<JsonObject> all) {
        int page = Math.max(1, Integer.parseInt(r.p("page", "1")));
        int from = Math.min(all.size(), (page - 1) * PER_PAGE);
        return obj("success", true, key, array(all.subList(from, Math.min(all.size(), from + PER_PAGE))), "page", page,
                "per_page", PER_PAGE, "total_count", all.size(), "total_pages", (all.size() + PER_PAGE - 1) / PER_PAGE);
    }

    private static boolean matches(JsonObject o, String key, String value) {
        return value == null || value.isEmpty() || (o.has(key) && o.get(key).getAsString().equalsIgnoreCase(value));
    }

    private static List<JsonObject> filter(JsonArray items, Predicate<JsonObject> keep) {
        List<JsonObject> kept = new ArrayList<>();
        items.forEach(i -> {
            if (keep.test(i.getAsJsonObject())) {
                kept.add(i.getAsJsonObject());
            }
        });
        return kept;
    }

    private static JsonObject expired() {
        return error(302, "Your session has expired. Please sign in again.");
    }

    static JsonObject error(int code, String message) {
        return obj("success", false, "error", obj("code", code, "message", message));
    }
}
