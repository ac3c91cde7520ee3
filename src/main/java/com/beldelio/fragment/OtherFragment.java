/*
 * Builds the "Other" tab menu from the "other_menu" entry stored in Prefs, adds a login/logout
 * row, and sends taps to the host activity through OnMenuClickListener. onAttach takes the host as
 * the listener; onCreateView calls initControls, which sets up the list and its click routing and
 * then fills accessMenus through setAccessMenuList. accessMenus is read by position in the click
 * handler and handed to the adapter with setmItems. Logout runs a LogoutTask, clears local login
 * state and rebuilds the menu so the last row changes label.
 */
package com.beldelio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.login.LoginManager;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.activity.LoadURLActivity;
import com.beldelio.adapter.OtherMenuAdapter;
import com.beldelio.listener.OnMenuClickListener;
import com.beldelio.network.WebService;
import com.beldelio.network.result.InnerAccessMenu;
import com.beldelio.network.task.LogoutTask;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.utils.CheckupUtils;
import com.beldelio.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

public class OtherFragment extends Fragment {

    private TextView tvActionBarTitle;
    private TextView tvUserName;
    private TextView tvUserEmail;

    private Context mContext;
    private ListView lvMenu;
    /**
     * Stays null until setAccessMenuList creates it.
     */
    private ArrayList<InnerAccessMenu> accessMenus;
    private OtherMenuAdapter mOtherMenuAdapter;

    private OnMenuClickListener mMenuClickCallbak;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_other, container, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mContext = getActivity();
        initControls(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The host activity must implement OnMenuClickListener or attaching throws; for a context
        // that is not an Activity the listener is left unset.
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            try {
                mMenuClickCallbak = (OnMenuClickListener) a;
            } catch (ClassCastException e) {
                throw new ClassCastException(a.toString()
                        + " must implement OnHeadlineSelectedListener");
            }
        }
    }

    void initControls(View view) {

        this.tvActionBarTitle = (TextView) view.findViewById(R.id.tvActionBarTitle);

        // The adapter is built while accessMenus may still be null; setAccessMenuList later
        // supplies the real list through setmItems.
        mOtherMenuAdapter = new OtherMenuAdapter(mContext, accessMenus);
        lvMenu = (ListView) view.findViewById(R.id.lvMenu);
        lvMenu.setAdapter(mOtherMenuAdapter);
        lvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position,
                                    long id) {
                // Routing depends on viewOpt: "email" and "call" go to the host, "android" acts
                // only for the row named logout (logout when logged in, login screen otherwise),
                // and any other value opens the row's web address under its nav name.
                InnerAccessMenu accessMenu = accessMenus.get(position);

                if (accessMenu.getViewOpt().equals("email")) {
                    mMenuClickCallbak.onEmailClick(accessMenu.getEmail());
                } else if (accessMenu.getViewOpt().equals("call")) {
                    mMenuClickCallbak.onPhoneCallClick(accessMenu.getPlaceCall());
                } else if (accessMenu.getViewOpt().equals("android")) {
                    if (accessMenu.getName().equalsIgnoreCase("logout")) {
                        if (UMApp.getApp().getPrefs().isLogged()) {
                            logout();
                        } else {
                            mMenuClickCallbak.onOtherTabLogin();
                        }
                    }
                } else {
                    mMenuClickCallbak.onTopicWebClick(
                            accessMenu.getNavName(), accessMenu.getWebUrl());
                }
            }
        });

        onChangeLanguage();
        setAccessMenuList();
    }

    /**
     * Clears the existing list before rebuilding, because setAccessMenuList only appends to a list
     * that already exists.
     */
    public void refreshMenuList() {
        accessMenus.clear();
        setAccessMenuList();
    }

    void onChangeLanguage() {

        Typeface typeface = UMApp.getApp().getTypeface(3);
        tvActionBarTitle.setTypeface(typeface);

        tvActionBarTitle.setText("Other");
    }

    /**
     * Nothing opens when offline; otherwise the url and title are passed as extras to
     * LoadURLActivity.
     */
    public void onMenuClick(String title, String url) {

        if (noInternet())
            return;
        Intent intent = new Intent(mContext, LoadURLActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    protected boolean noInternet() {
        return CheckupUtils.noInternet(mContext);
    }

    /**
     * The listener ignores only cancellation; on any completed run, successful or not, the local
     * logged-in state is cleared, the Facebook session is closed when that was the login provider,
     * stored values are reset and the menu is rebuilt so its last row reads log in.
     */
    public void logout() {

        LogoutTask logoutTask = new LogoutTask(mContext,
                new NetworkTask.NetworkTaskListener() {

                    @Override
                    public void OnTaskCompleted(boolean success, boolean cancelled) {
                        if (cancelled)
                            return;
                        Prefs prefs = UMApp.getApp().getPrefs();
                        prefs.setLogged(false);
                        if (prefs.isSocialLogged()) {
                            if (prefs.getUserProvider().equals(
                                    WebService.FB_PROVIDER)) {
                                LoginManager.getInstance().logOut();
                            }
                        }
                        UMApp.getApp().getDbHelper().resetvalues();
                        refreshMenuList();
                    }
                }, getString(R.string.logut_progress_message), true);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            logoutTask.execute();
        } else {
            logoutTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Returns early when Prefs holds no menu. Otherwise it copies the children of the first entry
     * named "other_menu" (case ignored), stops searching, and appends a synthetic logout row whose
     * label follows the login state. Example: "other_menu" with 3 children gives 4 rows, the last
     * showing log out or log in.
     */
    public void setAccessMenuList() {

        Prefs prefs = UMApp.getApp().getPrefs();
        List<InnerAccessMenu> menus = prefs.getMenuList();
        if (menus == null || menus.size() == 0)
            return;
        for (InnerAccessMenu menuItem : menus) {
            if (menuItem.getName().equalsIgnoreCase("other_menu")) {
                // Created only on the first call, sized to the child count; later calls append to
                // the same list.
                if (accessMenus == null) {
                    if (menuItem.getChildMenu() != null)
                        accessMenus = new ArrayList<>(menuItem.getChildMenu().size());
                }
                if (menuItem.getChildMenu() != null)
                    for (InnerAccessMenu cmenu : menuItem.getChildMenu()) {
                        accessMenus.add(cmenu);
                    }
                break;
            }
        }
        // Without a matching entry or children, an empty list is still created so the logout row
        // can be added.
        if (accessMenus == null) {
            accessMenus = new ArrayList<>(1);
        }
        // Named "Logout" with viewOpt "android" so the click handler's case-insensitive "logout"
        // check matches it.
        InnerAccessMenu logout = new InnerAccessMenu();
        logout.setName("Logout");
        logout.setViewOpt("android");
        int nameId = (UMApp.getApp().getPrefs().isLogged() ? R.string.log_out : R.string.log_in);
        logout.setNavName(getString(nameId));
        accessMenus.add(logout);

        mOtherMenuAdapter.setmItems(accessMenus);
        mOtherMenuAdapter.notifyDataSetChanged();
    }

    public OnMenuClickListener getmMenuClickCallbak() {
        return mMenuClickCallbak;
    }

    /**
     * Replaces the listener taken from the host in onAttach.
     */
    public void setmMenuClickCallbak(OnMenuClickListener mMenuClickCallbak) {
        this.mMenuClickCallbak = mMenuClickCallbak;
    }

}
