// Stand-in for Google Sign-In's GoogleSignInAccount: the signed-in Google account. There is no
// sign-in service here: a run answers the sign-in Intent with an account it made, put into the
// result Intent by putInIntent, and GoogleSignIn.getSignedInAccountFromIntent reads it back.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import java.io.Serializable;

public final class GoogleSignInAccount implements Serializable {
    static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.account";

    private final String id;
    private final String idToken;
    private final String email;
    private final String givenName;
    private final String familyName;
    private final String photoUrl;

    public GoogleSignInAccount(String id, String idToken, String email, String givenName, String familyName, String photoUrl) {
        this.id = id;
        this.idToken = idToken;
        this.email = email;
        this.givenName = givenName;
        this.familyName = familyName;
        this.photoUrl = photoUrl;
    }

    /** Puts account into data's extras as the sign-in's result and returns data. */
    public static Intent putInIntent(Intent data, GoogleSignInAccount account) {
        return data.putExtra(EXTRA_ACCOUNT, account);
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
