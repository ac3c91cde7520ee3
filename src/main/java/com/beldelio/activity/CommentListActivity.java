/*
 * Shows the comments of one issue, whose id comes from the "issue_id" extra, and lets the user add
 * and delete comments. Comments are fetched page by page in ascending order. The paging state
 * lives in Prefs: last queried page, last received page and pages count. It is reset on creation
 * and on pull-to-refresh, and the adapter's last-row callback advances it to load the next page.
 * Loaded and newly sent comments get a date and a time split from one formatted timestamp, and
 * their author names adjusted, before they join mCommentList, the list the adapter displays. A
 * sent comment is also broadcast locally as "comment_added". In all three requests an error code
 * of 104 opens the error message as a web address.
 */
package com.beldelio.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.adapter.CommentAdapter;
import com.beldelio.adapter.IEndlessAdapter;
import com.beldelio.network.result.CommentListResult;
import com.beldelio.network.result.CommentResult;
import com.beldelio.network.result.InnerComment;
import com.beldelio.network.result.InnerUser;
import com.beldelio.network.task.DeleteCommentTask;
import com.beldelio.network.task.GetCommentsTask;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.network.task.SendCommentTask;
import com.beldelio.utils.CheckupUtils;
import com.beldelio.utils.Prefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommentListActivity extends AppCompatActivity {

    private ListView lvComment;
    private CommentAdapter mCommentAdapter;
    private TextView tvActionBarTitle;
    private TextView tvNoComments;
    private SwipeRefreshLayout mSwipeRefreshLayout;

    private String issueId;

    private EditText edComment;

    private SendCommentTask sendCommentTask;

    /**
     * Passed to CommentAdapter by reference. Every add, remove or clear here must be followed by
     * notifyDataSetChanged for the list view to match.
     */
    private List<InnerComment> mCommentList = new ArrayList<>();

    private GetCommentsTask getCommentsTask;

    private boolean isOpenKeyboard=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            issueId = extras.getString("issue_id");
            if(extras.containsKey("open_keyboard")){
                // Set to true whenever the key is present, whatever value it holds.
                isOpenKeyboard=extras.containsKey("open_keyboard");
            }
        }

        // Paging must be reset before initControls, because initControls ends with loadComments,
        // which reads the last queried page.
        resetPager();

        initControls();


    }


    void initControls() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        tvNoComments = (TextView) findViewById(R.id.tvNoComments);
        tvNoComments.setVisibility(View.GONE);

        lvComment = (ListView) findViewById(R.id.lvComment);

        //comment adapter initialization
        mCommentAdapter = new CommentAdapter(this, mCommentList);
        lvComment.setAdapter(mCommentAdapter);


        // The adapter reports a row's delete action by its position, which goes to the
        // confirmation dialog.
        mCommentAdapter.setCommentListener(new CommentAdapter.CommentListener() {
            @Override
            public void onDeleteClick(int position) {
                DeleteDialog(position);
            }
        });


        // Advances the page only while more pages remain. For example, with pagesCount 3 and
        // lastQueried 1, it stores 2 and loads page 2; at lastQueried 3 nothing happens. A pages
        // count of 0, as left by resetPager, blocks further loads.
        mCommentAdapter.setLastPageHandler(new IEndlessAdapter() {
            @Override
            public void onLastRowShown() {

                Prefs prefs = UMApp.getApp().getPrefs();
                int lastQueried = prefs.getLastQueriedPage();
                int pagesCount = prefs.getPagesCount();
                if (pagesCount > 0 && lastQueried < pagesCount) {
                    prefs.setLastQueriedPage(++lastQueried);
                    loadComments();
                }
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refreshColor);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Without a connection the spinner is simply stopped. Otherwise a page load still
                // running is dropped and paging restarts at page 1, so the list is replaced rather
                // than appended.
                if (noInternet()) {
                    mSwipeRefreshLayout.setRefreshing(false);
                } else {
                    if (getCommentsTask != null)
                        getCommentsTask.cancel(true);
                    resetPager();
                    loadComments();
                }

            }
        });


        edComment = (EditText) findViewById(R.id.edComment);

        // Opens the soft keyboard on entry when the caller asked for it, so the user can start
        // typing a comment at once.
        if (isOpenKeyboard)
        {
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(edComment, InputMethodManager.SHOW_IMPLICIT);

        }



        onChangeLanguage();
        loadComments();
    }


    public void startViewAnimation(View v, Animation anim) {
        if (v != null) {
            v.startAnimation(anim);
        }
    }

    /**
     * Returns the on-screen row for a visible position. For example, with the first visible
     * position 10 and 5 children, positions 10 to 14 map to children 0 to 4, so 12 gives child 2.
     * Outside that range the adapter builds a new view that is not attached to the list, so an
     * animation started on it is not seen.
     */
    public View getViewByPosition(int position, ListView listview) {
        final int firstListItemPosition = listview.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + listview.getChildCount() - 1;

        if (position < firstListItemPosition || position > lastListItemPosition) {
            return listview.getAdapter().getView(position, null, listview);
        } else {
            final int childIndex = position - firstListItemPosition;
            return listview.getChildAt(childIndex);
        }

    }

    /**
     * On "yes", the row slides out and the delete request is sent. Once the server has deleted the
     * comment, the row is removed and a confirmation shown. On failure, code 104 opens the returned
     * address and any other failure is told of, the row staying.
     */
    private void DeleteDialog(int position) {
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this);
        builderSingle.setCancelable(false);
        builderSingle.setTitle(R.string.delete_comment);

        builderSingle.setMessage(R.string.delete_this_comment_message)
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {


                        //Create the animation to slide the row out to the right
                        final Animation animation = AnimationUtils.loadAnimation(CommentListActivity.this, android.R.anim.slide_out_right);
                        // The removal is posted with this same duration, so the delete request
                        // starts only after the row has slid out.
                        animation.setDuration(500);

                        // start animation of ListView Item now
                        startViewAnimation(getViewByPosition(position, lvComment), animation);
                        //Create the Handler to handle the removal of the item
                        final Handler handler = new Handler();

                        /**
                         * Time delay to 'wait' for animation completion before removing data item
                         */
                        Runnable r = new Runnable() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        final DeleteCommentTask delCommentTask = new DeleteCommentTask(CommentListActivity.this,"",false);
                                        // The comment is captured as an object before the request.
                                        // Removal after completion is then by object, not by
                                        // index, so it still hits the right entry if the list
                                        // changed meanwhile.
                                        final InnerComment comment = mCommentList.get(position);
                                        delCommentTask.setListener(new NetworkTask.NetworkTaskListener() {
                                            @Override
                                            public void OnTaskCompleted(boolean _status, boolean _isCancelled) {

                                                final CommentResult result = delCommentTask.getResult();
                                                // Code 104 opens the returned address. Any other
                                                // failure shows the server message, or the
                                                // unknown-error text when there is none. In both
                                                // cases the comment stays in the list.
                                                if(!_status && result != null && result.getError() != null && result.getError().getCode() == 104) {
                                                    String url = result.getError().getMessage();
                                                    if (!url.startsWith("http://") && !url.startsWith("https://"))
                                                        url = "http://" + url;
                                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                                    startActivity(i);
                                                } else if(!_status) {
                                                    AlertDialog.Builder builder = new AlertDialog.Builder(CommentListActivity.this);
                                                    builder.setCancelable(false);
                                                    builder.setMessage(result != null && result.getError() != null
                                                            ? result.getError().getMessage() : getString(R.string.error_unknown))
                                                            .setPositiveButton(getString(R.string.ok), null);
                                                    builder.create().show();
                                                }

                                                // Only a confirmed delete changes the list. The
                                                // row's slide-out animation has already played
                                                // either way.
                                                if(_status) {
                                                    UMApp.getApp().sendEvent("Comment List","Comment Deleted",CommentListActivity.this);
                                                    mCommentList.remove(comment);
                                                    mCommentAdapter.notifyDataSetChanged();
                                                    mCommentAdapter.closeItem(position);

                                                    Snackbar.make(lvComment,"Comment has been deleted successfully.",Snackbar.LENGTH_LONG).show();
                                                }
                                            }
                                        });


                                        delCommentTask.setIssueId(issueId);
                                        delCommentTask.setCommentId(comment.getId());
                                        // Below Honeycomb only execute() is available. Later
                                        // versions use the thread pool so the request does not
                                        // queue behind other tasks.
                                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                            delCommentTask.execute();
                                        }
                                        else {
                                            delCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    }
                                });
                            }
                        };
                        handler.postDelayed(r, animation.getDuration());
                    }
                })
                .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {



                    }
                });
        builderSingle.create().show();
    }

    void onChangeLanguage() {


        Typeface boldFont = UMApp.getApp().getTypeface(3);

        tvActionBarTitle.setTypeface(boldFont);
        tvActionBarTitle.setText(getString(R.string.title_activity_comment));

    }


    protected boolean noInternet() {
        return CheckupUtils.noInternet(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Paging restarts at page 1, with nothing received and an unknown page count (0), so the
     * last-row handler stays idle until a count is recorded.
     */
    private void resetPager() {
        Prefs prefs = UMApp.getApp().getPrefs();
        prefs.setLastQueriedPage(1);
        prefs.setLastReceivedPage(0);
        prefs.setPagesCount(0);
    }


    private void loadComments() {

        // Without a connection no request is made, and any running refresh spinner is stopped so
        // it does not spin forever.
        if (noInternet()) {
            if (mSwipeRefreshLayout.isRefreshing())
                mSwipeRefreshLayout.setRefreshing(false);

            return;
        }
        // The spinner is shown only for the first page; later pages load without it. Posting to
        // the view's queue sets it on the UI thread after pending layout.
        if (UMApp.getApp().getPrefs().getLastQueriedPage() == 1)
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });

        getCommentsTask = new GetCommentsTask(this, new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean _status, boolean _isCancelled) {
                // The spinner is stopped in every outcome, including cancellation.
                mSwipeRefreshLayout.setRefreshing(false);
                // A cancelled load, such as one dropped by pull-to-refresh, must not touch the
                // list or show errors.
                if (_isCancelled)
                    return;

                final CommentListResult result = getCommentsTask.getResult();


                if (_status && getCommentsTask.getResult() != null) {

                    // Page 1 replaces the list, so a refresh does not duplicate comments. Later
                    // pages are appended.
                    if (getCommentsTask.getPage() == 1)
                        mCommentList.clear();

                    for (InnerComment comment : result.getComments()) {
                        int createdAt = comment.getCreatedAt();
                        // createdAt is in seconds. Multiplying by the long literal 1000l keeps the
                        // product in long arithmetic: 1,500,000,000 × 1000 = 1.5e12 fits in a
                        // long, but int multiplication would overflow before the Date is built.
                        String datetime = UMApp.getApp().getStandardDate(new Date(createdAt * 1000l), true);
                        // Expects the formatted string to hold the date and the time separated by
                        // a newline: part 0 becomes the date and part 1 the time.
                        String[] arrDateTime = datetime.split("\n");
                        comment.setDate(arrDateTime[0]);
                        comment.setTime(arrDateTime[1]);



                        InnerUser user=comment.getUser();
                        // Only authors with role 6 keep their own names, capitalised. Authors with
                        // any other role are shown under the governmentuser label with an empty
                        // last name.
                        if(user.getUserRole()==6) {
                            user.setFirstName(UMApp.capitalize(user.getFirstName()));
                            user.setLastName(UMApp.capitalize(user.getLastName()));
                        } else {
                            user.setFirstName(getString(R.string.governmentuser));
                            user.setLastName("");
                        }

                        mCommentList.add(comment);
                    }

                    // Visibility follows the whole list, not the size of the page just received.
                    if (mCommentList.size() == 0)
                        tvNoComments.setVisibility(View.VISIBLE);
                    else
                        tvNoComments.setVisibility(View.GONE);

                    mCommentAdapter.notifyDataSetChanged();
                    //Scroll listview to bottom
                    lvComment.smoothScrollToPosition(mCommentAdapter.getCount());
                } else {
                    if (result != null && result.getError() != null) {
                        if(result.getError().getCode() == 104){
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        }
                        else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CommentListActivity.this);
                            builder.setCancelable(false);
                            builder.setMessage(result.getError().getMessage())
                                    .setPositiveButton(getString(R.string.ok), null);
                            builder.create().show();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CommentListActivity.this);
                        builder.setCancelable(false);
                        builder.setMessage(getString(R.string.error_unknown))
                                .setPositiveButton(getString(R.string.ok), null);
                        builder.create().show();
                    }

                }

            }
        }, "", false);
        // Page comes from Prefs and the sort is ascending, so each later page holds newer comments
        // and is appended at the bottom.
        getCommentsTask.setPage(UMApp.getApp().getPrefs().getLastQueriedPage());
        getCommentsTask.setSortType("asc");
        getCommentsTask.setIssueId(issueId);
        getCommentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void onSendCommentClick(View v) {

        // Blank or whitespace-only input sends nothing.
        if (TextUtils.isEmpty(edComment.getText().toString().trim())) {
            return;
        }

        sendCommentTask = new SendCommentTask(this, new NetworkTask.NetworkTaskListener() {
            @Override
            public void OnTaskCompleted(boolean _status, boolean _isCancelled) {
                if (_isCancelled)
                    return;

                final CommentResult result = sendCommentTask.getResult();
                if (_status && sendCommentTask.getResult() != null) {

                    UMApp.getApp().sendEvent("Comment List","Comment Added",CommentListActivity.this);

                    InnerComment comment = sendCommentTask.getResult().getComment();
                    // Other screens learn of the new comment through a local broadcast carrying
                    // the issue id and the comment. It is sent before this method sets the date,
                    // time and names.
                    Intent issueListIntent = new Intent("comment_added");
                    issueListIntent.putExtra("issue_id", issueId);
                    issueListIntent.putExtra("comment_detail", comment);


                    LocalBroadcastManager.getInstance(CommentListActivity.this).sendBroadcast(issueListIntent);


                    int createdAt = comment.getCreatedAt();
                    String datetime = UMApp.getApp().getStandardDate(new Date(createdAt * 1000l), true);
                    String[] arrDateTime = datetime.split("\n");
                    comment.setDate(arrDateTime[0]);
                    comment.setTime(arrDateTime[1]);

                    // Unlike loaded comments, a sent comment always keeps its author's capitalised
                    // names, with no role check.
                    InnerUser user=comment.getUser();
                    user.setFirstName(UMApp.capitalize(user.getFirstName()));
                    user.setLastName(UMApp.capitalize(user.getLastName()));

                    mCommentList.add(comment);
                    mCommentAdapter.notifyDataSetChanged();
                    tvNoComments.setVisibility(View.GONE);
                    // The input is cleared only on success, so after a failure the typed text is
                    // still there for another try.
                    edComment.setText("");
                    //Scroll listview to bottom
                    lvComment.smoothScrollToPosition(mCommentAdapter.getCount());
                } else {
                    if (result != null && result.getError() != null) {

                        if(result.getError().getCode() == 104){
                            String url = result.getError().getMessage();
                            if (!url.startsWith("http://") && !url.startsWith("https://"))
                                url = "http://" + url;
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(i);
                        }
                        else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(CommentListActivity.this);
                            builder.setCancelable(false);
                            builder.setMessage(result.getError().getMessage())
                                    .setPositiveButton(getString(R.string.ok), null);
                            builder.create().show();
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(CommentListActivity.this);
                        builder.setCancelable(false);
                        // When the server gives no error detail, a send-specific message is shown,
                        // not the generic unknown-error text.
                        builder.setMessage(getString(R.string.error_send_comment))
                                .setPositiveButton(getString(R.string.ok), null);
                        builder.create().show();
                    }
                }
            }
        }, getString(R.string.progress_send_comment), true);
        sendCommentTask.setIssueId(issueId);
        sendCommentTask.setComment(edComment.getText().toString().trim());
        sendCommentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


        // The keyboard is hidden right after the request starts, without waiting for its result.
        InputMethodManager inputManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(edComment.getWindowToken(),
                0);
    }


}
