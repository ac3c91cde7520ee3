/*
 * Builds form-encoded requests to the app's backend, to a weather service and to two pass-check
 * services, and turns each text reply into a typed result object. Most public methods follow one
 * path: collect BasicNameValuePair fields, usually the API key, the app id from resources, the
 * session token and push registration id from Prefs, a from-app flag, the package name and the
 * platform code; pass them to one Transport GET, POST, PUT or upload call; read the body with
 * readStream; and map it with JsonParser onto a result class. The instance shares one Transport
 * and one base address, decoded in the constructor, and appends relative paths to it. The two
 * pass-code checks differ: they convert an XML reply to JSON and fall back to an error-shaped
 * parse. Nearly every method reads the UMApp singleton, so the application object must exist
 * before any call.
 */
package com.beldelio.network;

import android.content.Context;
import android.media.MediaDrm;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.JsonSyntaxException;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.network.result.CheckUpgradeResult;
import com.beldelio.network.result.CommentListResult;
import com.beldelio.network.result.CommentResult;
import com.beldelio.network.result.Geocoder;
import com.beldelio.network.result.IssueDetailsResult;
import com.beldelio.network.result.IssuesResult;
import com.beldelio.network.result.LeaseDetailResult;
import com.beldelio.network.result.LeaseResult;
import com.beldelio.network.result.LocalResult;
import com.beldelio.network.result.LoginResult;
import com.beldelio.network.result.NewsFeedResult;
import com.beldelio.network.result.SimpleResult;
import com.beldelio.network.result.VerifyDCPassCodeResult;
import com.beldelio.network.result.VerifyDCPassErrorCodeResult;
import com.beldelio.network.result.VerifyRoyalPassCodeResult;
import com.beldelio.network.result.VerifyRoyalPassErrorCodeResult;
import com.beldelio.network.result.VillageListResponse;
import com.beldelio.network.result.WeatherResult;
import com.beldelio.utils.EncryptDecryptUtils;
import com.beldelio.utils.JsonParser;
import com.beldelio.utils.LogTag;
import com.beldelio.utils.Prefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class WebService {
    /**
     * Static page addresses kept as public, non-final fields, so reassigning one changes it for
     * every later reader in the process.
     */
    public static String DISCLAIMER_URL = "http://portal.example/beldelio/app_terms_beldelio.html";

    public static String WHAT_IS_311_URL = "http://helpline.example/app_whatis311.html";

    public static String FAQ_URL = "http://portal.example/beldelio/app_asked_beldelio.html";

    public static String POLICY_URL = "http://portal.example/beldelio/app_privacy_beldelio.html";

    public static String ABOUT_URL = "http://portal.example/beldelio/app_aboutus_beldelio.html";

    /**
     * One Transport per WebService instance, shared by every request method here; each call hands
     * it a full address and the finished pair array.
     */
    private Transport transport = new Transport(false);

    /**
     * Holds the encoded form of the backend base address until the constructor replaces it with
     * the decoded form that the request methods concatenate paths onto.
     */
    private String baseUrl = "HYMoce7Rmnr9F0upR/jsLxG6YkkNSOKhDvnLYTdw4JUJS1Ef/0f5eg==";

    /**
     * Full addresses used as they stand, with no baseUrl prefix, by verifyDCPassCode and
     * verifyRoyalPassCode respectively.
     */
    public static String NCODE_URL = "https://passcheck.example/CGM_Android_WS/CGM_Android_DCWS.asmx/GetDCPassDetail";
    public static String NCODE_URL_FOR_ROYALPASS = "https://passcheck.example/CGM_Android_WS/CGM_Android_ATRWS.asmx/GetRoyaltyPassDetail";

    /**
     * Decodes once at construction, so the request methods can use the baseUrl field directly
     * without calling getBaseUrl.
     */
    public WebService() {
        baseUrl = getBaseUrl();
    }

    /**
     * Stores the value as given, with no decoding; methods that read the field directly use it
     * unchanged from then on.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Runs EncryptDecryptUtils.decryptIt on whatever the field holds at call time, writes the
     * output back into the field, logs it and returns it, so each call transforms the field's
     * current content.
     */
    public String getBaseUrl() {
        baseUrl = EncryptDecryptUtils.decryptIt(baseUrl);
        LogTag.v("baseUrl " + baseUrl);
        return baseUrl;
    }

    /**
     * Relative paths appended to baseUrl; those holding %s are filled with String.format before
     * use.
     */
    private String SERVICE_SIGN_IN = "/auth/sign_in";

    private String SERVICE_SIGN_UP = "/auth";

    private String SERVICE_VERIFY_CODE = "/auth/verify_code";

    private String SERVICE_GET_VERIFY_CODE = "/auth/resend_code";

    private String SERVICE_CHECK_UPGRADE = "/auth/checkupgrade";

    private String SERVICE_SIGNOUT = "/auth/sign_out";

    private String SERVICE_REMIND = "/auth/password";

    /**
     * Both social providers share the same path; socialLogin posts there for either one, and the
     * user[provider] field tells them apart.
     */
    private String SERVICE_FB_SIGN_IN = "/auth/omniauth_sign_in";

    private String SERVICE_GOOGLE_SIGN_IN = "/auth/omniauth_sign_in";

    private String SERVICE_ISSUES = "/issues";

    private String SERVICE_SEARCH_ISSUES = "/issues/search";

    private String SERVICE_SEARCH_DYNAMIC_CONTENT = "/dynamiccontents/search";

    /**
     * The %s receives the issue id in sendComment, giving a path such as /issues/17/comments.
     */
    private String SERVICE_ISSUES_COMMENT = "/issues/%s/comments";

    private String SERVICE_COMMENTS = "/comments";

    private String SERVICE_NEWS_FEEDS = "/newsfeeds";

    private String SERVICE_GET_STATIC_DATA = "/auth/getstaticdata";

    private String SERVICE_FEEDBACK = "/feedbacks";

    /**
     * Bookmark paths used by mineGuardbookmarkIssue; the delete form takes the object id in its
     * %s.
     */
    private String SERVICE_BOOKMARK = "miningbookmarks";

    private String SERVICE_BOOKMARK_DELETE = "miningbookmarks/%s/delete";

    /**
     * Used by searchLease, appended straight onto baseUrl with the trailing slash kept.
     */
    private String SERVICE_LEASE_SEARCH = "leases/search/";

    /**
     * Absolute address, so getWeatherInformation passes it to the transport without baseUrl.
     */
    private String SERVICE_WEATHER = "http://api.openweathermap.org/data/2.5/weather";

    /**
     * Two placeholders filled in order, issue id first and comment id second, for example
     * issues/17/comments/4/delete.
     */
    private String SERVICE_DELETE_ISSUE_COMMENT = "issues/%s/comments/%s/delete";


    /**
     * Provider names sent as user[provider]; FB_PROVIDER also triggers the e-mail fallback in
     * socialLogin.
     */
    public static String FB_PROVIDER = "facebook";

    public static String GOOGLE_PROVIDER = "google";

    /**
     * Platform code sent under the plain "platform" field by most authenticated calls; login and
     * register instead take a platform argument under user[platform].
     */
    public static String VALUE_PLATFORM = "300";

    /**
     * Form field names; bracketed names such as user[email] or issue[title] group several fields
     * under one object name inside the flat form body.
     */
    private String PARAM_API_KEY = "api_key";

    private String PARAM_API_ID = "app_id";

    private String PARAM_AUTH_TOKEN = "auth_token";

    private String PARAM_SMS_CODE = "sms_code";

    private String PARAM_PLATFORM = "platform";

    private String PARAM_CONTENT = "content";

    private String PARAM_MOBILE_PHONE = "mobile_phone";

    private String PARAM_EMAIL = "email";

    private String PARAM_USER_EMAIL = "user[email]";

    private String PARAM_USER_PASSWORD = "user[password]";

    private String PARAM_USER_DEVICE_TOKEN = "user[device_token]";

    private String PARAM_USER_APP_VERSION = "user[app_version]";

    private String PARAM_USER_PLATFORM = "user[platform]";

    private String PARAM_USER_OS_VERSION = "user[os_version]";

    private String PARAM_USER_DEVICE_MODEL = "user[device_model]";

    /**
     * Array-style field name ending in []; login sends one value for it, taken from getIMEI, which
     * may be null.
     */
    private String PARAM_IMEI = "imei_no[]";

    /**
     * Upgrade counters sent with sign-in, sign-up and checkUpgrade; login, socialLogin and
     * register take most of them as arguments but read the department counter from Prefs.
     */
    private String PARAM_CATEGORY_UPGRADE = "category_upgrade";

    private String PARAM_ZONE_UPGRADE = "zone_upgrade";

    private String PARAM_CITIZEN_ACL_UPGRADE = "citizen_acl_upgrade";

    private String PARAM_ISSUE_STATUS_UPGRADE = "issuestatus_upgrade";

    private String PARAM_DEPARTMENT_UPGRADE = "department_upgrade";

    private String PARAM_USER_GENDER = "user[gender]";

    private String PARAM_USER_PASSWORD_CONFIRM = "user[password_confirmation]";

    private String PARAM_USER_AVATAR = "user[avatar]";

    private String PARAM_USER_NAME = "user[first_name]";

    private String PARAM_USER_SURNAME = "user[last_name]";

    private String PARAM_USER_PROVIDER = "user[provider]";

    private String PARAM_USER_UID = "user[uid]";

    private String PARAM_USER_TOKEN = "user[oauth_access_token]";

    private String PARAM_USER_AVATAR_FB = "user[avatarfb_url]";

    private String PARAM_USER_MOBILE_NUMBER = "user[mobile_number]";

    private String PARAM_MOBILE_NUMBER = "mobile_number";

    private String PARAM_ISSUE_TITLE = "issue[title]";

    private String PARAM_ISSUE_LONGITUDE = "issue[longitude]";

    private String PARAM_ISSUE_LATITUDE = "issue[latitude]";

    private String PARAM_ISSUE_DESCRIPTION = "issue[description]";

    private String PARAM_ISSUE_CATEGORY = "issue[cat_id]";

    private String PARAM_ISSUE_SUB_CATEGORY = "issue[subcat_id]";

    private String PARAM_ISSUE_IMAGE = "issue[image]";

    private String PARAM_ISSUE_ADDRESS = "issue[address]";

    private String PARAM_ISSUE_MANUAL_ADDRESS = "issue[manual_address]";

    private String PARAM_ISSUE_VIDEO = "issue[video]";

    private String PARAM_ISSUE_IS_VIDEO_POST = "issue[is_video_post]";

    private String PARAM_ISSUE_CREATED_AT = "issue[offline_created_at]";

    private String PARAM_ISSUE_VILLAGE = "issue[village]";

    private String PARAM_ISSUE_STREET_NUMBER = "issue[street_number]";

    private String PARAM_ISSUE_ROUTE = "issue[route]";

    private String PARAM_ISSUE_LOCALITY = "issue[locality]";

    private String PARAM_ISSUE_AREA1 = "issue[administrative_area_level_1]";

    private String PARAM_ISSUE_AREA2 = "issue[administrative_area_level_2]";

    private String PARAM_ISSUE_AREA3 = "issue[administrative_area_level_3]";

    private String PARAM_ISSUE_POSTAL_CODE = "issue[postal_code]";

    private String PARAM_ISSUE_COUNTRY = "issue[country]";

    private String PARAM_MINEGUARD_BOOKMARKID = "bookmark[object_id]";

    private String PARAM_MINEGUARD_BOOKMARKTYPE = "bookmark[type]";

    /**
     * Search filter fields used by searchIssues and searchLease; each is added only under the
     * conditions each method checks.
     */
    private String PARAM_OPTIONS_TYPE = "options[type]";

    private String PARAM_OPTIONS_START_DATE = "options[start_date]";

    private String PARAM_OPTIONS_END_DATE = "options[end_date]";

    private String PARAM_OPTIONS_SORT = "options[sort]";

    private String PARAM_OPTIONS_STATUS = "options[status]";

    private String PARAM_OPTIONS_LONGITUDE = "options[longitude]";

    private String PARAM_OPTIONS_LATITUDE = "options[latitude]";

    private String PARAM_OPTIONS_RADIUS = "options[radius]";

    private String PARAM_OPTIONS_CITIZEN = "options[show_citizen_issue]";

    private String PARAM_OPTIONS_SEARCH = "options[search]";

    private String PARAM_PILLAR_TYPE = "pillars[%s][pillar_type]";

    private String PARAM_PILLAR_LONGITUDE = "pillars[%s][longitude]";

    private String PARAM_PILLAR_LATITUDE = "pillars[%s][latitude]";

    private String PARAM_PILLAR_ID = "pillars[%s][pillar_id]";

    private String PARAM_PILLAR_IMAGE = "pillars[%s][photo_pillar]";

    private String PARAM_NOTIFICATION = "notification_id";

    private String PARAM_COMMENT = "comment[content]";

    private String PARAM_NOTIFICATION_TYPE = "notification";

    private String PARAM_TYPE = "type";

    private String PARAM_OBJECT_TYPE = "object_type";

    private String PARAM_PAGE = "page";

    private String PARAM_SHOW_MAP = "show_map";

    private String PARAM_SORT = "sort";

    /**
     * Request flags that localUpdate sets to "1" when the matching file type appears in its list.
     */
    private String PARAM_ZONE_REQUEST = "zone_request";

    private String PARAM_CATEGORY_REQUEST = "category_request";

    private String PARAM_DEPARTMENT_REQUEST = "department_request";

    private String PARAM_FROM_APP = "from_app";

    /**
     * Value sent for from_app by most backend calls.
     */
    private String PARAM_FROM_APP_CITIZEN_VALUE = "1";

    private String PARAM_PACKAGE_NAME = "package_name";

    /**
     * Sent as api_key in every request built on baseUrl; the weather and pass-check calls do not
     * send it.
     */
    private String VALUE_API_KEY = "YOUR_API_KEY";

    /**
     * HTTP method names passed to the upload calls, which take the method as a string argument.
     */
    private String POST = "POST";

    private String PUT = "PUT";

    /**
     * Indexed field name filled with a list position in localUpdate, giving names such as type[2].
     */
    private String PARAM_REQUEST_TYPE = "type[%s]";

    /**
     * Signs in with e-mail and password: sends the credentials with device details and upgrade
     * counters as one form POST to the sign-in path and maps the reply to LoginResult; transport
     * failures surface as NetworkException.
     */
    public LoginResult login(String email, String password, String deviceToken, String appVersion, String platform, String os_version
            , String deviceModel, String categoryUpgrade, String zoneUpgrade, String citizenAclUpgrade, String issueStatusUpgrade) throws NetworkException {
        // Prefs is read only for the department counter, which, unlike the other counters, is not
        // a parameter of this method.
        Prefs prefs = UMApp.getApp().getPrefs();
        return JsonParser.unmarshall(transport.apachePOSTRequest(baseUrl + SERVICE_SIGN_IN,
                new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY)
                , new BasicNameValuePair(PARAM_API_ID, getAppId())
                , new BasicNameValuePair(PARAM_USER_EMAIL, email)
                , new BasicNameValuePair(PARAM_USER_PASSWORD, password)
                , new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, deviceToken)
                , new BasicNameValuePair(PARAM_USER_APP_VERSION, appVersion)
                , new BasicNameValuePair(PARAM_USER_PLATFORM, platform)
                , new BasicNameValuePair(PARAM_USER_OS_VERSION, os_version)
                , new BasicNameValuePair(PARAM_USER_DEVICE_MODEL, deviceModel)
                , new BasicNameValuePair(PARAM_CATEGORY_UPGRADE, categoryUpgrade)
                , new BasicNameValuePair(PARAM_ZONE_UPGRADE, zoneUpgrade)
                , new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE)
                , new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName())
                , new BasicNameValuePair(PARAM_CITIZEN_ACL_UPGRADE, citizenAclUpgrade)
                , new BasicNameValuePair(PARAM_ISSUE_STATUS_UPGRADE, issueStatusUpgrade)
                , new BasicNameValuePair(PARAM_DEPARTMENT_UPGRADE, prefs.getDepartmentUpgradeCount() + "")
                , new BasicNameValuePair(PARAM_IMEI, getIMEI(UMApp.getApp()))
        ).readStream(), LoginResult.class);
    }

    /**
     * Signs in through an external account: builds the field list incrementally, posts it to the
     * shared social sign-in path, logs the raw reply and maps it to LoginResult. The declared
     * plain Exception lets any failure inside pass to the caller.
     */
    public LoginResult socialLogin(String provider, String email, String firstName
            , String lastName, String uid, String token, String avatarFBURL
            , String deviceToken, String appVersion, String platform
            , String os_version, String deviceModel, String categoryUpgrade, String gender, String zoneUpgrade
            , String citizenAclUpgrade, String issueStatusUpgrade) throws NetworkException, Exception {

        List<BasicNameValuePair> list = new ArrayList<>();

        // Facebook accounts without an e-mail get one built from the uid
        if (provider.equals(WebService.FB_PROVIDER) && TextUtils.isEmpty(email)) {
            // Example: provider FB_PROVIDER, empty email and uid 42 gives an e-mail of 42 followed
            // by the fixed domain suffix; with the other provider an empty e-mail is sent
            // unchanged.
            email = uid + "@facebook.com";
        }

        // Read here only for the department counter added at the end of the list.
        Prefs prefs = UMApp.getApp().getPrefs();

        list.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        list.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        list.add(new BasicNameValuePair(PARAM_USER_EMAIL, email));
        list.add(new BasicNameValuePair(PARAM_USER_GENDER, gender));
        list.add(new BasicNameValuePair(PARAM_USER_NAME, firstName));
        list.add(new BasicNameValuePair(PARAM_USER_SURNAME, lastName));
        list.add(new BasicNameValuePair(PARAM_USER_PROVIDER, provider));
        list.add(new BasicNameValuePair(PARAM_USER_UID, uid));
        list.add(new BasicNameValuePair(PARAM_USER_TOKEN, token));
        list.add(new BasicNameValuePair(PARAM_USER_AVATAR_FB, avatarFBURL));
        list.add(new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, deviceToken));
        list.add(new BasicNameValuePair(PARAM_USER_APP_VERSION, appVersion));
        list.add(new BasicNameValuePair(PARAM_USER_PLATFORM, platform));
        list.add(new BasicNameValuePair(PARAM_CATEGORY_UPGRADE, categoryUpgrade));
        list.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE));
        list.add(new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName()));
        list.add(new BasicNameValuePair(PARAM_CITIZEN_ACL_UPGRADE, citizenAclUpgrade));
        list.add(new BasicNameValuePair(PARAM_ZONE_UPGRADE, zoneUpgrade));
        list.add(new BasicNameValuePair(PARAM_ISSUE_STATUS_UPGRADE, issueStatusUpgrade));
        list.add(new BasicNameValuePair(PARAM_DEPARTMENT_UPGRADE, prefs.getDepartmentUpgradeCount() + ""));

        // Converts the list into the varargs array the transport expects; pair order follows
        // insertion order.
        BasicNameValuePair[] allValues = list.toArray(new BasicNameValuePair[list.size()]);


        // Same path whichever provider is given, since both provider constants map to the same
        // endpoint.
        String result = transport.apachePOSTRequest(baseUrl + SERVICE_FB_SIGN_IN, allValues).readStream();
        LogTag.v("login " + provider + " " + result);
        return JsonParser.unmarshall(result, LoginResult.class);
    }




    /**
     * Creates an account; both branches send the same fields, and the password is sent twice, once
     * as the password and once as its confirmation.
     */
    public LoginResult register(String email, String password, String firstName, String lastName
            , File imageFile, String deviceToken, String appVersion, String platform
            , String os_version, String deviceModel, String categoryUpgrade, String gender, String zoneUpgrade
            , String citizenAclUpgrade, String issueStatusUpgrade) throws NetworkException {
        NetworkResult result;
        Prefs prefs = UMApp.getApp().getPrefs();
        // With an avatar file the request goes out as a multipart upload carrying the file under
        // user[avatar]; without one it is a plain form POST.
        if (imageFile != null) {
            // The false flag fills the slot that createIssue fills with isVideoPost, so this
            // upload is the non-video case.
            result = transport.httpMimeUpload(baseUrl + SERVICE_SIGN_UP
                    , imageFile
                    , PARAM_USER_AVATAR
                    , POST
                    , false
                    , new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY)
                    , new BasicNameValuePair(PARAM_API_ID, getAppId())
                    , new BasicNameValuePair(PARAM_USER_EMAIL, email)
                    , new BasicNameValuePair(PARAM_USER_PASSWORD, password)
                    , new BasicNameValuePair(PARAM_USER_GENDER, gender)
                    , new BasicNameValuePair(PARAM_USER_PASSWORD_CONFIRM, password)
                    , new BasicNameValuePair(PARAM_USER_NAME, firstName)
                    , new BasicNameValuePair(PARAM_USER_SURNAME, lastName)
                    , new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, deviceToken)
                    , new BasicNameValuePair(PARAM_USER_APP_VERSION, appVersion)
                    , new BasicNameValuePair(PARAM_USER_PLATFORM, platform)
                    , new BasicNameValuePair(PARAM_USER_OS_VERSION, os_version)
                    , new BasicNameValuePair(PARAM_USER_DEVICE_MODEL, deviceModel)
                    , new BasicNameValuePair(PARAM_CATEGORY_UPGRADE, categoryUpgrade)
                    , new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE)
                    , new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName())
                    , new BasicNameValuePair(PARAM_ZONE_UPGRADE, zoneUpgrade)
                    , new BasicNameValuePair(PARAM_CITIZEN_ACL_UPGRADE, citizenAclUpgrade)
                    , new BasicNameValuePair(PARAM_ISSUE_STATUS_UPGRADE, issueStatusUpgrade)
                    , new BasicNameValuePair(PARAM_DEPARTMENT_UPGRADE, prefs.getDepartmentUpgradeCount() + ""));
        } else {
            // Same fields as the upload branch, without any file part.
            result = transport.apachePOSTRequest(baseUrl + SERVICE_SIGN_UP,
                    new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY)
                    , new BasicNameValuePair(PARAM_API_ID, getAppId())
                    , new BasicNameValuePair(PARAM_USER_EMAIL, email)
                    , new BasicNameValuePair(PARAM_USER_PASSWORD, password)
                    , new BasicNameValuePair(PARAM_USER_GENDER, gender)
                    , new BasicNameValuePair(PARAM_USER_PASSWORD_CONFIRM, password)
                    , new BasicNameValuePair(PARAM_USER_NAME, firstName)
                    , new BasicNameValuePair(PARAM_USER_SURNAME, lastName)
                    , new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, deviceToken)
                    , new BasicNameValuePair(PARAM_USER_APP_VERSION, appVersion)
                    , new BasicNameValuePair(PARAM_USER_PLATFORM, platform)
                    , new BasicNameValuePair(PARAM_USER_OS_VERSION, os_version)
                    , new BasicNameValuePair(PARAM_USER_DEVICE_MODEL, deviceModel)
                    , new BasicNameValuePair(PARAM_CATEGORY_UPGRADE, categoryUpgrade)
                    , new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE)
                    , new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName())
                    , new BasicNameValuePair(PARAM_ZONE_UPGRADE, zoneUpgrade)
                    , new BasicNameValuePair(PARAM_CITIZEN_ACL_UPGRADE, citizenAclUpgrade)
                    , new BasicNameValuePair(PARAM_ISSUE_STATUS_UPGRADE, issueStatusUpgrade)
                    , new BasicNameValuePair(PARAM_DEPARTMENT_UPGRADE, prefs.getDepartmentUpgradeCount() + ""));
        }
        // Both branches yield a NetworkResult whose body is parsed the same way.
        return JsonParser.unmarshall(result.readStream(), LoginResult.class);
    }

    /**
     * Confirms the SMS code for the signed-in session; session token and push id come from Prefs
     * at call time, and the reply is a LoginResult like sign-in.
     */
    public LoginResult verifyCode(String smsCode) throws NetworkException {
        NetworkResult result = transport.apachePOSTRequest(baseUrl + SERVICE_VERIFY_CODE,
                new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY)

                , new BasicNameValuePair(PARAM_API_ID, getAppId())
                , new BasicNameValuePair(PARAM_AUTH_TOKEN, UMApp.getApp().getPrefs().getSessionId())
                , new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, UMApp.getApp().getPrefs().getGCMRegistrationID())
                , new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM)
                , new BasicNameValuePair(PARAM_SMS_CODE, smsCode)
                , new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE)
                , new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName()));
        return JsonParser.unmarshall(result.readStream(), LoginResult.class);
    }

    /**
     * Asks the backend to send a new verification code to the given number, tied to the current
     * session token.
     */
    public SimpleResult getVerificationCode(String mobileNumber) throws NetworkException {
        NetworkResult result = transport.apachePOSTRequest(baseUrl + SERVICE_GET_VERIFY_CODE,
                new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY)
                , new BasicNameValuePair(PARAM_API_ID, getAppId())
                , new BasicNameValuePair(PARAM_AUTH_TOKEN, UMApp.getApp().getPrefs().getSessionId())
                , new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM)
                , new BasicNameValuePair(PARAM_MOBILE_NUMBER, mobileNumber)
                , new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE)
                , new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName()));
        LogTag.v("verifyCode " + result.readStream());
        return JsonParser.unmarshall(result.readStream(), SimpleResult.class);
    }

    /**
     * Asks which local data sets need refreshing; only the citizen ACL counter is taken as an
     * argument here, and no session token is sent.
     */
    public CheckUpgradeResult checkUpgrade(String citizenAclUpgrade) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE));
        pairs.add(new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName()));
        String gcmRegistrationID = UMApp.getApp().getPrefs().getGCMRegistrationID();
        // A null push id leaves the device-token field out entirely rather than sending it without
        // a value.
        if (gcmRegistrationID != null) {
            pairs.add(new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, gcmRegistrationID));
        }

        pairs.add(new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM));
        pairs.add(new BasicNameValuePair(PARAM_CITIZEN_ACL_UPGRADE, citizenAclUpgrade));

        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        // The whole reply is logged before parsing, so the raw text appears even when mapping
        // fails.
        String result = transport.apachePOSTRequest(baseUrl + SERVICE_CHECK_UPGRADE, allValues).readStream();
        LogTag.v("checkUpgrade response " + result);

        return JsonParser.unmarshall(result, CheckUpgradeResult.class);
    }


    /**
     * Requests static data for the listed file types. Each entry either sets one of three request
     * flags or is sent as an indexed type field.
     */
    public LocalResult localUpdate(ArrayList<String> fileTypes) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_AUTH_TOKEN, getSessionId()));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE));
        pairs.add(new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName()));
        String gcmRegistrationID = UMApp.getApp().getPrefs().getGCMRegistrationID();
        if (gcmRegistrationID != null) {
            pairs.add(new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, gcmRegistrationID));
        }

        pairs.add(new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM));
        // A null list sends only the base fields, so no data type is requested.
        if (fileTypes != null) {
            for (int i = 0; i < fileTypes.size(); i++) {
                // Matching is exact and case-sensitive; a near miss such as Zone_update falls
                // through to the indexed branch.
                if (fileTypes.get(i).equals("zone_update")) {
                    pairs.add(new BasicNameValuePair(PARAM_ZONE_REQUEST, "1"));
                } else if (fileTypes.get(i).equals("category_update")) {
                    pairs.add(new BasicNameValuePair(PARAM_CATEGORY_REQUEST, "1"));
                } else if (fileTypes.get(i).equals("department_update")) {
                    pairs.add(new BasicNameValuePair(PARAM_DEPARTMENT_REQUEST, "1"));
                } else {
                    // The index is the entry's position in the whole list, so flag entries leave
                    // gaps; ["zone_update", "banner"] yields zone_request=1 and type[1]=banner,
                    // with no type[0].
                    pairs.add(new BasicNameValuePair(String.format(PARAM_REQUEST_TYPE, i), fileTypes.get(i)));
                }
            }
        }
        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        String result = transport.apachePOSTRequest(baseUrl + SERVICE_GET_STATIC_DATA, allValues).readStream();
        LogTag.v("localUpdate response " + result);

        return JsonParser.unmarshall(result, LocalResult.class);
    }

    /**
     * Ends the session on the backend. A reply that cannot be parsed yields a result marked
     * unsuccessful instead of an exception; a transport failure still throws NetworkException.
     */
    public SimpleResult logout() throws NetworkException {

        String jsonString = transport.apachePOSTRequest(baseUrl + SERVICE_SIGNOUT,
                new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY)
                , new BasicNameValuePair(PARAM_AUTH_TOKEN, UMApp.getApp().getPrefs().getSessionId())
                , new BasicNameValuePair(PARAM_API_ID, getAppId())
                , new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE)
                , new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName()))
                .readStream();
        // Created up front so the catch block has an object to mark as failed.
        SimpleResult logoutResult = new SimpleResult();
        try {
            logoutResult = JsonParser.unmarshall(jsonString, SimpleResult.class);
        } catch (Exception e) {
            logoutResult.setSuccess(false);
        }
        return logoutResult;
    }

    /**
     * Starts a password reminder for the given e-mail; no session token is sent, so this works
     * before sign-in.
     */
    public SimpleResult remind(String mail) throws NetworkException {
        NetworkResult result = transport.apachePOSTRequest(baseUrl + SERVICE_REMIND,
                new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY)
                , new BasicNameValuePair(PARAM_API_ID, getAppId())
                , new BasicNameValuePair(PARAM_USER_EMAIL, mail)
                , new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE)
                , new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName()));
        return JsonParser.unmarshall(result.readStream(), SimpleResult.class);
    }

    /**
     * Updates the profile on the sign-up path with PUT. Names, mobile number and gender are always
     * sent; password and e-mail only when given.
     */
    public LoginResult editProfile(String firstName, String lastName, File file, String password, String mobileNumber, String gender, String email) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_AUTH_TOKEN, getSessionId()));
        pairs.add(new BasicNameValuePair(PARAM_USER_NAME, firstName));
        pairs.add(new BasicNameValuePair(PARAM_USER_SURNAME, lastName));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE));
        pairs.add(new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName()));
        pairs.add(new BasicNameValuePair(PARAM_USER_MOBILE_NUMBER, mobileNumber));
        pairs.add(new BasicNameValuePair(PARAM_USER_GENDER, gender));
        // A null or empty password omits both password fields; a non-empty one is sent as password
        // and confirmation alike.
        if (!TextUtils.isEmpty(password)) {
            pairs.add(new BasicNameValuePair(PARAM_USER_PASSWORD, password));
            pairs.add(new BasicNameValuePair(PARAM_USER_PASSWORD_CONFIRM, password));
        }
        // A null or empty e-mail leaves the e-mail field out of the request.
        if (!TextUtils.isEmpty(email)) {
            pairs.add(new BasicNameValuePair(PARAM_USER_EMAIL, email));
        }
        String gcmRegistrationID = UMApp.getApp().getPrefs().getGCMRegistrationID();
        if (gcmRegistrationID != null) {
            pairs.add(new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, gcmRegistrationID));
        }
        pairs.add(new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM));

        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        NetworkResult response;
        // With a file the avatar travels as an upload under user[avatar] using PUT; otherwise a
        // plain PUT carries the same pair array.
        if (file != null) {
            response = transport.upload(baseUrl + SERVICE_SIGN_UP
                    , file
                    , PARAM_USER_AVATAR
                    , PUT
                    , false
                    , allValues);
        } else {
            response = transport.apachePUTRequest(baseUrl + SERVICE_SIGN_UP
                    , allValues);
        }
        return JsonParser.unmarshall(response.readStream(), LoginResult.class);
    }

    /**
     * Fetches one page of the news feed with GET; type and objectType are optional filters, and
     * unlike most calls the package name is not sent.
     */
    public NewsFeedResult getNewsFeed(int page, String type, String objectType) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_AUTH_TOKEN, getSessionId()));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE));
        if (type != null) {
            pairs.add(new BasicNameValuePair(PARAM_TYPE, type));
        }
        if (objectType != null) {
            pairs.add(new BasicNameValuePair(PARAM_OBJECT_TYPE, objectType));
        }
        // Page number sent as decimal text, for example 3 becomes "3"; no range check is done
        // here.
        pairs.add(new BasicNameValuePair(PARAM_PAGE, Integer.toString(page)));
        String gcmRegistrationID = UMApp.getApp().getPrefs().getGCMRegistrationID();
        if (gcmRegistrationID != null) {
            pairs.add(new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, gcmRegistrationID));
        }
        pairs.add(new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM));


        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        String readStream = transport.apacheGETRequest(baseUrl + SERVICE_NEWS_FEEDS, allValues).readStream();
        return JsonParser.unmarshall(readStream, NewsFeedResult.class);
    }

    /**
     * Fetches current weather for a city id from the absolute weather address; the caller supplies
     * the service's app id and unit system.
     */
    public WeatherResult getWeatherInformation(String appId, String cityCode, String unitType) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("id", cityCode));
        pairs.add(new BasicNameValuePair("appid", appId));
        pairs.add(new BasicNameValuePair("units", unitType));


        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        NetworkResult result = transport.apacheGETRequest(SERVICE_WEATHER, allValues);
        String readStream = result.readStream();
        LogTag.v("WeatherResult " + readStream);
        // The raw reply is stored under weather_response before parsing, so the cached text is
        // kept even if mapping then throws; commit writes synchronously and its boolean result is
        // not checked.
        UMApp.getApp().getPrefs().getPrefs().edit().putString("weather_response", readStream).commit();
        return JsonParser.unmarshall(readStream, WeatherResult.class);
    }

    /**
     * Fetches one feed item by GET, the id placed in the path as /{id}, and maps it to
     * SimpleResult.
     */
    public SimpleResult getNewsFeedDetails(String newsFeedId) throws NetworkException {
        return JsonParser.unmarshall(transport.apacheGETRequest(baseUrl + SERVICE_NEWS_FEEDS
                + String.format("/%s", newsFeedId)
                , new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY)
                , new BasicNameValuePair(PARAM_API_ID, getAppId())
                , new BasicNameValuePair(PARAM_AUTH_TOKEN, UMApp.getApp().getPrefs().getSessionId())
                , new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, UMApp.getApp().getPrefs().getGCMRegistrationID())
                , new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM)
                , new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE))
                .readStream(), SimpleResult.class);
    }


    /**
     * Reports a new issue: gathers category, position, address parts, zone and ward data and
     * device details, then always sends one multipart upload to the issues path carrying issueFile
     * as either a video or an image part.
     */
    public IssueDetailsResult createIssue(File issueFile, String title, String description
            , int catId, int subCatId, LatLng latLng, Geocoder.GeocoderResults geocoderResults
            , String address, boolean isVideoPost, String appVersion, String appOSVersion
            , String appDeviceModel, String appIssueCreatedAt, String manualLocation, String villageIssue
            , String area_id, String zoneId, String zoneName, String wardId, String wardName) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_AUTH_TOKEN, getSessionId()));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE));
        pairs.add(new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName()));
        pairs.add(new BasicNameValuePair(PARAM_ISSUE_TITLE, title));
        pairs.add(new BasicNameValuePair(PARAM_ISSUE_DESCRIPTION, description));
        pairs.add(new BasicNameValuePair(PARAM_ISSUE_CATEGORY, Integer.toString(catId)));
        pairs.add(new BasicNameValuePair(PARAM_ISSUE_SUB_CATEGORY, Integer.toString(subCatId)));


        // A null latLng sends 0.0 for both latitude and longitude, since the int 0 is widened to
        // double before Double.toString.
        pairs.add(new BasicNameValuePair(PARAM_ISSUE_LATITUDE, Double.toString(latLng == null ? 0 : latLng.latitude)));
        pairs.add(new BasicNameValuePair(PARAM_ISSUE_LONGITUDE, Double.toString(latLng == null ? 0 : latLng.longitude)));
        // Concatenation gives the text "true" or "false".
        pairs.add(new BasicNameValuePair(PARAM_ISSUE_IS_VIDEO_POST, "" + isVideoPost));
        // The offline creation time is included only when the caller supplies one.
        if (appIssueCreatedAt != null) {
            pairs.add(new BasicNameValuePair(PARAM_ISSUE_CREATED_AT, appIssueCreatedAt));

        }
        pairs.add(new BasicNameValuePair(PARAM_ISSUE_VILLAGE, villageIssue));

        // Zone, ward and area values are added without a null check, unlike the optional fields
        // around them.
        pairs.add(new BasicNameValuePair("issue[area_id]", area_id));
        pairs.add(new BasicNameValuePair("issue[zone_id]", zoneId));
        pairs.add(new BasicNameValuePair("issue[zone_name]", zoneName));
        pairs.add(new BasicNameValuePair("issue[ward_id]", wardId));
        pairs.add(new BasicNameValuePair("issue[ward_name]", wardName));

        // With geocoder results the full address comes from getFirstAddress, and each component is
        // added only when getAddressComponent finds it in the first result; without them the
        // caller's address string is sent instead.
        if (geocoderResults != null) {
            String addressFull = geocoderResults.getFirstAddress();
            String streetNumber = getAddressComponent(geocoderResults, "street_number");
            String route = getAddressComponent(geocoderResults, "route");
            String locality = getAddressComponent(geocoderResults, "locality");
            String administrativeArea1 = getAddressComponent(geocoderResults, "administrative_area_level_1");
            String administrativeArea2 = getAddressComponent(geocoderResults, "administrative_area_level_2");
            String administrativeArea3 = getAddressComponent(geocoderResults, "administrative_area_level_3");
            String postalCode = getAddressComponent(geocoderResults, "postal_code");
            String country = getAddressComponent(geocoderResults, "country");
            pairs.add(new BasicNameValuePair(PARAM_ISSUE_ADDRESS, addressFull));
            if (streetNumber != null) {
                pairs.add(new BasicNameValuePair(PARAM_ISSUE_STREET_NUMBER, streetNumber));
            }
            if (route != null) {
                pairs.add(new BasicNameValuePair(PARAM_ISSUE_ROUTE, route));
            }
            if (locality != null) {
                pairs.add(new BasicNameValuePair(PARAM_ISSUE_LOCALITY, locality));
            }
            if (administrativeArea1 != null) {
                pairs.add(new BasicNameValuePair(PARAM_ISSUE_AREA1, administrativeArea1));
            }
            if (administrativeArea2 != null) {
                pairs.add(new BasicNameValuePair(PARAM_ISSUE_AREA2, administrativeArea2));
            }
            if (administrativeArea3 != null) {
                pairs.add(new BasicNameValuePair(PARAM_ISSUE_AREA3, administrativeArea3));
            }
            if (postalCode != null) {
                pairs.add(new BasicNameValuePair(PARAM_ISSUE_POSTAL_CODE, postalCode));
            }
            if (country != null) {
                pairs.add(new BasicNameValuePair(PARAM_ISSUE_COUNTRY, country));
            }
        } else {
            // Reached only when geocoderResults is null, so the two address sources are never sent
            // together.
            pairs.add(new BasicNameValuePair(PARAM_ISSUE_ADDRESS, address));
        }
        // The manually entered location is sent alongside whichever address source was used.
        if (manualLocation != null) {
            pairs.add(new BasicNameValuePair(PARAM_ISSUE_MANUAL_ADDRESS, manualLocation));
        }
        String gcmRegistrationID = UMApp.getApp().getPrefs().getGCMRegistrationID();
        if (gcmRegistrationID != null) {
            pairs.add(new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, gcmRegistrationID));
        }
        pairs.add(new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM));
        pairs.add(new BasicNameValuePair(PARAM_USER_APP_VERSION, appVersion));
        pairs.add(new BasicNameValuePair(PARAM_USER_OS_VERSION, appOSVersion));
        pairs.add(new BasicNameValuePair(PARAM_USER_DEVICE_MODEL, appDeviceModel));

        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        NetworkResult response;
        // isVideoPost picks both the file field name and the upload flag passed to the transport,
        // so the two always agree.
        response = transport.httpMimeUpload(baseUrl + SERVICE_ISSUES
                , issueFile
                , isVideoPost ? PARAM_ISSUE_VIDEO : PARAM_ISSUE_IMAGE
                , POST
                , isVideoPost
                , allValues);

        String responseString = response.readStream();
        LogTag.v("Response " + responseString);
        return JsonParser.unmarshall(responseString, IssueDetailsResult.class);
    }

    /**
     * Removes a feed item by POST to newsfeeds/{id}/delete and maps the reply to SimpleResult.
     */
    public SimpleResult deleteNotification(String newsFeedId) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_AUTH_TOKEN, getSessionId()));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE));
        pairs.add(new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName()));
        String gcmRegistrationID = UMApp.getApp().getPrefs().getGCMRegistrationID();
        if (gcmRegistrationID != null) {
            pairs.add(new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, gcmRegistrationID));
        }
        pairs.add(new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM));
        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        return JsonParser.unmarshall(transport.apachePOSTRequest(baseUrl + SERVICE_NEWS_FEEDS + "/" + newsFeedId + "/delete"
                , allValues).readStream(), SimpleResult.class);
    }

    /**
     * Sends a feedback message with contact details; department data is attached only when a
     * department id is given.
     */
    public SimpleResult feedback(String content, String email, String mobileNumber, String departmentId, String subDepartmentId, String department, String subDepartment) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_AUTH_TOKEN, getSessionId()));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE));
        pairs.add(new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName()));
        String gcmRegistrationID = UMApp.getApp().getPrefs().getGCMRegistrationID();
        if (gcmRegistrationID != null) {
            pairs.add(new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, gcmRegistrationID));
        }
        pairs.add(new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM));
        pairs.add(new BasicNameValuePair(PARAM_CONTENT, content));
        pairs.add(new BasicNameValuePair(PARAM_EMAIL, email));
        pairs.add(new BasicNameValuePair(PARAM_MOBILE_PHONE, mobileNumber));
        // When departmentId is non-empty all four department fields are added together, even if
        // the sub-department values are null or empty.
        if (!TextUtils.isEmpty(departmentId)) {
            pairs.add(new BasicNameValuePair("department_id", departmentId));
            pairs.add(new BasicNameValuePair("sub_department_id", subDepartmentId));
            pairs.add(new BasicNameValuePair("department_name", department));
            pairs.add(new BasicNameValuePair("sub_department_name", subDepartment));
        }

        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        return JsonParser.unmarshall(transport.apachePOSTRequest(baseUrl + SERVICE_FEEDBACK
                , allValues).readStream(), SimpleResult.class);
    }

    /**
     * Loads one issue by GET on issues/{id}; the notification id is sent only when the call comes
     * from a notification.
     */
    public IssueDetailsResult getIssueDetails(String issueId, String notificationId) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_AUTH_TOKEN, getSessionId()));
        pairs.add(new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, UMApp.getApp().getPrefs().getGCMRegistrationID()));
        pairs.add(new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE));
        if (notificationId != null) {
            pairs.add(new BasicNameValuePair(PARAM_NOTIFICATION, notificationId));
        }
        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        return JsonParser.unmarshall(transport.apacheGETRequest(baseUrl + SERVICE_ISSUES + String.format("/%s", issueId)
                , allValues).readStream(), IssueDetailsResult.class);
    }

    /**
     * Deletes an issue by POST to issues/{id}/delete and maps the reply to IssueDetailsResult,
     * logging the raw text first.
     */
    public IssueDetailsResult deleteIssue(String issueId) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_AUTH_TOKEN, getSessionId()));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE));
        pairs.add(new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName()));
        String gcmRegistrationID = UMApp.getApp().getPrefs().getGCMRegistrationID();
        if (gcmRegistrationID != null) {
            pairs.add(new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, gcmRegistrationID));
        }
        pairs.add(new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM));
        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        String response = transport.apachePOSTRequest(baseUrl + SERVICE_ISSUES + "/" + issueId + "/delete"
                , allValues).readStream();
        LogTag.v("Delete issue Response " + response);
        return JsonParser.unmarshall(response, IssueDetailsResult.class);
    }

    /**
     * Searches issues with GET on the search path. Most filters are optional and sent only when
     * non-null; position and radius are always sent; list filters become repeated fields.
     */
    public IssuesResult searchIssues(String type, String sort_field, String issueStatus, List<Integer> issueStatusNumbers
            , LatLng latLng, double radius, String startDate, String endDate
            , List<Integer> catIds, List<Integer> subcatIds, String search,
                                     int page, String showCitizenIssue, boolean isFilterUsed
            , boolean showMap, List<String> zone_ids) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_AUTH_TOKEN, getSessionId()));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE));
        pairs.add(new BasicNameValuePair(PARAM_PAGE, Integer.toString(page)));
        pairs.add(new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName()));

        if (type != null) {
            // The type roadcheckingforms is left out, so that search runs with no options[type] at
            // all.
            if (!type.equals("roadcheckingforms")) {
                pairs.add(new BasicNameValuePair(PARAM_OPTIONS_TYPE, type));
            }
        }
        // As in createIssue, a null latLng sends 0.0 for both coordinates; radius is concatenated
        // as a double, so 5 becomes "5.0".
        pairs.add(new BasicNameValuePair(PARAM_OPTIONS_LATITUDE, Double.toString(latLng == null ? 0 : latLng.latitude)));
        pairs.add(new BasicNameValuePair(PARAM_OPTIONS_LONGITUDE, Double.toString(latLng == null ? 0 : latLng.longitude)));
        pairs.add(new BasicNameValuePair(PARAM_OPTIONS_RADIUS, radius + ""));

        if (showCitizenIssue != null) {
            pairs.add(new BasicNameValuePair(PARAM_OPTIONS_CITIZEN, showCitizenIssue));
        }
        if (issueStatus != null) {
            pairs.add(new BasicNameValuePair(PARAM_OPTIONS_STATUS, issueStatus));
        }
        // Each status becomes its own options[arrStatus][] pair; [3, 5] yields two pairs with the
        // same name.
        if (issueStatusNumbers != null) {
            for (int i = 0; i < issueStatusNumbers.size(); i++) {
                pairs.add(new BasicNameValuePair("options[arrStatus][]", issueStatusNumbers.get(i).toString()));
            }
        }
        if (startDate != null) {
            pairs.add(new BasicNameValuePair(PARAM_OPTIONS_START_DATE, startDate));
        }
        if (endDate != null) {
            pairs.add(new BasicNameValuePair(PARAM_OPTIONS_END_DATE, endDate));
        }
        // show_map is sent only when true, and then always with the value "true".
        if (showMap) {
            pairs.add(new BasicNameValuePair(PARAM_SHOW_MAP, showMap + ""));
        }
        String gcmRegistrationID = UMApp.getApp().getPrefs().getGCMRegistrationID();
        if (gcmRegistrationID != null) {
            pairs.add(new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, gcmRegistrationID));
        }
        pairs.add(new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM));

        // Category, subcategory and zone lists follow the same repeated-field pattern, one pair
        // per entry, in list order.
        if (catIds != null) {
            for (int i = 0; i < catIds.size(); i++) {
                pairs.add(new BasicNameValuePair("options[cat_ids][]", catIds.get(i).toString()));
            }

        }
        if (subcatIds != null) {
            for (int i = 0; i < subcatIds.size(); i++) {
                pairs.add(new BasicNameValuePair("options[subcat_ids][]", subcatIds.get(i).toString()));
            }
        }
        if (zone_ids != null) {
            for (int i = 0; i < zone_ids.size(); i++) {
                pairs.add(new BasicNameValuePair("options[zones][]", zone_ids.get(i).toString()));
            }
        }


        // Sort and free-text search are optional and added last.
        if (sort_field != null) {
            pairs.add(new BasicNameValuePair(PARAM_OPTIONS_SORT, sort_field));
        }
        if (search != null) {
            pairs.add(new BasicNameValuePair(PARAM_OPTIONS_SEARCH, search));
        }

        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        String requestUrl = baseUrl + SERVICE_SEARCH_ISSUES;
        String response = transport.apacheGETRequest(requestUrl, allValues).readStream();
        LogTag.v("Response searchIssues " + response);
        return JsonParser.unmarshall(response, IssuesResult.class);
    }

    /**
     * Uses the same comments path as getComments but adds notification=true and sends no sort
     * field.
     */
    public CommentListResult getNotifications(String issueId, int page) throws NetworkException {
        return JsonParser.unmarshall(transport.apacheGETRequest(baseUrl + SERVICE_ISSUES + String.format("/%s", issueId) + SERVICE_COMMENTS
                , new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY)
                , new BasicNameValuePair(PARAM_API_ID, getAppId())
                , new BasicNameValuePair(PARAM_AUTH_TOKEN, UMApp.getApp().getPrefs().getSessionId())
                , new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, UMApp.getApp().getPrefs().getGCMRegistrationID())
                , new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM)
                , new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE)
                , new BasicNameValuePair(PARAM_NOTIFICATION_TYPE, "true")
                , new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName())
                , new BasicNameValuePair(PARAM_PAGE, Integer.toString(page))).readStream(), CommentListResult.class);
    }

    /**
     * Deletes one comment by POST through transport.post, with issue and comment ids filled into
     * the delete path.
     */
    public CommentResult deleteComment(String issueId, String commentId) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_AUTH_TOKEN, getSessionId()));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE));
        pairs.add(new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM));
        // The formatted path starts without a slash and is appended straight onto baseUrl.
        String requestUrl = String.format(SERVICE_DELETE_ISSUE_COMMENT, issueId, commentId);
        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        NetworkResult result = transport.post(baseUrl + requestUrl, allValues);
        return JsonParser.unmarshall(result.readStream(), CommentResult.class);
    }

    /**
     * Posts a comment on an issue; a non-zero statusCode is attached as status_code.
     */
    public CommentResult sendComment(String issueId, String comment, boolean sendNotification, int statusCode) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_AUTH_TOKEN, UMApp.getApp().getPrefs().getSessionId()));
        pairs.add(new BasicNameValuePair(PARAM_COMMENT, comment));
        pairs.add(new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, UMApp.getApp().getPrefs().getGCMRegistrationID()));
        pairs.add(new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE));
        pairs.add(new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName()));
        // Zero means no status change, so the field is omitted; 4 sends status_code=4.
        if (statusCode != 0) {
            pairs.add(new BasicNameValuePair("status_code", statusCode + ""));
        }
        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        NetworkResult reply = transport.apachePOSTRequest(baseUrl + String.format(SERVICE_ISSUES_COMMENT, issueId), allValues);
        LogTag.v("SendComment status_code " + statusCode + " Response " + reply.readStream());
        return JsonParser.unmarshall(reply.readStream(), CommentResult.class);
    }

    /**
     * Adds or removes a bookmark. When bookmarking the object id is sent as a field; when removing
     * it is placed in the delete path instead.
     */
    public IssueDetailsResult mineGuardbookmarkIssue(String objectId, boolean isBookMark, String type) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_AUTH_TOKEN, UMApp.getApp().getPrefs().getSessionId()));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP));
        if (isBookMark) {
            pairs.add(new BasicNameValuePair(PARAM_MINEGUARD_BOOKMARKID, objectId));
        }
        pairs.add(new BasicNameValuePair(PARAM_MINEGUARD_BOOKMARKTYPE, type));
        String endpoint;
        // For stockiestreport, adding uses the bookmark path and removing uses the delete path
        // with objectId.
        if (type != null && type.equals("stockiestreport")) {
            endpoint = isBookMark ? baseUrl + SERVICE_BOOKMARK : baseUrl + String.format(SERVICE_BOOKMARK_DELETE, objectId);
        } else {
            endpoint = "/";
        }
        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        NetworkResult result = transport.post(endpoint, allValues);
        return JsonParser.unmarshall(result.readStream(), IssueDetailsResult.class);
    }

    /**
     * Loads one lease by GET on leases/{id} through transport.get; no session token is sent.
     */
    public LeaseDetailResult LeaseDetail(String leaseId, String notificationId) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP));
        if (notificationId != null) {
            pairs.add(new BasicNameValuePair(PARAM_NOTIFICATION, notificationId));
        }
        pairs.add(new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM));
        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        String endpoint = baseUrl + "leases/" + leaseId;
        NetworkResult networkResult = transport.get(endpoint, allValues);
        return JsonParser.unmarshall(networkResult.readStream(), LeaseDetailResult.class);
    }

    /**
     * Requests the area list for a ward. Unlike the other methods here, this one declares no
     * NetworkException: a request that fails returns null.
     */
    public VillageListResponse getVillageList(String wardId) {
        // The ward id is sent as a plain ward_id field next to the usual credentials.
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_AUTH_TOKEN, getSessionId()));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE));
        pairs.add(new BasicNameValuePair("ward_id", wardId));

        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        // Stays null only on the early-return path, so it is set when readStream runs.
        NetworkResult reply = null;
        try {
            reply = transport.apacheGETRequest(getBaseUrl()+"issues/get_area", allValues);
        } catch (NetworkException e) {
            e.printStackTrace();
            return null;
        }
        // Logged at debug level before parsing.
        String response = reply.readStream();
        LogTag.d("villageList Response " + response);
        return JsonParser.unmarshall(response, VillageListResponse.class);
    }

    /**
     * Loads one page of comments for an issue; sort is always sent, even when null.
     */
    public CommentListResult getComments(int page, String issueId, String sort) throws NetworkException {
        return JsonParser.unmarshall(transport.apacheGETRequest(baseUrl + SERVICE_ISSUES + String.format("/%s", issueId) + SERVICE_COMMENTS
                , new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY)
                , new BasicNameValuePair(PARAM_API_ID, getAppId())
                , new BasicNameValuePair(PARAM_AUTH_TOKEN, UMApp.getApp().getPrefs().getSessionId())
                , new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, UMApp.getApp().getPrefs().getGCMRegistrationID())
                , new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM)
                , new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP_CITIZEN_VALUE)
                , new BasicNameValuePair(PARAM_PACKAGE_NAME, getPackageName())
                , new BasicNameValuePair(PARAM_SORT, sort)
                , new BasicNameValuePair(PARAM_PAGE, Integer.toString(page))).readStream(), CommentListResult.class);
    }

    /**
     * Searches leases by GET through transport.get. Only page, push id, search text, type and
     * lease type filters are added, and no session token is sent.
     */
    public LeaseResult searchLease(String radius, String startDate, int page,
                                   List<String> mineCodes, List<String> categories, String search, String mstype, String lease_type) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair(PARAM_API_KEY, VALUE_API_KEY));
        pairs.add(new BasicNameValuePair(PARAM_API_ID, getAppId()));
        pairs.add(new BasicNameValuePair(PARAM_FROM_APP, PARAM_FROM_APP));
        pairs.add(new BasicNameValuePair(PARAM_PAGE, Integer.toString(page)));
        String gcmRegistrationID = UMApp.getApp().getPrefs().getGCMRegistrationID();
        if (gcmRegistrationID != null) {
            pairs.add(new BasicNameValuePair(PARAM_USER_DEVICE_TOKEN, gcmRegistrationID));
        }
        if (search != null) {
            pairs.add(new BasicNameValuePair(PARAM_OPTIONS_SEARCH, search));
        }
        // mstype is sent under the same options[type] name that searchIssues uses for its type.
        if (mstype != null) {
            pairs.add(new BasicNameValuePair("options[type]", mstype));
        }
        if (lease_type != null) {
            pairs.add(new BasicNameValuePair("options[lease_type]", lease_type));

        }

        pairs.add(new BasicNameValuePair(PARAM_PLATFORM, VALUE_PLATFORM));
        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        String endpoint = baseUrl + SERVICE_LEASE_SEARCH;
        NetworkResult networkResult = transport.get(endpoint, allValues);
        return JsonParser.unmarshall(networkResult.readStream(), LeaseResult.class);
    }

    /**
     * Returns the long_name of the first address component, in the first geocoder result, whose
     * type list contains addressPart; for example, route found there returns that street name. An
     * empty or null result list, or no match, gives null.
     */
    private String getAddressComponent(Geocoder.GeocoderResults geocoderResults, String addressPart) {
        List<Geocoder.GeocoderResult> geocoderResultList = geocoderResults.getResults();
        // addressPart is a Geocoder component type such as route, locality or postal_code
        // Only the first result is searched for the component
        if (geocoderResultList != null && geocoderResultList.size() > 0) {
            for (Geocoder.GeocoderAddress components : geocoderResultList.get(0).getAddress_components()) {
                if (components.getTypes().contains(addressPart)) {
                    return components.getLong_name();
                }
            }
        }
        return null;
    }


    /**
     * Checks a DC pass code with the pass service. The XML reply is converted to JSON with
     * org.json and parsed into the success shape; a parse failure retries with the error shape. A
     * result object with its success flag set is returned in every case except a NetworkException
     * from the transport.
     */
    public VerifyDCPassCodeResult verifyDCPassCode(String passCode, String machineId) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("DCPassCode", passCode));
        pairs.add(new BasicNameValuePair("MachineId", machineId));
        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        NetworkResult networkResult = transport.post(NCODE_URL, allValues);
        String response = networkResult.readStream();
        VerifyDCPassCodeResult passCodeResult = null;
        VerifyDCPassErrorCodeResult passErrorCodeResult = null;
        JSONObject responseJson = null;
        try {
            // XML.toJSONObject turns elements into nested JSON objects, which Gson then maps; a
            // conversion failure throws JSONException before responseJson is set.
            responseJson = XML.toJSONObject(response);
            passCodeResult = JsonParser.unmarshall(responseJson.toString(), VerifyDCPassCodeResult.class);
        } catch (JSONException e) {
            // When conversion fails both results stay null, so the unknown-error message is used
            // below.
            e.printStackTrace();
        } catch (JsonSyntaxException e1) {
            // The service answers with a different structure on error
            passErrorCodeResult = JsonParser.unmarshall(responseJson.toString(), VerifyDCPassErrorCodeResult.class);
        }
        // A null here, or a result with no detail, means the success-shaped parse did not produce a
        // pass. The failure result then takes its message from the nested attribute field of the
        // error-shaped parse, or the unknown-error text when the reply had neither shape.
        if (passCodeResult == null || passCodeResult.getDcPassDetail() == null) {
            passCodeResult = new VerifyDCPassCodeResult();
            passCodeResult.setSuccess(false);
            String errorMessage = passErrorCodeResult == null ? UMApp.getApp().getString(R.string.error_unknown)
                    : passErrorCodeResult.getDcPassDetail().getAttribute().getFieldValue();
            passCodeResult.setErrorMessage(errorMessage);
        } else {
            // A non-null detail is the only sign of a valid pass.
            passCodeResult.setSuccess(true);
        }
        return passCodeResult;
    }

    /**
     * Checks a royalty pass code the same way as verifyDCPassCode, against its own service address
     * and result classes.
     */
    public VerifyRoyalPassCodeResult verifyRoyalPassCode(String passCode, String machineId) throws NetworkException {
        List<BasicNameValuePair> pairs = new ArrayList<>();
        pairs.add(new BasicNameValuePair("RoyaltypassCode", passCode));
        pairs.add(new BasicNameValuePair("MachineId", machineId));
        BasicNameValuePair[] allValues = pairs.toArray(new BasicNameValuePair[pairs.size()]);
        NetworkResult networkResult = transport.post(NCODE_URL_FOR_ROYALPASS, allValues);
        String response = networkResult.readStream();
        VerifyRoyalPassCodeResult passCodeResult = null;
        VerifyRoyalPassErrorCodeResult passErrorCodeResult = null;
        JSONObject responseJson = null;
        try {
            responseJson = XML.toJSONObject(response);
            passCodeResult = JsonParser.unmarshall(responseJson.toString(), VerifyRoyalPassCodeResult.class);
        } catch (JSONException e) {
            // Conversion failure leaves both results null, leading to the unknown-error message.
            e.printStackTrace();
        } catch (JsonSyntaxException e1) {
            // Gson rejected the success shape, so the same converted JSON is mapped onto the error
            // shape.
            passErrorCodeResult = JsonParser.unmarshall(responseJson.toString(), VerifyRoyalPassErrorCodeResult.class);
        }
        // A null here, or a result with no detail, means the success-shaped parse did not produce a
        // pass. The message comes from the nested attribute field of the royalty-pass error shape,
        // or is the unknown-error text when the reply had neither shape.
        if (passCodeResult == null || passCodeResult.getRoyaltypassDetail() == null) {
            passCodeResult = new VerifyRoyalPassCodeResult();
            passCodeResult.setSuccess(false);
            String errorMessage = passErrorCodeResult == null ? UMApp.getApp().getString(R.string.error_unknown)
                    : passErrorCodeResult.getRoyaltypassDetail().getAttribute().getFieldValue();
            passCodeResult.setErrorMessage(errorMessage);
        } else {
            // The royalty detail being present is the only success test.
            passCodeResult.setSuccess(true);
        }
        return passCodeResult;
    }

    /**
     * Read from the string resource on each call and sent as app_id.
     */
    public String getAppId() {
        return UMApp.getApp().getResources().getString(R.string.web_api_key);
    }

    /**
     * Read from Prefs on each call, so a new token after sign-in is picked up without recreating
     * this object.
     */
    private String getSessionId() {
        return UMApp.getApp().getPrefs().getSessionId();
    }

    /**
     * The running application's package name, sent as package_name.
     */
    public String getPackageName() {
        return UMApp.getApp().getPackageName();
    }

    /**
     * Despite the name, the value comes from MediaDrm's device-unique-id property rather than from
     * telephony; any exception during the query leaves it null.
     */
    public String getIMEI(Context context) {
        String deviceId = null;
        // Widevine DRM id used as a device identifier
        UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);
        try {
            MediaDrm wvDrm = new MediaDrm(WIDEVINE_UUID);
            // Arrays.toString renders the bytes as a bracketed, comma-separated list, so bytes 1
            // and -2 become "[1, -2]".
            byte[] wideVineId = wvDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
            wvDrm.release();
            deviceId = Arrays.toString(wideVineId);
        } catch (Exception ex) {
            // no id available, null is returned
        }
        return deviceId;
    }

}
