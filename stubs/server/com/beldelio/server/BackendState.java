// Backend replacement (stubs/server): the in-memory state of TestServer, seeded from seed.json.
package com.beldelio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Backend replacement (stubs/server), its in-memory state: the reference data of seed.json, and
 * the users, sessions, SMS codes, issues with their photos, comments, news feeds and feedbacks
 * that requests make. Tests read and change it through the public fields and methods.
 */
public class BackendState {

    /** The seed data with {server} replaced by the server's address; tests may change it. */
    public final JsonObject seed;
    public final List<JsonObject> users = new ArrayList<>();
    /** Session token to user. */
    public final Map<String, JsonObject> sessions = new HashMap<>();
    public final List<JsonObject> issues = new ArrayList<>();
    public final List<JsonObject> newsfeeds = new ArrayList<>();
    public final List<JsonObject> feedbacks = new ArrayList<>();
    /** Every SMS sent, as {mobile number, code}, in order. */
    public final List<String[]> sms = new ArrayList<>();
    /** Uploaded photos by file name, served under files/. */
    public final Map<String, byte[]> files = new HashMap<>();
    /** User id to the {mobile number, code} waiting for verification. */
    final Map<String, String[]> pendingCodes = new HashMap<>();
    final String address;
    private final Random random = new Random();
    private int nextId = 1;

    BackendState(String address) {
        this.address = address;
        try (InputStream in = BackendState.class.getResourceAsStream("seed.json")) {
            String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            seed = JsonParser.parseString(text.replace("{server}", address)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (JsonElement u : seed.getAsJsonArray("users")) {
            JsonObject user = newUser(u.getAsJsonObject().get("email").getAsString());
            for (Map.Entry<String, JsonElement> e : u.getAsJsonObject().entrySet()) {
                user.add(e.getKey(), e.getValue());
            }
        }
    }

    /** The last SMS code sent to this mobile number, or null. */
    public synchronized String smsCode(String mobile) {
        for (int i = sms.size() - 1; i >= 0; i--) {
            if (sms.get(i)[0].equals(mobile)) {
                return sms.get(i)[1];
            }
        }
        return null;
    }

    public synchronized JsonObject issue(String id) {
        for (JsonObject issue : issues) {
            if (issue.get("_id").getAsString().equals(id)) {
                return issue;
            }
        }
        return null;
    }

    /**
     * Adds a comment by the user to the issue; with a status code, it changes the issue's status
     * and is kept as a notification. The issue's owner gets a news feed for a status change, and
     * for a comment made by someone else.
     */
    public synchronized JsonObject comment(JsonObject issue, JsonObject user, String content, int statusCode) {
        JsonObject comment = obj("_id", id(), "content", content, "created_at", now(), "user", view(user, null));
        if (statusCode != 0) {
            String name = status(statusCode).get("name").getAsString();
            issue.addProperty("status_code", statusCode);
            issue.addProperty("status_name", name);
            comment.addProperty("status_code", statusCode);
            issue.getAsJsonArray("notifications").add(comment);
        } else {
            issue.getAsJsonArray("comments").add(comment);
        }
        String owner = issue.get("user_id").getAsString();
        if (statusCode != 0 || !owner.equals(user.get("_id").getAsString())) {
            String number = issue.get("issue_number").getAsString();
            String title = statusCode != 0 ? "Complaint " + number + " is now " + issue.get("status_name").getAsString()
                    : "New comment on complaint " + number;
            newsfeeds.add(obj("_id", id(), "user_id", owner, "activity_type", statusCode != 0 ? "issue_status" : "issue_comment",
                    "user_info", comment.get("user"), "is_read", false, "parent_id", issue.get("_id").getAsString(),
                    "parent_type", "issue", "source_id", comment.get("_id").getAsString(), "created_at", now(),
                    "data", obj("title", title, "content", content, "is_notification", statusCode != 0)));
        }
        return comment;
    }

    JsonObject status(int code) {
        for (JsonElement s : seed.getAsJsonArray("issuestatus")) {
            if (s.getAsJsonObject().get("code").getAsInt() == code) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    /** A user without a photo has the "missing_img" avatar, which the app shows as its placeholder. */
    JsonObject newUser(String email) {
        String noPhoto = address + "files/missing_img.png";
        JsonObject user = obj("_id", id(), "email", email, "first_name", "", "last_name", "", "gender", "",
                "mobile_number", "", "is_phone_verified", false, "phone_edited_verified", false, "user_role", 6,
                "avatar_url", obj("original", noPhoto, "medium", noPhoto, "thumb", noPhoto));
        users.add(user);
        return user;
    }

    JsonObject findUser(String emailOrMobile) {
        for (JsonObject user : users) {
            if (user.get("email").getAsString().equalsIgnoreCase(emailOrMobile)
                    || (!emailOrMobile.isEmpty() && user.get("mobile_number").getAsString().equals(emailOrMobile))) {
                return user;
            }
        }
        return null;
    }

    /** Sends (keeps) a new four-digit code for the mobile number and waits for it from the user. */
    void sendCode(JsonObject user, String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        sms.add(new String[]{mobile, code});
        pendingCodes.put(user.get("_id").getAsString(), new String[]{mobile, code});
    }

    /** The user as the app sees it: no password, the session token where given. */
    static JsonObject view(JsonObject user, String token) {
        JsonObject view = user.deepCopy();
        view.remove("password");
        if (token != null) {
            view.addProperty("auth_token", token);
        }
        return view;
    }

    synchronized String id() {
        return String.valueOf(nextId++);
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** A JSON object from key, value pairs (String, Number, Boolean, JsonElement or null). */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            o.add((String) keyValues[i], v == null ? JsonNull.INSTANCE : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v) : v instanceof Boolean
                    ? new JsonPrimitive((Boolean) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }
}
