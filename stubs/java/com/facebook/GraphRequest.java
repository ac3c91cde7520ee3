// Stand-in for the Facebook SDK's GraphRequest: there is no Graph server here. The "me" request
// answers from the profile a run put in for the access token (putProfile), with only the fields the
// request names ("picture.width(500)" names picture), or id and name when it names none; with no
// token or no profile for it, the answer is an error and no object. The callback comes on the main
// looper, as the real asynchronous call's does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public final class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private static final Map<String, JSONObject> profiles = new HashMap<>();

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** Makes profile the Graph "me" object of the user whose access token is token. */
    public static synchronized void putProfile(String token, JSONObject profile) {
        profiles.put(token, profile);
    }

    private static synchronized JSONObject profileOf(AccessToken accessToken) {
        return accessToken == null ? null : profiles.get(accessToken.getToken());
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final GraphResponse response = execute();
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(response.getJSONObject(), response));
    }

    private GraphResponse execute() {
        JSONObject profile = profileOf(accessToken);
        if (profile == null)
            return new GraphResponse(null, new FacebookRequestError(accessToken == null
                    ? "No access token"
                    : "Unknown access token"));
        String fields = parameters.getString("fields");
        JSONObject object = new JSONObject();
        try {
            for (String field : (fields == null ? "id,name" : fields).split(",")) {
                String name = field.trim().split("[.(]")[0];
                if (profile.has(name))
                    object.put(name, profile.get(name));
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookRequestError(e.getMessage()));
        }
        return new GraphResponse(object, null);
    }
}
