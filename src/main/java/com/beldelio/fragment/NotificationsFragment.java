/*
 * Shows a paged list of notifications fetched from the network, with pull-to-refresh, tap-to-open
 * and confirm-to-delete. Paging state lives in the app-wide Prefs: resetPager sets page 1 before
 * the first load, the adapter's last-row callback moves to the next page and calls
 * loadNotifications, and each successful load either replaces the list (page below 2) or appends
 * to it. mFeedList is shared by the adapter and by the click, delete and load callbacks. Taps on
 * items whose type is not "general" open IssueDetailActivity; unread "general" items are marked
 * read and a details request is sent.
 */
package com.beldelio.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.activity.IssueDetailActivity;
import com.beldelio.activity.StartActivity;
import com.beldelio.adapter.IEndlessAdapter;
import com.beldelio.adapter.NotificationAdapter;
import com.beldelio.network.result.InnerNewsFeed;
import com.beldelio.network.result.NewsFeedResult;
import com.beldelio.network.result.SimpleResult;
import com.beldelio.network.task.DeleteNotificationTask;
import com.beldelio.network.task.GetNewsFeedDetailsTask;
import com.beldelio.network.task.GetNewsFeedTask;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.utils.CheckupUtils;
import com.beldelio.utils.LogTag;
import com.beldelio.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

public class NotificationsFragment extends Fragment {

    private TextView tvActionBarTitle;
    private TextView tvNoNotifications;

    private Context mContext;
    private ListView lvNotification;
    private NotificationAdapter mNotificationAdapter;
    /**
     * Created with the field so the adapter is built over this same instance; loading and deleting
     * change it in place with clear, addAll and remove, and it is never reassigned.
     */
    private List<InnerNewsFeed> mFeedList = new ArrayList<>();
    /**
     * Holds the most recently started load; each call to loadNotifications overwrites it.
     */
    private GetNewsFeedTask getNewsFeedTask;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_notification, container, false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        mContext = getActivity();
        // Must run before initControls, because initControls ends by calling loadNotifications,
        // which requests the page stored in Prefs; without the reset a page left over from an
        // earlier session would be fetched.
        resetPager();
        initControls(view);

        return view;
    }

    void initControls(View view) {
        tvActionBarTitle = (TextView) view.findViewById(R.id.tvActionBarTitle);
        tvNoNotifications = (TextView) view.findViewById(R.id.tvNoNotifications);
        tvNoNotifications.setVisibility(View.GONE);
        lvNotification = (ListView) view.findViewById(R.id.lvNotification);

        mNotificationAdapter = new NotificationAdapter(mContext, mFeedList);
        lvNotification.setAdapter(mNotificationAdapter);

        // Advances one page only while a page count is known and the current page is below it.
        // Example: count 3 and page 2 gives page 3 and a load; at page 3 nothing happens; with
        // count 0, as resetPager leaves it, no further page is requested.
        mNotificationAdapter.setLastPageHandler(new IEndlessAdapter() {

            @Override
            public void onLastRowShown() {
                Prefs prefs = UMApp.getApp().getPrefs();
                int page = prefs.getLastQueriedPage();
                int count = prefs.getPagesCount();
                if (count > 0 && page < count) {
                    page++;
                    prefs.setLastQueriedPage(page);
                    loadNotifications();
                }

            }
        });

        mNotificationAdapter.setNotificationListener(new NotificationAdapter.NotificationListener() {

            @Override
            public void onNotificationClick(final int position) {

                // The item's activity type must be non-null, since equals is called on it
                // directly.
                if (!mFeedList.get(position).getActivityType().equals("general")) {
                    LogTag.v("position "+position);

                    // One second after the tap, the item at the captured position is marked read
                    // and the list is redrawn; the detail screen is started right away without
                    // waiting for this.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFeedList.get(position).setIsRead(true);
                            mNotificationAdapter.notifyDataSetChanged();
                        }
                    },1000);

                    // The item's parent id is passed as the issue id and its own id as the
                    // notification id.
                    Intent intent = new Intent(mContext, IssueDetailActivity.class);
                    intent.putExtra("is_notification", mFeedList.get(position).getData().isNotification());
                    intent.putExtra(IssueDetailActivity.EXTRA_ISSUE_ID, mFeedList.get(position).getParentId());
                    intent.putExtra(IssueDetailActivity.EXTRA_NOTIFICATION_ID, mFeedList.get(position).getId());
                    startActivity(intent);
                } else if (mFeedList.get(position).getActivityType().equals("general") && mFeedList.get(position).isRead() == false) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFeedList.get(position).setIsRead(true);
                            mNotificationAdapter.notifyDataSetChanged();
                        }
                    },1000);

                    // The listener is empty, so the response of this details request is not used
                    // here; its only visible effect is the request itself plus the local read flag
                    // set above.
                    GetNewsFeedDetailsTask getfeedDetailTask = new GetNewsFeedDetailsTask(mContext,
                            new NetworkTask.NetworkTaskListener() {

                                @Override
                                public void OnTaskCompleted(boolean success, boolean cancelled) {

                                }
                            }, "", false);

                    // Below Honeycomb execute is used; from Honeycomb on, the thread pool executor
                    // lets this task run in parallel with other AsyncTasks instead of waiting on
                    // the serial executor.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        getfeedDetailTask.execute(mFeedList.get(position).getId());
                    } else {
                        getfeedDetailTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mFeedList.get(position).getId());
                    }
                }
            }

            @Override
            public void onDeleteClick(final int position) {
                DeleteDialog(position);
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refreshColor);
        // On pull, offline simply hides the spinner; otherwise paging restarts at page 1, so the
        // next successful result clears and replaces the list.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (noInternet()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                    return;
                }
                resetPager();
                loadNotifications();
            }
        });

        // Runs after the adapter and listeners are in place, so the first result has somewhere to
        // land.
        loadNotifications();
        onChangeLanguage();
    }

    void onChangeLanguage() {

        // Typeface index 3 is taken from the app and applied to the fixed title.
        Typeface typeface = UMApp.getApp().getTypeface(3);
        tvActionBarTitle.setTypeface(typeface);

        tvActionBarTitle.setText("Notifications");
    }

    /**
     * Asks for confirmation in a dialog that cannot be dismissed by tapping outside. On yes the
     * row slides out for 500 ms, then the delete request is started, the item is removed locally
     * and a snackbar is shown, all before the server answers.
     */
    private void DeleteDialog(final int position) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setCancelable(false);
        builder.setTitle(R.string.delete_notification);
        builder.setMessage(R.string.delete_this_notification_message)
                .setPositiveButton(getString(R.string.yes),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                final Animation animation = AnimationUtils
                                        .loadAnimation(mContext,
                                                android.R.anim.slide_out_right);
                                animation
                                        .setDuration(500);
                                // ListView.getChildAt indexes the rows currently laid out, so the
                                // first visible position is taken off. A row scrolled out of view
                                // is removed without the slide-out.
                                View row = lvNotification.getChildAt(position - lvNotification.getFirstVisiblePosition());
                                if (row != null) {
                                    row.startAnimation(
                                            animation);
                                }
                                // Delayed by the animation's own duration (500 ms) so the list
                                // changes only after the slide-out ends; the cast requires
                                // mContext to be an Activity, which holds because it is set from
                                // getActivity.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {

                                        ((Activity) mContext).runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {

                                                final DeleteNotificationTask task = new DeleteNotificationTask(
                                                        mContext, "", false);
                                                task.setListener(new NetworkTask.NetworkTaskListener() {

                                                    @Override
                                                    public void OnTaskCompleted(boolean success, boolean cancelled) {

                                                        SimpleResult result = task
                                                                .getResult();
                                                        if (!success) {

                                                            if (result != null && result.getError() != null) {
                                                                if (result.getError().getCode() == 104) {

                                                                    String dest = result
                                                                            .getError()
                                                                            .getMessage();
                                                                    if (!dest.startsWith("http://")
                                                                            && !dest.startsWith("https://")) {
                                                                        dest = "http://"
                                                                                + dest;
                                                                    }
                                                                    Intent browserIntent = new Intent(
                                                                            Intent.ACTION_VIEW,
                                                                            Uri.parse(dest));
                                                                    startActivity(browserIntent);
                                                                }
                                                            }

                                                        }

                                                        // Only a successful delete is reported as an
                                                        // analytics event.
                                                        if (success) {
                                                            UMApp.getApp()
                                                                    .sendEvent(
                                                                            "Notification",
                                                                            "Notification Deleted",
                                                                            getActivity());
                                                        }

                                                    }

                                                });

                                                // The id is turned into a String by concatenation
                                                // with "" before being passed as the task parameter.
                                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                                    task.execute(""
                                                            + mFeedList.get(
                                                            position)
                                                            .getId());
                                                } else {
                                                    task.executeOnExecutor(
                                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                                            ""
                                                                    + mFeedList.get(
                                                                    position)
                                                                    .getId());
                                                }

                                                // Must follow the id lookup above: removing first
                                                // would shift the list and send the id of the next
                                                // item instead.
                                                mFeedList.remove(position);

                                                mNotificationAdapter.notifyDataSetChanged();
                                                mNotificationAdapter.closeItem(position);

                                                Snackbar.make(lvNotification, "Notification has been deleted successfully.", Snackbar.LENGTH_LONG).show();
                                            }
                                        });

                                    }

                                }, animation.getDuration());

                            }
                        }).setNegativeButton(getString(R.string.no),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // NOP
                    }
                });
        builder.create().show();
    }

    /**
     * Uses the host activity for the connectivity check.
     */
    protected boolean noInternet() {
        return CheckupUtils.noInternet(getActivity());
    }

    /**
     * Offline, the spinner is stopped if showing and nothing is requested. Otherwise it fetches
     * the page stored in Prefs for object type "issue" and merges the result into mFeedList.
     */
    private void loadNotifications() {
        if (noInternet()) {
            if (mSwipeRefreshLayout.isRefreshing()) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
            return;
        }
        // Posted to the view's queue instead of set directly, so the indicator is set after the
        // view is attached and laid out; the first call comes from onCreateView.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

        final GetNewsFeedTask task = new GetNewsFeedTask(mContext, "", false);
        getNewsFeedTask = task;
        getNewsFeedTask.setPage(UMApp.getApp().getPrefs().getLastQueriedPage());
        getNewsFeedTask.setListener(new NetworkTask.NetworkTaskListener() {

            @Override
            public void OnTaskCompleted(boolean success, boolean cancelled) {

                // Stopped for every outcome, including cancelled and failed loads.
                mSwipeRefreshLayout.setRefreshing(false);
                // Its own task's result: a later load may have replaced getNewsFeedTask meanwhile.
                NewsFeedResult result = task.getResult();
                if (!success) {
                    if (result != null && result.getError() != null) {
                        // Code 104 with a message opens that message as a web address; code 302
                        // shows a dialog whose OK clears the logged-in flag and restarts
                        // StartActivity with the back stack cleared; any other error shows its
                        // message with a plain OK. Each branch first checks isAdded, since
                        // getString and startActivity need the fragment attached.
                        if (result.getError().getCode() == 104 && result.getError().getMessage() != null) {
                            if (!isAdded())
                                return;
                            String dest = result.getError().getMessage();
                            if (!dest.startsWith("http://") && !dest.startsWith("https://"))
                                dest = "http://" + dest;
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(dest));
                            startActivity(browserIntent);
                        } else if (result.getError().getCode() == 302) {
                            if (!isAdded())
                                return;
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setCancelable(false);
                            builder.setMessage(result.getError().getMessage())
                                    .setPositiveButton(getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {

                                                    UMApp.getApp().getPrefs().setLogged(false);
                                                    Intent i = new Intent(mContext, StartActivity.class);
                                                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(i);
                                                }
                                            });
                            builder.create().show();
                        } else if (result != null && result.getError() != null) {
                            if (!isAdded())
                                return;
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setCancelable(false);
                            builder.setMessage(result.getError().getMessage())
                                    .setPositiveButton(mContext.getString(R.string.ok),
                                            null);
                            builder.create().show();
                        }
                    }
                } else {
                    // A successful result is expected to be non-null. Page 1 replaces the list
                    // (first load or pull-to-refresh); later pages append. Example: refresh
                    // requests page 1 and the list is cleared; scrolling to the end with a count
                    // of 3 requests page 2, whose items are added below.
                    if (result.getPage() < 2)
                        mFeedList.clear();
                    mFeedList.addAll(result.getNewsfeeds());

                    // The empty-state text follows the list size after each successful load, so a
                    // refresh that returns nothing shows it again.
                    if (mFeedList.size() == 0) {
                        tvNoNotifications.setVisibility(View.VISIBLE);
                    } else {
                        tvNoNotifications.setVisibility(View.GONE);
                    }

                    mNotificationAdapter.notifyDataSetChanged();
                }
            }
        });

        getNewsFeedTask.setObjectType("issue");
        // Unlike the other tasks here, this one always uses the thread pool executor, with no
        // version check.
        getNewsFeedTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Back to page 1 with nothing received and no known page count; the count stays 0 until
     * something else in Prefs sets it, which keeps onLastRowShown from paging.
     */
    private void resetPager() {
        Prefs prefs = UMApp.getApp().getPrefs();
        prefs.setLastQueriedPage(1);
        prefs.setLastReceivedPage(0);
        prefs.setPagesCount(0);
    }

}
