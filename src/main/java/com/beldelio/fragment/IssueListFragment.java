/*
 * Shows a paged, pull-to-refresh list of issues fetched by SearchIssuesTask and hands the loaded
 * list to the host activity, which must implement IssueListListener, for its map. The host sets
 * status, location, radius and map visibility through the setters before a load. searchIssue
 * combines these with the app-wide SearchFilter to build one page request. Its completion callback
 * appends that page to mIssueList, which the adapter, item clicks and the broadcast receiver all
 * share. A load starts when the fragment is both visible and has a view, on pull-to-refresh, on
 * applyFilter, or when the adapter reports its last row shown.
 */
package com.beldelio.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.activity.IssueDetailActivity;
import com.beldelio.activity.StartActivity;
import com.beldelio.adapter.IEndlessAdapter;
import com.beldelio.adapter.IssueAdapter;
import com.beldelio.model.Category;
import com.beldelio.model.SearchFilter;
import com.beldelio.model.SubCategory;
import com.beldelio.model.Ward;
import com.beldelio.model.Zone;
import com.beldelio.network.result.InnerComment;
import com.beldelio.network.result.InnerIssue;
import com.beldelio.network.result.IssuesResult;
import com.beldelio.network.task.NetworkTask;
import com.beldelio.network.task.SearchIssuesTask;
import com.beldelio.utils.CheckupUtils;
import com.beldelio.utils.LogTag;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class IssueListFragment extends Fragment {
	private ListView lvIssue;
	private IssueAdapter mIssueAdapter;
	/**
	 * Shared by the adapter, the click handler and the receiver; it is only cleared and refilled
	 * in place, never reassigned, so the adapter keeps seeing the same list.
	 */
	private List<InnerIssue> mIssueList = new ArrayList<InnerIssue>();
	private Context mContext;
	/**
	 * lastQueriedPage is the page most recently requested, counting from 1; pageCount is the total
	 * the server last reported, and 0 means no page has arrived since the last reset.
	 */
	private int lastQueriedPage = 1, pageCount = 0;
	private TextView tvNoIssues;
	private IssueListListener mIssueListListener;

	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * 0 sends no status filter; any other value is sent as the only status in the request.
	 */
	private int statusCode = 0;
	private LatLng latLng;
	private double radius;
	
	private DateFormat dateQueryFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US); 

	/**
	 * With isVisibleToUser, these flags decide whether a visibility change or a new view starts a
	 * network load or just resends the cached list to the host.
	 */
	private boolean isDataLoaded = false;
	private boolean isVisibleToUser = false;
	private boolean isViewCreated = false;
	private boolean isMapVisible = false;

	/**
	 * setMapData receives the whole accumulated list after each successful page and on becoming
	 * visible with data already loaded; onError follows a failed load.
	 */
	public interface IssueListListener {
		public void setMapData(List<InnerIssue> mIssueList, int statusCode);

		public void onError();
	}


	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// Only an Activity context is checked, and a host activity that does not implement
		// IssueListListener fails here with a ClassCastException.
		if (activity instanceof Activity){
			try {
				mIssueListListener = (IssueListListener) activity;
			} catch (ClassCastException e) {
				throw new ClassCastException(activity.toString()
						+ " must implement OnHeadlineSelectedListener");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_issue_list,
				container, false);
		// mContext is set here, before initControls builds the adapter and dialogs with it.
		mContext = getActivity();
		isViewCreated = true;
		initControls(rootView);
		return rootView;
	}

	void initControls(View v) {
		lvIssue = (ListView) v.findViewById(R.id.lvIssue);
		mIssueAdapter = new IssueAdapter(mContext, mIssueList);
		mIssueAdapter.setLastPageHandler(new IEndlessAdapter() {

			@Override
			public void onLastRowShown() {
				// Asks for the next page only while pages remain: with pageCount 3, reaching the
				// last row at page 1 requests page 2, and at page 3 nothing happens. pageCount 0
				// blocks this until a first page arrives.
				if (pageCount > 0 && lastQueriedPage < pageCount) {
					lastQueriedPage++;
					searchIssue();
				}
			}
		});

		lvIssue.setAdapter(mIssueAdapter);
		lvIssue.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent detailIntent = new Intent(mContext,
						IssueDetailActivity.class);
				// pos indexes mIssueList directly because the adapter is built over that same
				// list.
				detailIntent.putExtra("issue_detail", mIssueList.get(pos));
				startActivity(detailIntent);
			}
		});

		tvNoIssues = (TextView) v.findViewById(R.id.tvNoIssues);
		tvNoIssues.setVisibility(View.GONE);

		mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipeRefreshLayout);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.refreshColor);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh always restarts at page 1 so the result replaces the list; offline,
				// the spinner is stopped here because no task will run to stop it.
				if (!noInternet()) {
					resetPager();
					searchIssue();
				} else {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			}
		});

		LogTag.v("initControls isVisibleToUser " + isVisibleToUser
				+ " statusCode " + statusCode + " isDataLoaded " + isDataLoaded
				+ " isViewCreated " + isViewCreated);

		// setUserVisibleHint can arrive before the view exists, so the same check is repeated once
		// the view is built; isViewCreated is already true at this point.
		if (isVisibleToUser && !isDataLoaded && isViewCreated) {
			searchIssue();
		} else if (isVisibleToUser && isDataLoaded && mIssueListListener != null) {
			mIssueListListener.setMapData(mIssueList, statusCode);
		}

		// One receiver is registered for two actions, but its onReceive acts only on
		// comment_added.
		LocalBroadcastManager.getInstance(getActivity())
		.registerReceiver(mReceiver,
				new IntentFilter("comment_added"));
		LocalBroadcastManager.getInstance(getActivity())
		.registerReceiver(mReceiver,
				new IntentFilter("notification_added"));

	}

	/**
	 * The receiver that initControls registers goes with the view, so a new view does not add a
	 * second one.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mReceiver);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.isVisibleToUser = isVisibleToUser;
		LogTag.v("setUserVisibleHint isVisibleToUser " + isVisibleToUser
				+ " statusCode " + statusCode + " isDataLoaded " + isDataLoaded
				+ " isViewCreated " + isViewCreated);
		if (mIssueList != null) {
			LogTag.v("setUserVisibleHint statusCode " + statusCode
					+ "List Size " + mIssueList.size());
		}

		// Visible for the first time with a view: load page 1. Visible again with data: resend the
		// cached list and status to the host with no network call.
		if (isVisibleToUser && !isDataLoaded && isViewCreated) {
			searchIssue();
		} else if (isVisibleToUser && isDataLoaded && mIssueListListener != null) {
			mIssueListListener.setMapData(mIssueList, statusCode);
		}
	}

	public void applyFilter() {
		LogTag.v("applyFilter");
		// A filter change restarts paging so the first page replaces the old list.
		resetPager();
		searchIssue();
	}

	/**
	 * Loads the current page of issues using the search filter, status and location
	 */

	void searchIssue() {
		LogTag.v("searchIssue statusCode " + statusCode);
		final SearchIssuesTask task = new SearchIssuesTask(mContext,
				getString(R.string.progress_issue_list), false,
				null);
		// Offline, no request is sent and a running spinner is stopped, since no completion
		// callback will stop it.
		if (noInternet()) {
			if (mSwipeRefreshLayout.isRefreshing()) {
				mSwipeRefreshLayout.setRefreshing(false);
			}
			return;
		}

		if (lastQueriedPage == 1) {
			// Only the first page shows the pull spinner; the call is posted to the view's queue
			// so it runs after the view is laid out.
			mSwipeRefreshLayout.post(new Runnable() {
				@Override
				public void run() {
					mSwipeRefreshLayout.setRefreshing(true);
				}
			});
		}

		SearchFilter mSearchFilter = UMApp.getApp().getSearchFilter();
		task.setPage(lastQueriedPage);// Last queried Page

		if (statusCode != 0) {
			List<Integer> status = new ArrayList<Integer>();
			status.add(statusCode);
			task.setListStatus(status);
		}

		// Checking and setting radius
		if (!isMapVisible) {
			// A nearby query needs a non-null point with both coordinates and the radius nonzero.
			// Otherwise sort type 2 asks for distance order from latLng, which may be null here,
			// and any other type asks for the most recent.
			if (latLng != null && latLng.latitude != 0.0
					&& latLng.longitude != 0.0 && radius != 0.0) {
				task.setLocation(latLng);
				task.setType("nearby");
				task.setRadius(radius);

			} else if (mSearchFilter.getSortType() == 2) {
				task.setSort("distance");
				task.setLocation(latLng);
			} else {
				task.setSort("recent");
			}
		} else {
			// Location from map
			if (latLng != null && latLng.latitude != 0.0
					&& latLng.longitude != 0.0 && radius != 0.0) {
				task.setLocation(latLng);
				task.setType("nearby");
				task.setRadius(radius);

			} else if (mSearchFilter.getSortType() == 2) {
				task.setSort("distance");
				task.setLocation(latLng);
			} else {
				task.setSort("recent");
			}
		}

		if (latLng != null) {
			LogTag.v("Fragment Latlng " + latLng.latitude + " "
					+ latLng.longitude);
		} else {
			LogTag.v("Fragment Latlng null");
		}

		// Always show Citizen issue
		task.setShowCitizenIssue("1");

		// If start and end date are not selected, use the current date
		// and the date one week back
		if (mSearchFilter.getDateStart() == null
				|| mSearchFilter.getDateEnd() == null) {
			// With no dates chosen, the end is now and the start seven days earlier; both are
			// written back into the shared filter, so later pages and loads reuse this range.
			Calendar calendar = Calendar.getInstance();
			Date dateEnd = calendar.getTime();
			mSearchFilter.setDateEnd(dateEnd);
			calendar.add(Calendar.DATE, -7);

			Date dateStart = calendar.getTime();
			mSearchFilter.setDateStart(dateStart);
		}
		
		
		Date dateStart = mSearchFilter.getDateStart();
		Date dateEnd = mSearchFilter.getDateEnd();
		// A start after the end is swapped only for this request; the filter itself keeps the
		// order it holds.
		if(dateStart.after(dateEnd)){
			Date temp = dateStart;
			dateStart = dateEnd;
			dateEnd = temp;
		}
		
		// Dates go out as yyyy-MM-dd; Locale.US keeps the digits ASCII whatever the device locale.
		task.setStart_date(dateQueryFormat.format(dateStart));
		task.setEnd_date(dateQueryFormat.format(dateEnd));

		// Add all category or sub category ids
		if (mSearchFilter.isCategoryFiltered()) {
			List<Integer> category_ids = new ArrayList<Integer>();
			List<Integer> subcategory_ids = new ArrayList<Integer>();

			for (Category category : mSearchFilter.getCategories()) {
				category_ids.add(category.getCategoryId());
			}

			for (SubCategory subcategory : mSearchFilter.getSubCategories()) {
				subcategory_ids.add(subcategory.getSubCategoryId());
			}

			task.setCategories(category_ids);
			task.setSubCategories(subcategory_ids);
		}

		if (mSearchFilter.isZoneFiltered()) {
			// Add zones and ward ids
			List<String> zone_ids = new ArrayList<String>();

			for (Zone zone : mSearchFilter.getZones()) {
				zone_ids.add(zone.getZoneId());
			}

			// Ward ids are added to the same list as the zone ids and sent together as zones.
			for (Ward ward : mSearchFilter.getWards()) {
				zone_ids.add(ward.getWardId());
			}
			task.setZones(zone_ids);
		}

		task.setListener(new NetworkTask.NetworkTaskListener() {
			@Override
			public void OnTaskCompleted(boolean isSuccess, boolean isResultComplete) {
				// The spinner stops on both success and failure.
				mSwipeRefreshLayout.setRefreshing(false);
				IssuesResult result = task.getResult();
				if (!isSuccess) {
					// A detached fragment can neither read strings nor show dialogs.
					if (getActivity() == null)
						return;
					if (result != null && result.getError() != null) {
						if (result.getError().getCode() == 104) {
							String url = result.getError().getMessage();
							if (!url.startsWith("http://")
									&& !url.startsWith("https://"))
								url = "http://" + url;

							Intent browserIntent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(url));
							startActivity(browserIntent);
						} else if (result.getError().getCode() == 302) {
							// For code 302 a non-cancellable dialog appears whose OK marks the
							// user logged out, starts StartActivity as a new task with CLEAR_TOP,
							// and finishes the host activity.
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setCancelable(false);
							builder.setMessage(
									task.getResult().getError()
									.getMessage())
									.setPositiveButton(getString(R.string.ok),
											new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int id) {
											UMApp.getApp().getPrefs()
											.setLogged(false);
											Intent loginIntent = new Intent(
													mContext,
													StartActivity.class);
											loginIntent
											.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
													| Intent.FLAG_ACTIVITY_CLEAR_TOP);
											startActivity(loginIntent);
											getActivity().finish();
										}
									});
							AlertDialog alert = builder.create();
							alert.show();
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									mContext);
							builder.setCancelable(false);
							builder.setMessage(result.getError().getMessage())
							.setPositiveButton(getString(R.string.ok),
									null);
							AlertDialog alert = builder.create();
							alert.show();
						}
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								mContext);
						builder.setCancelable(false);
						builder.setMessage(getString(R.string.error_unknown))
						.setPositiveButton(getString(R.string.ok),
								null);
						AlertDialog alert = builder.create();
						alert.show();
					}
					if (mIssueListListener != null)
						mIssueListListener.onError();
				} else {
					// A later page asked for before a refresh or a new filter restarted at page 1
					// is dropped.
					if (task.getPage() > lastQueriedPage)
						return;
					// Updated from every successful page; onLastRowShown compares against it.
					pageCount = result.getTotalPages();

					List<InnerIssue> pageIssues = result.getIssues();

					for (InnerIssue issue : pageIssues) {
						long timestamp = issue.getCreatedAt();
						
						// createdAt is in seconds, so it is scaled to milliseconds: 1,700 becomes
						// 1,700,000. The formatted text must contain a newline; the part before it
						// becomes the date and the part after it the time.
						String[] date_time = UMApp.getApp().getStandardDate(
								new Date(timestamp * 1000L), true).split("\n");
						issue.setDate(date_time[0]);
						issue.setTime(date_time[1]);
					}

					isDataLoaded = true;

					// Page 1 clears the old list before adding, so a refresh or new filter
					// replaces the list while later pages append to it.
					if (task.getPage() == 1) {
						mIssueList.clear();
						mIssueAdapter.notifyDataSetChanged();
					}
					mIssueList.addAll(result.getIssues());
					if (mIssueListListener != null)
						mIssueListListener.setMapData(mIssueList, statusCode);

					mIssueAdapter.setLastPage(lastQueriedPage);
					mIssueAdapter.setPageCount(pageCount);
					mIssueAdapter.notifyDataSetChanged();
					// The empty message depends on the whole accumulated list, so an empty later
					// page does not show it.
					if (mIssueList.size() == 0)
						tvNoIssues.setVisibility(View.VISIBLE);
					else
						tvNoIssues.setVisibility(View.GONE);
				}
			}
		});
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Returns paging to page 1 with the total unknown; each caller follows it with searchIssue.
	 */
	private void resetPager() {
		lastQueriedPage = 1;
		pageCount = 0;
	}

	protected boolean noInternet() {
		if (CheckupUtils.noInternet(mContext)) {
			return true;
		}
		return false;
	}
	
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Puts the broadcast comment at the front of the matching issue's comments, creating
			// the list when it is null, and raises the count by one; only the first issue with
			// that id changes, and other actions are ignored.
			if (intent.getAction().equalsIgnoreCase("comment_added")) {
				String issue_id = intent.getStringExtra("issue_id");
				if (mIssueList != null && mIssueList.size() > 0) {
					for (InnerIssue issue : mIssueList) {
						if (issue.getId().equals(issue_id)) {
							InnerComment comment = intent
									.getParcelableExtra("comment_detail");
							if (issue.getComments() == null)
								issue.setComments(new ArrayList<InnerComment>());
							issue.getComments().add(0, comment);
							issue.setCommentsCount(issue.getCommentsCount() + 1);
							mIssueAdapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	};

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public LatLng getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public boolean isMapVisible() {
		return isMapVisible;
	}

	public void setIsMapVisible(boolean isMapVisible) {
		this.isMapVisible = isMapVisible;
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}
}
