/*
 * Lists the notifications for one issue, given by the issue_id extra, in a swipe-to-refresh list
 * that loads more pages as the user scrolls and lets rows be deleted. The page cursor lives in the
 * shared Prefs, not in the activity: resetPager sets it to page 1, reaching the last row advances
 * it while it is below the pages count, and loadComments runs a GetNotificationsTask for the
 * current page. Page 1 results replace the list and later pages are appended, after dates and user
 * names are reformatted for display. A deletion is confirmed, the row slides out, and the entry is
 * removed locally only after the server reports success.
 */
package com.beldelio.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.beldelio.network.task.GetNotificationsTask;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.utils.CheckupUtils;
import com.beldelio.utils.Prefs;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NotificationListActivity extends AppCompatActivity {

	private TextView tvActionBarTitle, tvNoNotifications   ;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private ListView lvNotification;

	private GetNotificationsTask getNotificationsTask;
	private CommentAdapter mCommentAdapter;

	/**
	 * The same list instance is given to the adapter, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<InnerComment> mCommentList = new ArrayList<InnerComment>();
	private String issueId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification_list);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			issueId = bundle.getString("issue_id");
		}
		// Paging is reset before initControls, because its loadComments reads the current page
		// from Prefs.
		resetPager();
		initControls();
		UMApp.getApp().sendScreenView(getString(R.string.title_activity_notification_list), this);
	}
	
	void initControls() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		lvNotification = (ListView) findViewById(R.id.lvNotification);
		mCommentAdapter = new CommentAdapter(this, mCommentList);
		lvNotification.setAdapter(mCommentAdapter);
		tvNoNotifications = (TextView) findViewById(R.id.tvNoNotifications);
		// Stays hidden until a successful load leaves the list empty.
		tvNoNotifications.setVisibility(View.GONE);




		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.refreshColor);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh drops a page load still running and restarts paging at page 1, so the
				// list is replaced rather than appended.
				if (!noInternet()) {
					if (getNotificationsTask != null) {
						getNotificationsTask.cancel(true);
					}
					resetPager();
					loadComments();
				}
				else {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});
		mCommentAdapter.setLastPageHandler(new IEndlessAdapter() {
			
			@Override
			public void onLastRowShown() {
				Prefs _Prefs = UMApp.getApp().getPrefs();
				int page = _Prefs.getLastQueriedPage();
				int pagesCount = _Prefs.getPagesCount();
				// Stops when the total is unknown (0, as right after resetPager) or the cursor is
				// already on the last page. For example, page 2 of 3 moves to page 3 and loads it,
				// while page 3 of 3 does nothing.
				if (pagesCount <= 0 || page >= pagesCount) return; //nothing to load
				page++;
				_Prefs.setLastQueriedPage(page);
				loadComments();
			}
		});

		mCommentAdapter.setCommentListener(new CommentAdapter.CommentListener() {
			@Override
			public void onDeleteClick(int pos) {
				DeleteDialog(pos);
			}
		});
		onChangeLanguage();
		// The first page is requested only after all listeners are in place.
		loadComments();
	}
	
	void onChangeLanguage() {
		Typeface typeface = UMApp.getApp().getTypeface(3);
		tvActionBarTitle.setTypeface(typeface);
		tvActionBarTitle.setText(getString(R.string.title_activity_notification_list));
	}
	
	protected boolean noInternet(){
	   return CheckupUtils.noInternet(this);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void loadComments(){
        if (noInternet()) {
    		// Without a connection nothing is requested; the method only stops a spinner the user
    		// started.
    		if (mSwipeRefreshLayout.isRefreshing()) {		    						
    			mSwipeRefreshLayout.setRefreshing(false);
    		}
            return;
        }

        if (UMApp.getApp().getPrefs().getLastQueriedPage() == 1) {
	        // Only first-page loads show the spinner, and later pages load silently. The call is
	        // posted to the view's queue rather than made directly.
	        mSwipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(true);
				}
			});
        }
        
		getNotificationsTask = new GetNotificationsTask(this, new NetworkTask.NetworkTaskListener() {
			@Override
			public void OnTaskCompleted(boolean isSuccess, boolean isCanceled) {
				// The spinner is stopped on every outcome, cancellation included.
				mSwipeRefreshLayout.setRefreshing(false);
				
				if (isCanceled) {
		             // A cancelled task, such as one dropped by a refresh, leaves the list as it
		             // is.
		             return;
				}
				
				CommentListResult result = getNotificationsTask.getResult();
				if (isSuccess  && getNotificationsTask.getResult() != null) {
					// Page 1 replaces the list; any later page is appended to it.
					if (getNotificationsTask.getPage() == 1) {
						mCommentList.clear();
					}
					InnerUser user;
					String[] dates ;
					for (final InnerComment comment : result.getComments()) {
						int createdAt = comment.getCreatedAt();
						// createdAt is in seconds, and multiplying by 1000L as a long gives
						// milliseconds without int overflow (1,700,000,000 × 1000 would not fit in
						// an int). The formatted text carries the date and the time on two lines,
						// which are split into the two fields.
						dates = UMApp.getApp().getStandardDate(new Date(createdAt * 1000L), true).split("\n");
						comment.setDate(dates[0]);
						comment.setTime(dates[1]);

						user = comment.getUser();
						// Role 6 users keep their own names, capitalised. Every other role is
						// shown under the government-user label with an empty last name.
						if (user.getUserRole() == 6) {
							user.setFirstName(UMApp.capitalize(user.getFirstName()));
							user.setLastName(UMApp.capitalize(user.getLastName()));
						}
						else{
							user.setFirstName(getString(R.string.governmentuser));
							user.setLastName("");
						}
						mCommentList.add(comment);
					}

					// Decided from the whole list, so an empty later page leaves the label hidden.
					if (mCommentList.size() == 0) {
						tvNoNotifications.setVisibility(View.VISIBLE);
					}
					else {
						tvNoNotifications.setVisibility(View.GONE);
					}

					mCommentAdapter.notifyDataSetChanged();
				}
				else {
					if (result != null && result.getError() != null) {
						if (result.getError().getCode() == 104) {
		    				String linkUrl = result.getError().getMessage();
		    				if (!linkUrl.startsWith("http://") && !linkUrl.startsWith("https://")) {
		    				    linkUrl = "http://" + linkUrl;
		    				}
							Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( linkUrl ) );
							startActivity( browse );
		    			}
		    			else {
							AlertDialog.Builder alertDialog = new AlertDialog.Builder(NotificationListActivity.this);
							alertDialog.setCancelable(false);
							alertDialog
									.setMessage(result.getError().getMessage())
									.setPositiveButton(getString(R.string.ok),
													   null);

							AlertDialog alert = alertDialog.create();
							alert.show();
		    			}
					}
					else {
						// A failure without an error body falls back to the generic unknown-error
						// message.
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(NotificationListActivity.this);
						alertDialog.setCancelable(false);
						alertDialog.setMessage(getString(R.string.error_unknown))
								   .setPositiveButton(getString(R.string.ok), null);
						AlertDialog alert = alertDialog.create();
						alert.show();
					}
				}
			}
		}, "", false);
		
		// The page and the issue are set before the task is executed, so the request carries them.
		getNotificationsTask.setPage(UMApp.getApp().getPrefs().getLastQueriedPage());
		getNotificationsTask.setIssueId(issueId);
        getNotificationsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);        
    }



	public void startViewAnimation(final View view, Animation animation) {
		// A null view is skipped, so a missing row does not stop the delete flow.
		if( view != null ) {
			view.startAnimation(animation);
		}
	}

	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		// Off-screen positions get a fresh, detached view built by the adapter, while visible
		// positions map to a child index. For example, with first visible position 10 and 5
		// children, positions 10 to 14 are on screen and position 12 is child 2.
		if( pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		}
		else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}


	/**
	 * Asks for confirmation, slides the row out, then deletes the entry on the server and, once it
	 * is gone there, from the list.
	 */
	private void DeleteDialog(final int position) {

		AlertDialog.Builder delDialog = new AlertDialog.Builder(this);
		delDialog.setCancelable(false);
		delDialog.setTitle(R.string.delete_notification);
		delDialog.setMessage(R.string.delete_this_notification_message)
				.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Animation hideAnimation = AnimationUtils.loadAnimation(NotificationListActivity.this, android.R.anim.slide_out_right);
						// The slide-out lasts 500 ms, and the delete request below is delayed by
						// exactly that duration.
						hideAnimation.setDuration(500);

						startViewAnimation(getViewByPosition(position, lvNotification), hideAnimation);
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								// runOnUiThread keeps creating and starting the task on the main
								// thread.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										final DeleteCommentTask task = new DeleteCommentTask(
												NotificationListActivity.this, "", false);
										// The comment object is captured now, so the later removal
										// targets this entry by identity rather than by a position
										// that may have shifted.
										final InnerComment comment = mCommentList.get(position);

										task.setListener(new NetworkTask.NetworkTaskListener() {
											@Override
											public void OnTaskCompleted(boolean isSuccess, boolean isCanceled) {
												CommentResult result = task.getResult();
												if (!isSuccess) {
													if (result != null && result.getError() != null && result.getError().getCode() == 104) {
														String linkUrl = result.getError().getMessage();
														if (!linkUrl.startsWith("http://") && !linkUrl.startsWith("https://")) {
														    linkUrl = "http://" + linkUrl;
														}
										    			Intent browse = new Intent( Intent.ACTION_VIEW , Uri.parse( linkUrl ) );
										    			startActivity( browse );
													}
													else {
														AlertDialog.Builder alertDialog = new AlertDialog.Builder(NotificationListActivity.this);
														alertDialog.setCancelable(false);
														// The server's message is shown when present;
														// otherwise the generic unknown-error text is used.
														alertDialog.setMessage(result != null && result.getError() != null
																? result.getError().getMessage() : getString(R.string.error_unknown))
																.setPositiveButton(getString(R.string.ok), null);
														alertDialog.create().show();
													}
												}

												// The entry is removed and the snackbar shown only
												// once the server has deleted it.
												if (isSuccess) {
													// The analytics event, the removal and the
													// confirmation snackbar happen only on success, so a
													// failed delete leaves the row in the list.
													UMApp.getApp().sendEvent("Notification List", "Notification Deleted", NotificationListActivity.this);
													mCommentList.remove(comment);
													mCommentAdapter.notifyDataSetChanged();
													mCommentAdapter.closeItem(position);
													Snackbar.make(lvNotification, "Notification has been deleted successfully.", Snackbar.LENGTH_LONG).show();
												}
											}
										});

										task.setIssueId(issueId);
										task.setCommentId(comment.getId());
										// Below API 11 the task uses plain execute(); otherwise it
										// runs on the shared thread pool like the list load.
										if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
											task.execute();
										}
										else {
											task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
										}
									}
								});
							}
						}, hideAnimation.getDuration());

					}
				}).setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		AlertDialog delAlertDialog = delDialog.create();
		delAlertDialog.show();
	}

	/**
	 * Sets the cursor to page 1 and clears the received page and the pages count. Until a pages
	 * count above 0 is stored, onLastRowShown loads nothing further.
	 */
	private void resetPager() {
		Prefs _Prefs = UMApp.getApp().getPrefs();
		_Prefs.setLastQueriedPage(1);
		_Prefs.setLastReceivedPage(0);
		_Prefs.setPagesCount(0);
	}
}
