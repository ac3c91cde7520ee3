package com.beldelio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.beldelio.db.DBHelper;
import com.beldelio.model.SearchFilter;
import com.beldelio.network.result.InnerUser;
import com.beldelio.network.result.LoginResult;
import com.beldelio.utils.LogTag;
import com.beldelio.utils.Prefs;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The Application: holds the preferences, the database helper and the cached search filter, and
 * the small helpers the screens share.
 */
public class UMApp extends Application {

    public static boolean isDebug = true;

    private static UMApp app;

    private Prefs prefs;
    private DBHelper dbHelper;
    private SearchFilter searchFilter;

    public static UMApp getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // The preferences come first: DBHelper.onCreate resets counters through them.
        prefs = new Prefs(PreferenceManager.getDefaultSharedPreferences(this));
        dbHelper = new DBHelper(this);
    }

    public Prefs getPrefs() {
        return prefs;
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }

    /** The one SearchFilter row (id 1) that DBHelper seeds, read once and then kept. */
    public SearchFilter getSearchFilter() {
        if (searchFilter == null) {
            try {
                searchFilter = dbHelper.getById(SearchFilter.class, 1);
            } catch (SQLException e) {
                LogTag.e(e.getMessage());
            }
            if (searchFilter == null) {
                searchFilter = new SearchFilter();
            }
        }
        return searchFilter;
    }

    /** 1 light, 2 normal, 3 bold, 4 italic: no font files are bundled, so system faces. */
    public Typeface getTypeface(int type) {
        switch (type) {
            case 1:
                return Typeface.create("sans-serif-light", Typeface.NORMAL);
            case 3:
                return Typeface.DEFAULT_BOLD;
            case 4:
                return Typeface.create(Typeface.DEFAULT, Typeface.ITALIC);
            default:
                return Typeface.DEFAULT;
        }
    }

    /** No analytics service here: the screen view goes to the log. */
    public void sendScreenView(String screenName, Activity activity) {
        LogTag.v("Screen view: " + screenName);
    }

    public void sendEvent(String category, String action, Activity activity) {
        LogTag.v("Event: " + category + " / " + action);
    }

    /** With twoLines, the date and the time stand on two lines. */
    public String getStandardDate(Date date, boolean twoLines) {
        String pattern = twoLines ? "dd MMM yyyy\nhh:mm a" : "dd MMM yyyy hh:mm a";
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    public boolean isValidEmail(EditText editText) {
        CharSequence text = editText.getText();
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** Stores what a successful sign-in returned, as the later screens and requests read it. */
    public void setPreferenceValue(LoginResult result) {
        InnerUser user = result.getUser();
        prefs.setLogged(true);
        prefs.setSessionId(user.getAuth_token());
        prefs.setUserID(user.getId());
        prefs.setUserFirstname(user.getFirstName());
        prefs.setUserLastname(user.getLastName());
        prefs.setUserEmail(user.getEmail());
        prefs.setUserGender(user.getGender());
        prefs.setUserRole(user.getUserRole());
        prefs.setUserMobileNumber(user.getMobileNumber());
        prefs.setUserMobileNumberVerified(user.isPhoneVerified());
        prefs.setUserNewMobileNumber(user.getNewMobileNumber());
        prefs.setUserMobileNumberEditedVerified(user.isPhoneEditedVerified());
        prefs.setUserAvatar(user.getAvatarUrl() != null ? user.getAvatarUrl().getThumb() : null);
        // A social sign-in sets the flag again after this; any other sign-in is not social.
        prefs.setSocialLogged(false);
        prefs.setGpsAttendanceEnable(result.isGpsAttendanceEnable());
        prefs.setRoadCheckingEnable(result.isRoadCheckingEnable());
        prefs.setVideo_for_citizen_issue(result.isVideoForCitizenIssue());
        prefs.setVideo_for_field_report(result.isVideoForFieldReport());
        prefs.setVideo_for_rcf(result.isVideoForRcf());
        prefs.setProfileMissingAlertEnable(result.isProfileMissingAlert());
        prefs.setIsPhotoRequiredCreateIssue(result.isPhotoRequiredCreateIssue());
        if (result.getAccessMenuList() != null) {
            prefs.setMenuList(result.getAccessMenuList());
        }
    }

    /** The bundled drawable named like the icon file of a menu, or -1. */
    public int getLocalDrawableId(String iconUrl) {
        String name = iconUrl.substring(iconUrl.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        int id = getResources().getIdentifier(name, "drawable", getPackageName());
        return id == 0 ? -1 : id;
    }

    public static int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getDeviceName() {
        String model = Build.MODEL;
        if (model != null && Build.MANUFACTURER != null && !model.startsWith(Build.MANUFACTURER)) {
            model = Build.MANUFACTURER + " " + model;
        }
        return capitalize(model);
    }

    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public static int convertDipToPixels(float dips) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips,
                Resources.getSystem().getDisplayMetrics());
    }

    /**
     * A GridView inside a scrolling parent shows all its rows: its height is set to theirs, with
     * its padding and the spacing between them. Every cell is as tall as the first (titles take
     * two lines).
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
        ListAdapter adapter = gridView.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        View item = adapter.getView(0, null, gridView);
        item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int rows = (adapter.getCount() + columns - 1) / columns;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = item.getMeasuredHeight() * rows + gridView.getVerticalSpacing() * (rows - 1)
                + gridView.getPaddingTop() + gridView.getPaddingBottom();
        gridView.setLayoutParams(params);
    }
}
