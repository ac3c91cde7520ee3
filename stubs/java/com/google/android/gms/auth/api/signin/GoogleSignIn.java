// Stand-in for Google Sign-In's GoogleSignIn: makes the client and reads the sign-in's result
// Intent: the account a run put there (GoogleSignInAccount.putInIntent), or an ApiException with
// the cancelled status code when it holds none (as when the user backs out).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        GoogleSignInAccount account = data == null ? null
                : (GoogleSignInAccount) data.getSerializableExtra(GoogleSignInAccount.EXTRA_ACCOUNT);
        if (account == null)
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "sign-in gave no account"));
        return Tasks.forResult(account);
    }
}
