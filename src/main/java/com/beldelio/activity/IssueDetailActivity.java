/*
 * Shows one issue in detail: ticket number, description, zone and ward, status, photo, a map pin,
 * and the first three comments and notifications. It also lets the user close, reopen or delete
 * the issue. The issue either arrives as a parcelable in the launching intent, in which case it is
 * drawn at once and then refreshed quietly, or it is fetched by id behind a progress dialog. The
 * close, reopen and resolved status records are looked up by name in initControls. The menu rules,
 * the status dialog and its result handler all depend on that lookup. A "comment_added" local
 * broadcast appends comments. Successful status changes and deletions broadcast to other screens
 * and clear matching ResolvedNotification rows.
 */
package com.beldelio.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.model.IssueStatus;
import com.beldelio.model.ResolvedNotification;
import com.beldelio.network.result.CommentResult;
import com.beldelio.network.result.InnerComment;
import com.beldelio.network.result.InnerIssue;
import com.beldelio.network.result.IssueDetailsResult;
import com.beldelio.network.task.DeleteIssuetask;
import com.beldelio.network.task.GetIssueDetailsTask;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.network.task.SendCommentTask;
import com.beldelio.utils.AlertUtils;
import com.beldelio.utils.CheckupUtils;
import com.beldelio.utils.LogTag;
import com.beldelio.view.TypefaceTextView;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements OnMapReadyCallback so initMap can pass this activity to the map fragment; onMapReady
 * then places the issue pin once the map exists.
 */
public class IssueDetailActivity extends AppCompatActivity implements OnMapReadyCallback {
    /**
     * Key for the server issue id, read in onCreate; the same key carries the id on the
     * issue_status_changed and issue_deleted broadcasts.
     */
    public static final String EXTRA_ISSUE_ID = "extra.issue.id";
    public static final String EXTRA_ISSUE_DB_ID = "extra.issue.db.id";
    /**
     * Key for an optional notification id, which loadIssueDetails passes to GetIssueDetailsTask
     * together with the issue id.
     */
    public static final String EXTRA_NOTIFICATION_ID = "extra.issue.notification.id";

    private TypefaceTextView tvTicketNumber, tvIssueTitle, tvIssueWard, tvIssueStatus;
    private TypefaceTextView tvDate, tvTime;
    private TypefaceTextView tvIssueZone, tvIssueDescription;
    private TypefaceTextView tvViewAllComments, tvViewAllNotifications, tvAddress, tvVillage;
    private TypefaceTextView tvNoComments, tvNoNotifications;
    private TextView tvActionBarTitle, tvComments, tvNotifications;
    private View viewCommentTabStrip, viewNotificationTabStrip;

    private ImageView ivIssuePhoto;
    private ImageView ivTransparent;
    private ImageView ivUserAvtar;
    private LinearLayout llResolved, llVillage;
    private LinearLayout llCommentsContainer, llComments;
    private LinearLayout llNotificationsContainer, llNotifications;
    private ScrollView scrollView;
    /**
     * Kept as a field so the anonymous listener can read the task's result through getResult once
     * it completes.
     */
    private SendCommentTask sendCommentTask;
    /**
     * Held in a field for the same reason: OnTaskCompleted reads its result back through this
     * reference.
     */
    private GetIssueDetailsTask getIssueDetailsTask;

    private GoogleMap map;
    /**
     * The issue being shown. It is null until the intent parcelable or the first successful fetch
     * supplies it, and a later fetch replaces it. Status changes and received comments mutate this
     * object in place.
     */
    private InnerIssue innerIssue;
    /**
     * Set only in onMapReady; onSearchLocationClick passes it on, so it is null if the map has not
     * finished loading.
     */
    private LatLng latlng;
    /**
     * While true, onBackPressed shows an alert instead of leaving, and the up button is blocked
     * too. Only a successful status change clears it.
     */
    private boolean isResolvedStatus = false;
    private String issueId;
    private String notificationId;
    /**
     * Row id in the ResolvedNotification table. 0 means no id was passed, and then the
     * status-change path deletes rows by issueId instead.
     */
    private int dbResolvedId = 0;
    /**
     * Null until onCreateOptionsMenu runs, so every place that adjusts menu items checks it first.
     */
    private Menu mMenu;
    /**
     * These three are filled by name matching in initControls and stay null when no stored status
     * name matches.
     */
    private IssueStatus statusClose = null;
    private IssueStatus statusReOpen = null;
    private IssueStatus statusResolved = null;
    /**
     * Chooses the tab shown first: notifications when true, comments otherwise.
     */
    private boolean isNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The issue may be absent here; innerIssue then stays null and initControls fetches it
            // by id instead.
            innerIssue = bundle.getParcelable("issue_detail");
            if (bundle.containsKey(EXTRA_ISSUE_ID))
                issueId = bundle.getString(EXTRA_ISSUE_ID);
            if (bundle.containsKey("db_resolved_id"))
                dbResolvedId = bundle.getInt("db_resolved_id");
            // A value is copied only when it is true, so the field keeps its false default
            // otherwise. The is_notification check below works the same way.
            if (bundle.getBoolean("is_resolved"))
                isResolvedStatus = bundle.getBoolean("is_resolved");
            if (bundle.getBoolean("is_notification"))
                isNotification = bundle.getBoolean("is_notification");
            if (bundle.containsKey(EXTRA_NOTIFICATION_ID))
                notificationId = bundle.getString(EXTRA_NOTIFICATION_ID);
        }

        // initControls reads the fields filled above, so it has to run after the extras are
        // unpacked.
        initControls();

        // Registered here and unregistered in onDestroy; the filter lets only the "comment_added"
        // action reach mReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("comment_added"));
        // Reports this screen view to the app's analytics under the localized screen title.
        UMApp.getApp().sendScreenView(getString(R.string.title_activity_issue_detail), this);
    }

    /**
     * Binds the views and wires their listeners, then loads the status records. Next it either
     * draws the passed issue and refreshes it quietly, or fetches it with a progress dialog.
     * Finally it selects the starting tab.
     */
    @SuppressWarnings("deprecation")
    void initControls() {
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // The built-in title is hidden because onChangeLanguage writes the title into the custom
        // tvActionBarTitle view instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        tvTicketNumber = (TypefaceTextView) findViewById(R.id.tvTicketNumber);
        tvDate = (TypefaceTextView) findViewById(R.id.tvDate);
        tvTime = (TypefaceTextView) findViewById(R.id.tvTime);
        ivUserAvtar = (ImageView) findViewById(R.id.ivUserAvtar);
        tvIssueTitle = (TypefaceTextView) findViewById(R.id.tvIssueTitle);
        tvIssueZone = (TypefaceTextView) findViewById(R.id.tvIssueZone);
        tvIssueWard = (TypefaceTextView) findViewById(R.id.tvIssueWard);
        // The ward has no row of its own here; setIssueDetails shows it in brackets after the zone
        // name.
        tvIssueWard.setVisibility(View.GONE);
        tvIssueStatus = (TypefaceTextView) findViewById(R.id.tvIssueStatus);
        tvIssueDescription = (TypefaceTextView) findViewById(R.id.tvIssueDescription);
        ivIssuePhoto = (ImageView) findViewById(R.id.ivIssuePhoto);
        tvAddress = (TypefaceTextView) findViewById(R.id.tvAddress);
        tvVillage = (TypefaceTextView) findViewById(R.id.tvVillage);
        llResolved = (LinearLayout) findViewById(R.id.llResolved);
        llVillage = (LinearLayout) findViewById(R.id.llVillage);
        ivTransparent = (ImageView) findViewById(R.id.ivTransparent);
        // This overlay sits over the map. On down and move it stops the ScrollView from taking the
        // gesture, so drags can reach the map. Returning false leaves those events unconsumed so
        // they pass on to the view beneath.
        ivTransparent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    case MotionEvent.ACTION_UP:
                        // The up event is consumed here, so performClick is called to keep the
                        // normal click behaviour. The ScrollView may then intercept touches again.
                        v.performClick();
                        scrollView.requestDisallowInterceptTouchEvent(false);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        return false;
                    default:
                        return true;
                }
            }
        });
        // Opens the full-size photo using the original-size URL. This needs innerIssue to be
        // loaded before the photo is tapped.
        ivIssuePhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(IssueDetailActivity.this, ShowPhotoActivity.class);
                intent.putExtra("extra.photo.url", innerIssue.getImageUrl().getOriginal());
                startActivity(intent);
            }
        });
        llComments = (LinearLayout) findViewById(R.id.llComments);
        llNotifications = (LinearLayout) findViewById(R.id.llNotifications);
        llResolved = (LinearLayout) findViewById(R.id.llResolved);
        llCommentsContainer = (LinearLayout) findViewById(R.id.llCommentsContainer);
        llNotificationsContainer = (LinearLayout) findViewById(R.id.llNotificationsContainer);
        tvViewAllComments = (TypefaceTextView) findViewById(R.id.tvViewAllComments);
        // Starts visible; displayComments later chooses its text ("Send Comment" or a count).
        tvViewAllComments.setVisibility(View.VISIBLE);
        tvViewAllNotifications = (TypefaceTextView) findViewById(R.id.tvViewAllNotifications);
        tvNoComments = (TypefaceTextView) findViewById(R.id.tvNoComments);
        // Both empty-state labels start hidden until displayComments and displayNotifications
        // compare the stored counts with zero.
        tvNoComments.setVisibility(View.GONE);
        tvNoNotifications = (TypefaceTextView) findViewById(R.id.tvNoNotifications);
        tvNoNotifications.setVisibility(View.GONE);
        viewCommentTabStrip = findViewById(R.id.viewCommentTabStrip);
        viewNotificationTabStrip = findViewById(R.id.viewNotificationTabStrip);
        tvComments = (TextView) findViewById(R.id.tvComments);
        tvNotifications = (TextView) findViewById(R.id.tvNotifications);
        try {
            // Reads every stored IssueStatus row to find the codes the menu and the status dialog
            // compare against.
            List<IssueStatus> listIssueStatus = UMApp.getApp().getDbHelper().getAll(IssueStatus.class);
            for (IssueStatus iStatus : listIssueStatus) {
                // Matching is a case-insensitive substring test, checked in branch order. For
                // example, a name such as "Closed - Resolved" counts as close, because that branch
                // is tested first. If several rows match one category, the last one wins.
                if (iStatus.getName().toLowerCase().contains("closed") || iStatus.getName().toLowerCase().contains("complied")) {
                    statusClose = iStatus;
                } else if (iStatus.getName().toLowerCase().contains("reopen") || iStatus.getName().toLowerCase().contains("re-open")) {
                    statusReOpen = iStatus;
                } else if (iStatus.getName().toLowerCase().contains("resolved")) {
                    statusResolved = iStatus;
                }
            }
        } catch (SQLException e) {
            // When the query fails, any status not yet assigned stays null.
            e.printStackTrace();
        }
        onChangeLanguage();

        // With no parcelable, details are fetched with a progress dialog and drawn in the
        // callback. Otherwise the parcelable's id replaces any id extra, the issue is drawn now,
        // and a background refresh then redraws only the comment and notification lists.
        if (innerIssue == null) {
            loadIssueDetails(issueId, true);
        } else {
            issueId = innerIssue.getId();
            loadIssueDetails(issueId, false);
            setIssueDetails();
        }

        // Picks the starting tab; passing null is allowed because neither tab handler reads its
        // view argument.
        if (isNotification) {
            onNotificationsTabLick(null);
        } else {
            onCommentsTabLick(null);
        }

    }

    /**
     * Applies the app typeface at index 3 from UMApp and the localized screen title to the custom
     * toolbar title.
     */
    void onChangeLanguage() {
        Typeface tf = UMApp.getApp().getTypeface(3);

        tvActionBarTitle.setTypeface(tf);
        tvActionBarTitle.setText(getString(R.string.title_activity_issue_detail));

    }

    /**
     * Fills every header field from innerIssue, wires the list-opening listeners, syncs the menu,
     * and draws both lists and the map. innerIssue must be non-null when this is called.
     */
    @SuppressLint("SetTextI18n")
    void setIssueDetails() {
        tvTicketNumber.setText("Ticket Number: " + innerIssue.getIssueNumber());
        tvIssueDescription.setText(innerIssue.getDescription());
        tvIssueTitle.setText(innerIssue.getSubCategoryName());
        tvIssueWard.setText(innerIssue.getWardName());
        // Builds the zone label with the ward in brackets; for example, zone "North" and ward "12"
        // give "North (12)".
        String zoneAndWard = innerIssue.getZoneName() + " (" + innerIssue.getWardName() + ")";
        tvIssueZone.setText(zoneAndWard);
        tvIssueStatus.setText(innerIssue.getStatusName());
        tvAddress.setText(innerIssue.getAddress());
        String imagePath = innerIssue.getImageUrl().getMedium();


        tvDate.setText(innerIssue.getDate());
        tvTime.setText(innerIssue.getTime());

        // When the medium URL contains "missing_img", the screen uses a local copy named after the
        // issue id in the app files directory, or the placeholder if that file does not exist. For
        // issueId "42" the path is filesDir + "/42.jpg".
        if (imagePath.contains("missing_img")) {
            String imageFile = getFilesDir() + "/" + issueId + ".jpg";
            LogTag.v("imagepath " + imageFile);
            File mFile = new File(imageFile);
            if (mFile.exists()) {
                ivIssuePhoto.setImageURI(Uri.fromFile(mFile));
            } else {
                ivIssuePhoto.setImageResource(R.drawable.img_place_holder);
            }
        } else {
            // Picasso shows the placeholder while the image loads and again if loading fails.
            Picasso.with(this)
                    .load(imagePath)
                    .error(R.drawable.img_place_holder)
                    .placeholder(R.drawable.img_place_holder)
                    .into(ivIssuePhoto);
        }


        // The "view all" link and the preview container do the same thing for each list: both open
        // the full list screen.
        tvViewAllNotifications.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openNotificationsScreen();
            }
        });

        llNotificationsContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openNotificationsScreen();
            }
        });
        llCommentsContainer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCommentsScreen();
            }
        });

        tvViewAllComments.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openCommentsScreen();
            }
        });

        // The menu may not exist yet on the first call; onCreateOptionsMenu applies the same
        // visibility rules later from innerIssue.
        if (mMenu != null) {
            MenuItem menuItemCloseIssue = mMenu.findItem(R.id.action_close_issue);
            // Titles the close item as "re-open" when the issue is already closed. The block below
            // then sets visibility, which takes the final say.
            if (innerIssue.getStatusCode() == statusClose.getCode()) {
                menuItemCloseIssue.setTitle(R.string.re_open_issue);
            } else {
                menuItemCloseIssue.setTitle(R.string.close_issue);
            }
        }

        // Both lists are redrawn from the issue's embedded data. initMap comes after, since
        // onMapReady reads innerIssue's coordinates and address.
        displayComments(innerIssue.getComments());
        displayNotifications(innerIssue.getNotifications());

        initMap();

        // The village row is shown only when the issue has a village value; otherwise it is
        // hidden.
        if (innerIssue.getVillage() != null) {
            llVillage.setVisibility(View.VISIBLE);
            tvVillage.setText(innerIssue.getVillage());
        } else {
            llVillage.setVisibility(View.GONE);
        }
        if (mMenu != null) {
            MenuItem menuItemReOpenIssue = mMenu.findItem(R.id.action_reopen_issue);
            MenuItem menuItemCloseIssue = mMenu.findItem(R.id.action_close_issue);

            if (innerIssue != null) {
                // Resolved issues show both actions, closed issues offer only reopen, and any
                // other status offers only close.
                if (innerIssue.getStatusCode() == statusResolved.getCode()) {
                    menuItemReOpenIssue.setVisible(true);
                    menuItemCloseIssue.setVisible(true);
                } else if (innerIssue.getStatusCode() == statusClose.getCode()) {
                    menuItemReOpenIssue.setVisible(true);
                    menuItemCloseIssue.setVisible(false);
                } else {
                    menuItemReOpenIssue.setVisible(false);
                    menuItemCloseIssue.setVisible(true);
                }
            }
        }
    }

    /**
     * Opens the full comment list for this issue. When no comments exist yet, it asks that screen
     * to open the keyboard right away.
     */
    void openCommentsScreen() {
        Intent commentsListIntent = new Intent(IssueDetailActivity.this, CommentListActivity.class);
        commentsListIntent.putExtra("issue_id", issueId);
        if (innerIssue.getCommentsCount() == 0) {
            commentsListIntent.putExtra("open_keyboard", true);
        }
        startActivity(commentsListIntent);
    }

    void openNotificationsScreen() {
        Intent notificationsListIntent = new Intent(IssueDetailActivity.this, NotificationListActivity.class);
        notificationsListIntent.putExtra("issue_id", issueId);
        startActivity(notificationsListIntent);
    }

    /**
     * Shows the comments panel and hides the notifications panel. It also swaps the tab strip,
     * text colours and icons to their active variants; onNotificationsTabLick mirrors this the
     * other way round.
     */
    public void onCommentsTabLick(View view) {
        llComments.setVisibility(View.VISIBLE);
        llNotifications.setVisibility(View.GONE);
        viewNotificationTabStrip.setVisibility(View.INVISIBLE);
        viewCommentTabStrip.setVisibility(View.VISIBLE);
        tvComments.setTextColor(ContextCompat.getColor(this, R.color.app_theme_color));
        tvNotifications.setTextColor(ContextCompat.getColor(this, R.color.gray_6f));
        tvComments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_comment_act, 0, 0, 0);
        tvNotifications.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notification, 0, 0, 0);
    }

    /**
     * View click handlers that send the looked-up close or reopen code to the confirmation dialog,
     * just as the menu items do.
     */
    public void onCloseIssueClick(View view) {
        changeIssueStatusDialog(statusClose.getCode());
    }

    public void onReOpenIssueClick(View view) {
        changeIssueStatusDialog(statusReOpen.getCode());
    }

    public void onNotificationsTabLick(View view) {
        llComments.setVisibility(View.GONE);
        llNotifications.setVisibility(View.VISIBLE);
        viewNotificationTabStrip.setVisibility(View.VISIBLE);
        viewCommentTabStrip.setVisibility(View.INVISIBLE);
        tvComments.setTextColor(ContextCompat.getColor(this, R.color.gray_6f));
        tvNotifications.setTextColor(ContextCompat.getColor(this, R.color.app_theme_color));
        tvComments.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_small_comment, 0, 0, 0);
        tvNotifications.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_notification_act, 0, 0, 0);
    }

    /**
     * Draws the header text and empty label from getCommentsCount, not from the list size, then
     * renders at most the first 3 entries. A count of 5 gives "View All Comments (5)", and a count
     * of 2 gives "Send Comment".
     */
    @SuppressLint("InflateParams")
    private void displayComments(List<InnerComment> commentList) {
        if (innerIssue.getCommentsCount() > 3) {
            tvViewAllComments.setText("View All Comments (" + innerIssue.getCommentsCount() + ")");
        } else {
            tvViewAllComments.setText("Send Comment");
        }
        if (innerIssue.getCommentsCount() != 0) {
            tvNoComments.setVisibility(View.GONE);
        } else {
            tvNoComments.setVisibility(View.VISIBLE);
        }
        // A null list leaves any rows already drawn in place; only the header and empty label are
        // updated.
        if (commentList == null) return;
        // Clearing first keeps redraws, for example after addComment, from stacking duplicate
        // rows.
        llCommentsContainer.removeAllViews();
        LayoutInflater inflator = getLayoutInflater();
        int counter = 0;
        for (InnerComment comment : commentList) {
            if (counter == 3) {
                break;
            }
            View view = inflator.inflate(R.layout.item_comment, null);
            TypefaceTextView tvUserName = (TypefaceTextView) view.findViewById(R.id.tvUserName);
            TypefaceTextView tvComment = (TypefaceTextView) view.findViewById(R.id.tvComment);
            TypefaceTextView tvDate = (TypefaceTextView) view.findViewById(R.id.tvDate);
            TypefaceTextView tvTime = (TypefaceTextView) view.findViewById(R.id.tvTime);
            view.findViewById(R.id.viewStrip).setVisibility(View.GONE);

            // Role 6 shows the commenter's capitalized first and last names joined without a
            // space; every other role shows the generic government-user label.
            if (comment.getUser().getUserRole() == 6) {
                tvUserName.setText("@" + UMApp.capitalize(comment.getUser().getFirstName().trim()) +
                        UMApp.capitalize(comment.getUser().getLastName().trim()));
            } else {
                tvUserName.setText("@" + getString(R.string.governmentuser));
            }
            tvComment.setText(comment.getContent());
            // createdAt is in seconds. It is cast to long before multiplying by 1000, so a value
            // such as 1,700,000,000 does not overflow int.
            String dateTime = UMApp.getApp().getStandardDate(new Date(((long) comment.getCreatedAt()) * 1000), true);
            // getStandardDate(..., true) is expected to return date and time separated by a
            // newline; the code reads both parts.
            String[] lines = dateTime.split("\n");
            tvDate.setText(lines[0]);
            tvTime.setText(lines[1]);
            llCommentsContainer.addView(view);
            counter++;
        }
    }

    /**
     * Inserts at index 0 so the newest notification appears first among the three shown. It then
     * bumps the stored count and redraws.
     */
    private void addNotification(InnerComment commentNotification) {
        if (innerIssue.getNotifications() == null) {
            innerIssue.setNotifications(new ArrayList<InnerComment>());
        }
        innerIssue.getNotifications().add(0, commentNotification);
        innerIssue.setNotificationsCount(innerIssue.getNotificationsCount() + 1);
        displayNotifications(innerIssue.getNotifications());
    }

    /**
     * Same pattern for comments. mReceiver calls this, and it needs innerIssue to be loaded by the
     * time a broadcast arrives.
     */
    private void addComment(InnerComment commentNotification) {
        if (innerIssue.getComments() == null) {
            innerIssue.setComments(new ArrayList<InnerComment>());
        }
        innerIssue.getComments().add(0, commentNotification);
        innerIssue.setCommentsCount(innerIssue.getCommentsCount() + 1);
        displayComments(innerIssue.getComments());
    }

    @SuppressLint("InflateParams")
    private void displayNotifications(List<InnerComment> notificationList) {
        if (innerIssue.getNotificationsCount() != 0) {
            tvNoNotifications.setVisibility(View.GONE);
        } else {
            tvNoNotifications.setVisibility(View.VISIBLE);
        }
        if (innerIssue.getNotificationsCount() > 3) {
            tvViewAllNotifications.setText("View All Notifications (" + innerIssue.getNotificationsCount() + ")");
            tvViewAllNotifications.setVisibility(View.VISIBLE);
        } else {
            tvViewAllNotifications.setVisibility(View.GONE);
        }
        if (notificationList == null) return;
        llNotificationsContainer.removeAllViews();
        LayoutInflater inflator = getLayoutInflater();
        int counter = 0;
        for (InnerComment notification : notificationList) {
            if (counter == 3) {
                break;
            }
            View view = inflator.inflate(R.layout.item_comment, null);
            TypefaceTextView tvUserName = (TypefaceTextView) view.findViewById(R.id.tvUserName);
            TypefaceTextView tvComment = (TypefaceTextView) view.findViewById(R.id.tvComment);
            TypefaceTextView tvDate = (TypefaceTextView) view.findViewById(R.id.tvDate);
            TypefaceTextView tvTime = (TypefaceTextView) view.findViewById(R.id.tvTime);
            view.findViewById(R.id.viewStrip).setVisibility(View.GONE);

            if (notification.getUser().getUserRole() == 6) {
                tvUserName.setText("@" + UMApp.capitalize(notification.getUser().getFirstName().trim()) +
                        UMApp.capitalize(notification.getUser().getLastName().trim()));
            } else {
                tvUserName.setText("@" + getString(R.string.governmentuser));
            }
            tvComment.setText(notification.getContent());
            String dateTime = UMApp.getApp().getStandardDate(new Date(((long) notification.getCreatedAt()) * 1000), true);
            String[] lines = dateTime.split("\n");

            tvDate.setText(lines[0]);
            tvTime.setText(lines[1]);
            llNotificationsContainer.addView(view);
            counter++;
        }
    }

    private void loadIssueDetails(String issueId, final boolean isShowProgress) {

        // Nothing is fetched when CheckupUtils reports no connection, so on the no-parcelable path
        // the screen keeps its empty layout.
        if (noInternet()) {
            return;
        }

        getIssueDetailsTask = new GetIssueDetailsTask(this, new NetworkTask.NetworkTaskListener() {

            @Override
            public void OnTaskCompleted(boolean success, boolean isCancled) {
                IssueDetailsResult result = getIssueDetailsTask.getResult();
                if (!success) {
                    // A failure without an error object ends silently, with no alert.
                    if (result == null || result.getError() == null) {
                        return;
                    }
                    // Error 104 is for link to open in browser
                    if (result.getError().getCode() == 104 && result.getError().getMessage() != null) {

                        String messageUrl = result.getError().getMessage();
                        if (!messageUrl.startsWith("http://") && !messageUrl.startsWith("https://")) {
                            messageUrl = "http://" + messageUrl;
                        }
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageUrl));
                        startActivity(myIntent);
                    } else if (result.getError().getCode() == 302) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(IssueDetailActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(result.getError().getMessage())
                                .setPositiveButton(getString(R.string.ok), new OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        UMApp.getApp().getPrefs().setLogged(false);
                                        Intent intent = new Intent(IssueDetailActivity.this, StartActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                    }
                                });
                        builder.create().show();
                    } else if (result.getError().getCode() == 999) {
                        AlertUtils.showAlert(
                                result.getError().getMessage(), new OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }, IssueDetailActivity.this);
                    } else if (result != null && result.getError() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(IssueDetailActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(result.getError().getMessage())
                                .setPositiveButton(getString(R.string.ok), null);
                        builder.create().show();
                    }
                } else {
                    // Replaces the shown issue and derives its date and time strings from
                    // createdAt, the same way comment rows do.
                    innerIssue = result.getIssue();
                    String dateTime = UMApp.getApp().getStandardDate(
                            new Date(((long) innerIssue.getCreatedAt()) * 1000), true);
                    String[] lines = dateTime.split("\n");
                    innerIssue.setDate(lines[0]);
                    innerIssue.setTime(lines[1]);
                    // isShowProgress doubles as a "nothing drawn yet" flag. A progress load draws
                    // everything; a quiet refresh redraws only the two lists, because the header
                    // already came from the parcelable.
                    if (isShowProgress)
                        setIssueDetails();
                    else {
                        displayComments(innerIssue.getComments());
                        displayNotifications(innerIssue.getNotifications());
                    }
                }
            }
        }, getString(R.string.progress_issue_detail), isShowProgress);
        // Passes the issue id and the optional notification id as the task's parameters, running
        // on the thread pool rather than the serial executor.
        getIssueDetailsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issueId, notificationId);
    }

    /**
     * Asks the map fragment for its map; onMapReady on this activity is called back when it is
     * ready.
     */
    private void initMap() {
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    protected boolean noInternet() {
        return CheckupUtils.noInternet(this);
    }

    /**
     * Shows the issue location on the search location screen with the map disabled.
     */
    public void onSearchLocationClick(View view) {
        Intent intent = new Intent(IssueDetailActivity.this, SearchLocationActivity.class);
        intent.putExtra("extra.map.enable", false);
        intent.putExtra("extra.lat.long", latlng);
        intent.putExtra("extra.address", innerIssue.getAddress());
        startActivity(intent);
    }

    @SuppressLint("Override")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Stores the menu so later status changes can toggle its items. While innerIssue is still
        // null the items keep their XML defaults, until setIssueDetails adjusts them.
        getMenuInflater().inflate(R.menu.menu_issue_detail, menu);
        mMenu = menu;
        MenuItem menuItemReOpenIssue = mMenu.findItem(R.id.action_reopen_issue);
        MenuItem menuItemCloseIssue = mMenu.findItem(R.id.action_close_issue);

        if (innerIssue != null) {
            if (innerIssue.getStatusCode() == statusResolved.getCode()) {
                menuItemReOpenIssue.setVisible(true);
                menuItemCloseIssue.setVisible(true);
            } else if (innerIssue.getStatusCode() == statusClose.getCode()) {
                menuItemReOpenIssue.setVisible(true);
                menuItemCloseIssue.setVisible(false);
            } else {
                menuItemReOpenIssue.setVisible(false);
                menuItemCloseIssue.setVisible(true);
            }
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up-navigation goes through onBackPressed, so the isResolvedStatus guard applies to the
        // toolbar arrow too.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.action_reopen_issue:
                changeIssueStatusDialog(statusReOpen.getCode());
                return true;
            case R.id.action_close_issue:
                changeIssueStatusDialog(statusClose.getCode());
                return true;
            case R.id.action_delete_issue:
                DeleteDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks for confirmation and, on yes, deletes the issue on the server with a progress dialog.
     * It returns before showing anything when there is no connection.
     */
    private void DeleteDialog() {
        if (noInternet()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.delete_issue);
        builder.setMessage(R.string.delete_this_issue_message)
                .setPositiveButton(getString(R.string.yes), new OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        final DeleteIssuetask task = new DeleteIssuetask(IssueDetailActivity.this,
                                getString(R.string.progress_delete_issue), true);

                        task.setListener(new NetworkTask.NetworkTaskListener() {

                            @Override
                            public void OnTaskCompleted(boolean success, boolean isCancled) {
                                IssueDetailsResult result = task.getResult();

                                if (!success) {
                                    // Here, unlike loadIssueDetails, a missing error object still
                                    // produces a generic unknown-error alert.
                                    if (result == null || result.getError() == null) {
                                        AlertUtils.showAlert(getString(R.string.error_unknown), IssueDetailActivity.this);
                                        return;
                                    }
                                    // Error 104 is for link to open in browser
                                    if (result.getError().getCode() == 104) {
                                        String messageUrl = result.getError().getMessage();
                                        if (!messageUrl.startsWith("http://") && !messageUrl.startsWith("https://")) {
                                            messageUrl = "http://" + messageUrl;
                                        }
                                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageUrl));
                                        startActivity(myIntent);
                                    } else {
                                        AlertUtils.showAlert(result.getError().getMessage(), IssueDetailActivity.this);
                                    }
                                } else {
                                    // On success it records an analytics event and broadcasts
                                    // issue_deleted with the id. It then drops the
                                    // ResolvedNotification row when an id was passed, and finally
                                    // shows an alert whose OK closes this screen.
                                    UMApp.getApp().sendEvent("Issue Detail", "Issue Deleted", IssueDetailActivity.this);
                                    Intent statusIntent = new Intent("issue_deleted");
                                    statusIntent.putExtra(EXTRA_ISSUE_ID, issueId);
                                    LocalBroadcastManager.getInstance(IssueDetailActivity.this).sendBroadcast(statusIntent);
                                    if (dbResolvedId != 0) {
                                        // remove from resolved issue db
                                        try {
                                            UMApp.getApp().getDbHelper().deleteById(ResolvedNotification.class, dbResolvedId);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    AlertUtils.showAlert(getString(R.string.msg_complaint_deleted), new OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finish();
                                        }
                                    }, IssueDetailActivity.this);
                                }
                            }
                        });
                        // The task gets only the issue id, passed as its execute parameter.
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, issueId);
                    }
                }).setNegativeButton(getString(R.string.no), new OnClickListener() {

            // No also just dismisses the dialog; nothing else happens.
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Change Issue Status
     *
     * @param statusCode
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    private void changeIssueStatusDialog(int statusCode) {
        if (noInternet()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);

        String progressMessage;
        if (statusClose.getCode() == statusCode) {
            builder.setTitle(R.string.close_issue);
            progressMessage = getString(R.string.progress_close_issue);
        } else if (statusReOpen.getCode() == statusCode) {
            progressMessage = getString(R.string.progress_reopen_issue);
            builder.setTitle(R.string.re_open_issue);
        } else {
            builder.setTitle(R.string.close_issue);
            progressMessage = getString(R.string.progress_close_issue);
        }

        // The dialog layout supplies edMessage, whose trimmed text is sent as the comment that
        // goes with the status change.
        View view = getLayoutInflater().inflate(R.layout.dialog_close_issue, null);
        final EditText edMessage = (EditText) view.findViewById(R.id.edMessage);

        builder.setView(view);
        final String finalProgressMessage = progressMessage;
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Picks the status record used to update the screen and the broadcast: close when
                // the code matches it, otherwise reopen.
                final IssueStatus finalIssueStatus = statusCode == statusClose.getCode() ? statusClose
                        : statusReOpen;

                sendCommentTask = new SendCommentTask(IssueDetailActivity.this,
                        new NetworkTask.NetworkTaskListener() {

                            @Override
                            public void OnTaskCompleted(boolean success, boolean isCancled) {
                                // A cancelled task does nothing, with no alert and no state
                                // change.
                                if (isCancled) {
                                    return;
                                }
                                CommentResult commentResult = sendCommentTask.getResult();
                                // Success needs both the success flag and a result; it then clears
                                // the back-press guard.
                                if (success && sendCommentTask.getResult() != null) {
                                    isResolvedStatus = false;
                                    // if resolved issue then remove from the
                                    // database
                                    if (dbResolvedId != 0) {
                                        try {
                                            UMApp.getApp().getDbHelper()
                                                    .deleteById(ResolvedNotification.class, dbResolvedId);
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            DeleteBuilder delete = UMApp.getApp().getDbHelper()
                                                    .getDao(ResolvedNotification.class).deleteBuilder();
                                            delete.where().eq("issueId", issueId);
                                            int deleted = delete.delete();
                                            LogTag.v("" + deleted + " ResolvedNotification Deleted");
                                        } catch (SQLException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // Broadcasts the new code, name and issue id so other screens
                                    // can update their copy of the issue.
                                    Intent statusIntent = new Intent("issue_status_changed");
                                    statusIntent.putExtra("status_code", finalIssueStatus.getCode());
                                    statusIntent.putExtra("status_name", finalIssueStatus.getName());
                                    statusIntent.putExtra(EXTRA_ISSUE_ID, issueId);
                                    LocalBroadcastManager.getInstance(IssueDetailActivity.this).sendBroadcast(statusIntent);

                                    // Updates the in-memory issue so later menu and label logic
                                    // sees the new status.
                                    innerIssue.setStatusName(finalIssueStatus.getName());
                                    innerIssue.setStatusCode(finalIssueStatus.getCode());
                                    if (statusCode == statusClose.getCode()) {
                                        UMApp.getApp().sendEvent("Issue Detail", "Issue Closed", IssueDetailActivity.this);
                                    } else {
                                        UMApp.getApp().sendEvent("Issue Detail", "Issue Re-Open", IssueDetailActivity.this);
                                    }
                                    if (mMenu != null) {
                                        MenuItem menuItemReOpenIssue = mMenu.findItem(R.id.action_reopen_issue);
                                        MenuItem menuItemCloseIssue = mMenu.findItem(R.id.action_close_issue);
                                        // After closing only reopen stays visible; after any other
                                        // change only close stays visible.
                                        if (statusCode == statusClose.getCode()) {
                                            menuItemReOpenIssue.setVisible(true);
                                            menuItemCloseIssue.setVisible(false);
                                        } else {
                                            menuItemCloseIssue.setVisible(true);
                                            menuItemReOpenIssue.setVisible(false);
                                        }
                                    }
                                    tvIssueStatus.setText(finalIssueStatus.getName());
                                    // The comment created by the status change is inserted at the
                                    // top of the notifications and that tab is shown. A dialog
                                    // then appears, and its OK button closes the screen.
                                    addNotification(commentResult.getComment());
                                    onNotificationsTabLick(null);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(IssueDetailActivity.this);
                                    builder.setCancelable(false);
                                    builder.setMessage(commentResult.getMessage()).setPositiveButton(getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            });
                                    builder.create().show();

                                } else {
                                    if (commentResult != null && commentResult.getError() != null) {

                                        // On failure, code 104 opens a link, any other error shows
                                        // the server message, and a missing error falls back to
                                        // the generic send-comment error.
                                        if (commentResult.getError().getCode() == 104) {
                                            String messageUrl = commentResult.getError().getMessage();
                                            if (!messageUrl.startsWith("http://")
                                                    && !messageUrl.startsWith("https://")) {
                                                messageUrl = "http://" + messageUrl;
                                            }
                                            Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(messageUrl));
                                            startActivity(myIntent);
                                        } else {
                                            AlertDialog.Builder builder = new AlertDialog.Builder(IssueDetailActivity.this);
                                            builder.setCancelable(false);
                                            builder.setMessage(commentResult.getError().getMessage()).setPositiveButton(
                                                    getString(R.string.ok), null);
                                            builder.create().show();
                                        }
                                    } else {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(IssueDetailActivity.this);
                                        builder.setCancelable(false);
                                        builder.setMessage(getString(R.string.error_send_comment)).setPositiveButton(
                                                getString(R.string.ok), null);
                                        builder.create().show();
                                    }
                                }
                            }

                        }, finalProgressMessage, true);

                // The task is configured through setters before it runs, with no execute
                // parameters passed.
                sendCommentTask.setReport(false);
                sendCommentTask.setStatusCode(statusCode);
                sendCommentTask.setIssueId(issueId);
                sendCommentTask.setComment(edMessage.getText().toString().trim());
                sendCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }

        }).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InflateParams")
    void ratingToOfficer() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setMessage(getString(R.string.message_rating_officer));
        View view = getLayoutInflater().inflate(R.layout.dialog_rating_officer, null);

        builder.setView(view);

        builder.create().show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration in onCreate so the receiver stops getting broadcasts once the
        // activity is gone.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    /**
     * Initialized with the instance, before onCreate, so it already exists when onCreate registers
     * it. Only the "comment_added" action (compared ignoring case) is handled.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("comment_added")) {
                InnerComment commentNotification = intent.getParcelableExtra("comment_detail");
                addComment(commentNotification);
            }
        }
    };

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // While the flag is set the user cannot leave by going back; they only see an alert.
        if (isResolvedStatus) {
            AlertUtils.showAlert(getString(R.string.msg_close_complaint_forcefully), this);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        // The pin uses the issue's coordinates with its address as the marker title, and latlng is
        // kept for onSearchLocationClick.
        latlng = new LatLng(innerIssue.getLatitude(), innerIssue.getLongitude());
        map.addMarker(new MarkerOptions().position(latlng).title(innerIssue.getAddress()).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_map_pin_everythingcivic)));
        if (map != null) {
            // At zoom 9 or below the camera jumps to zoom 18 on the pin; a fresh map at zoom 2,
            // for example, becomes 18. Otherwise the current zoom is kept and only the centre
            // moves.
            if (map.getCameraPosition().zoom <= 9.0f) {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlng, 18);
                map.moveCamera(cameraUpdate);
            } else {
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latlng, map.getCameraPosition().zoom);
                map.moveCamera(cameraUpdate);
            }
        }
    }

}
