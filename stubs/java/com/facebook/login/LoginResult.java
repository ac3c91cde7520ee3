// Stand-in for the Facebook SDK's LoginResult: a successful login's access token. There is no
// Facebook login screen here: a run answers LoginManager's login Intent with a result Intent that
// putInIntent filled with the token the login grants.
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;

public final class LoginResult {
    static final String EXTRA_ACCESS_TOKEN = "com.facebook.login.access_token";

    private final AccessToken accessToken;

    public LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** Puts accessToken into data's extras as the login's result and returns data. */
    public static Intent putInIntent(Intent data, AccessToken accessToken) {
        return data.putExtra(EXTRA_ACCESS_TOKEN, accessToken);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
