/*
 * Robolectric tests that walk the sign-in, password reset, registration with SMS code, and Google
 * and Facebook sign-in flows against the test server that ServerTestCase holds in server.state.
 * Robolectric does not launch one activity from another, so each test builds StartActivity and
 * uses open or click to press a view by its exact visible text. It then builds the next screen
 * from the intent recorded for it, and hands results back by calling receiveResult itself. Each
 * step that waits on a server reply goes through waitFor. Checks read the shown alert, the Prefs
 * held by UMApp, and the server's sessions and users.
 */
package com.beldelio.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.beldelio.R;
import com.beldelio.ServerTestCase;
import com.beldelio.UMApp;
import com.beldelio.network.WebService;
import com.beldelio.utils.Prefs;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** Jobs 4 to 7: sign in, forgot password, register and verify the code, Google and Facebook sign-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest extends ServerTestCase {

    @Test
    public void signInChecksFieldsThenTellsAWrongPasswordThenSignsIn() {
        // StartActivity is built first because the sign-in result is handed back to it at the end,
        // and it must then finish with is_login set.
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult toSignIn = open(start, "Sign in");
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, toSignIn.intent).setup().get();

        // Pressing sign in on an empty form is refused on the device, so this alert appears right
        // away without waiting for a server reply.
        signIn.findViewById(R.id.btnSignIn).performClick();
        assertEquals(signIn.getString(R.string.alert_fill_email_phone), message(lastAlert()));
        // Each alert is dismissed before the next request, because the following waitFor only
        // stops once lastAlert is showing and would otherwise pass on this old one.
        lastAlert().dismiss();

        type(signIn, R.id.edEmail, "citizen@example.org");
        type(signIn, R.id.edPassword, "wrong-one");
        signIn.findViewById(R.id.btnSignIn).performClick();
        // The server's reply arrives asynchronously, so the test waits until an alert is actually
        // showing before reading its title.
        waitFor(() -> lastAlert() != null && lastAlert().isShowing());
        assertEquals("Invalid Credential", ((TextView) lastAlert().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertEquals("The email or mobile number and password do not match.", message(lastAlert()));
        // A failed attempt must leave no stored session behind.
        assertFalse(prefs().isLogged());
        lastAlert().dismiss();

        // An address with a long top-level domain is sent too, and the server answers it.
        type(signIn, R.id.edEmail, "citizen@example.travel");
        signIn.findViewById(R.id.btnSignIn).performClick();
        waitFor(() -> lastAlert() != null && lastAlert().isShowing());
        assertEquals("The email or mobile number and password do not match.", message(lastAlert()));
        lastAlert().dismiss();

        // Only this pair of email and password matches the server's account, so SignInActivity
        // finishes and returns an intent with is_login set to true.
        type(signIn, R.id.edEmail, "citizen@example.org");
        type(signIn, R.id.edPassword, "citizen123");
        signIn.findViewById(R.id.btnSignIn).performClick();
        waitFor(signIn::isFinishing);
        assertTrue(shadowOf(signIn).getResultIntent().getBooleanExtra("is_login", false));
        assertEquals("Asha", prefs().getUserFirstname());
        // The session id saved in Prefs must be one that the server actually created.
        assertTrue(server.state.sessions.containsKey(prefs().getSessionId()));

        // The sign-in result is forwarded to StartActivity by hand, and StartActivity then
        // finishes and passes is_login on to whatever opened it.
        shadowOf(start).receiveResult(toSignIn.intent, Activity.RESULT_OK, shadowOf(signIn).getResultIntent());
        assertTrue(start.isFinishing());
        assertTrue(shadowOf(start).getResultIntent().getBooleanExtra("is_login", false));
    }

    @Test
    public void forgotPasswordSendsTheResetInstructions() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, open(start, "Sign in").intent).setup().get();

        // The forgot-password link opens a dialog that has its own edEmail field, separate from
        // the one on the sign-in form.
        click(signIn, signIn.getString(R.string.forgot_password));
        AlertDialog dialog = lastAlert();
        ((EditText) dialog.findViewById(R.id.edEmail)).setText("9876543210");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reply alert is a new dialog, so the wait ignores the input dialog itself, which may
        // still count as the latest.
        waitFor(() -> lastAlert() != null && lastAlert() != dialog && lastAlert().isShowing());
        // A mobile number was entered, but the reply names the email of the account that number
        // belongs to.
        assertEquals("Instructions to reset your password have been sent to citizen@example.org.", message(lastAlert()));
    }

    @Test
    public void registersOpensTheTermsAndVerifiesTheSmsCode() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult toRegister = open(start, "Register");
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, toRegister.intent).setup().get();

        // Robolectric lists every started screen among those started for a result.
        Intent terms = open(registration, registration.getString(R.string.terms_of_use)).intent;
        // The terms link opens LoadURLActivity, which shows the link's text as its title and loads
        // WebService.DISCLAIMER_URL.
        LoadURLActivity page = Robolectric.buildActivity(LoadURLActivity.class, terms).setup().get();
        assertEquals(registration.getString(R.string.terms_of_use), ((TextView) page.findViewById(R.id.tvActionBarTitle)).getText().toString());
        assertEquals(WebService.DISCLAIMER_URL, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // Registering with a mobile number leads to code verification instead of an immediate
        // sign-in.
        register(registration, "9123456789");
        // The list of started screens is the app's, newest first: it holds StartActivity's permission request.
        waitFor(() -> shadowOf(registration).peekNextStartedActivityForResult().intent.getComponent() != null);
        // The earlier peek left the entry in place, and this get takes that same verification
        // intent off the list.
        ShadowActivity.IntentForResult toVerify = shadowOf(registration).getNextStartedActivityForResult();
        assertEquals(CodeVerificationActivity.class.getName(), toVerify.intent.getComponent().getClassName());
        // No session exists until the code has been verified.
        assertFalse(prefs().isLogged());

        CodeVerificationActivity verification = Robolectric.buildActivity(CodeVerificationActivity.class, toVerify.intent).setup().get();
        assertEquals("9123456789", ((TextView) verification.findViewById(R.id.tfPhoneNumber)).getText().toString());
        // The test server keeps the code it sent to each number, so the correct code can be typed
        // in directly.
        type(verification, R.id.edVerificationCode, server.state.smsCode("9123456789"));
        verification.findViewById(R.id.btnVerifyCode).performClick();
        waitFor(() -> lastAlert() != null && lastAlert().isShowing());
        assertEquals("Your mobile number has been verified.", message(lastAlert()));
        // The confirming click posts the work that finishes the screen, so the main looper is
        // idled before finishing and login are checked.
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(verification.isFinishing());
        assertTrue(prefs().isLogged());
        assertTrue(prefs().isUserMobileNumberVerified());

        // Results are passed back by hand through each screen in turn: verification to
        // registration, then registration to start.
        shadowOf(registration).receiveResult(toVerify.intent, Activity.RESULT_OK, shadowOf(verification).getResultIntent());
        assertTrue(registration.isFinishing());
        shadowOf(start).receiveResult(toRegister.intent, Activity.RESULT_OK, shadowOf(registration).getResultIntent());
        assertTrue(shadowOf(start).getResultIntent().getBooleanExtra("is_login", false));
    }

    @Test
    public void anEmailRegistrationSignsInAndAReportVerifiesANumberFirst() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult toRegister = open(start, "Register");
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, toRegister.intent).setup().get();
        // Registering with an email signs in directly and finishes with is_login, with no
        // verification step.
        register(registration, "nila@example.org");
        waitFor(registration::isFinishing);
        assertTrue(shadowOf(registration).getResultIntent().getBooleanExtra("is_login", false));

        // A new report in Home's first section asks for a number and verifies it.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.gvHomeMenu);
        // Home's menu fills in asynchronously, so the test waits for the grid to have at least one
        // item before clicking item 0.
        waitFor(() -> grid.getAdapter().getCount() > 0);
        // A click on the first grid item starts ChildMenuListActivity with a plain start, so
        // getNextStartedActivity returns its intent.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        ChildMenuListActivity section = Robolectric.buildActivity(ChildMenuListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ExpandableListView list = section.findViewById(R.id.elvChildMenu);
        list.performItemClick(list.getExpandableListAdapter().getGroupView(0, false, null, list), 0, 0);
        // Idling the looper lets the click's posted work open the dialog that asks for a mobile
        // number.
        shadowOf(getMainLooper()).idle();
        ((EditText) lastAlert().findViewById(R.id.edMobileNumber)).setText("9123400000");
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the number starts CodeVerificationActivity for a result from the section
        // screen.
        Intent toVerify = shadowOf(section).getNextStartedActivityForResult().intent;
        CodeVerificationActivity verification = Robolectric.buildActivity(CodeVerificationActivity.class, toVerify).setup().get();
        // The SMS request is sent asynchronously, so the code for 9123400000 may not exist yet
        // when the screen opens.
        waitFor(() -> server.state.smsCode("9123400000") != null);
        type(verification, R.id.edVerificationCode, server.state.smsCode("9123400000"));
        verification.findViewById(R.id.btnVerifyCode).performClick();
        waitFor(() -> lastAlert() != null && lastAlert().isShowing());
        lastAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // After verification the number is kept in Prefs, and is_phone_verified is set on the
        // server's record for the signed-in email.
        assertEquals("9123400000", prefs().getUserMobileNumber());
        assertTrue(user("nila@example.org").get("is_phone_verified").getAsBoolean());
    }

    @Test
    public void googleSignInSignsInThroughTheServer() {
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult toGoogle = open(start, "Sign in with Google");
        Intent account = GoogleSignInAccount.putInIntent(new Intent(),
                new GoogleSignInAccount("g-42", "id-token", "meera@example.org", "Meera", "Iyer", null));

        shadowOf(start).receiveResult(toGoogle.intent, Activity.RESULT_OK, account);
        waitFor(start::isFinishing);
        assertSocialSession(WebService.GOOGLE_PROVIDER, "Meera");
        // The server stores the uid as the provider name, a colon and the account id, so g-42
        // becomes google:g-42.
        assertEquals("google:g-42", user("meera@example.org").get("uid").getAsString());
    }

    @Test
    public void facebookSignInSignsInThroughTheServer() throws Exception {
        // This registers the profile returned for the token fb-token; it holds no email field,
        // which the check below depends on.
        GraphRequest.putProfile("fb-token", new JSONObject()
                .put("id", "f-7").put("first_name", "Kiran").put("last_name", "Rao").put("gender", "male"));
        Activity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShadowActivity.IntentForResult toFacebook = open(start, "Sign in with Facebook");
        Intent login = LoginResult.putInIntent(new Intent(), new AccessToken("fb-token", Arrays.asList("email", "public_profile")));

        shadowOf(start).receiveResult(toFacebook.intent, Activity.RESULT_OK, login);
        waitFor(start::isFinishing);
        assertSocialSession(WebService.FB_PROVIDER, "Kiran");
        // No email from Facebook: WebService makes one from the uid.
        assertEquals("facebook:f-7", user("f-7@facebook.com").get("uid").getAsString());
    }

    /**
     * These checks apply to any social sign-in: a session exists, it is marked as social, and the
     * provider, first name and server-side session all match.
     */
    private void assertSocialSession(String provider, String firstName) {
        assertTrue(prefs().isLogged());
        assertTrue(prefs().isSocialLogged());
        assertEquals(provider, prefs().getUserProvider());
        assertEquals(firstName, prefs().getUserFirstname());
        assertTrue(server.state.sessions.containsKey(prefs().getSessionId()));
    }

    /**
     * Scans every user on the test server in order and returns the first whose email matches
     * exactly; if none matches it throws AssertionError, so the test fails and names the missing
     * email.
     */
    private static JsonObject user(String email) {
        for (JsonObject user : server.state.users) {
            if (user.get("email").getAsString().equals(email)) {
                return user;
            }
        }
        throw new AssertionError("no user " + email);
    }

    /** Clicks the view showing text and returns the screen it started for a result. */
    private static ShadowActivity.IntentForResult open(Activity activity, String text) {
        click(activity, text);
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * findViewsWithText matches any view whose text contains the given string, ignoring case, so
     * the list is cut down to exact matches and the first one is clicked. If there is no exact
     * match, get(0) throws. Idling the main looper afterwards runs the work the click posted, such
     * as starting another screen or showing a dialog.
     */
    private static void click(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.removeIf(v -> !((TextView) v).getText().toString().equals(text));
        views.get(0).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Fills the form with the email or mobile number, names, gender and password, and sends it. */
    private static void register(RegistrationActivity registration, String emailOrMobile) {
        type(registration, R.id.edFirstName, "Ravi");
        type(registration, R.id.edLastName, "Shah");
        type(registration, R.id.edEmail, emailOrMobile);
        type(registration, R.id.edPassword, "secret1");
        type(registration, R.id.edConfirmPassword, "secret1");
        // The gender is chosen by clicking its radio button, just as a user would.
        registration.findViewById(R.id.radioMale).performClick();
        registration.findViewById(R.id.btnRegistration).performClick();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads the app-wide Prefs that the activities write, so the checks see the same stored
     * session.
     */
    private static Prefs prefs() {
        return UMApp.getApp().getPrefs();
    }
}
