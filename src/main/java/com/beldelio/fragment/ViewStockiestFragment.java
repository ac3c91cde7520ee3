/*
 * Lists leases in a ListView with pull-to-refresh and endless paging, and reports user actions to
 * the host activity through onHandleListEvent, which onAttach requires the host to implement. The
 * host pushes data through setLeaseList. The fragment copies it into its own list, and
 * refreshIssues builds the adapter once, then only updates it. Paging state lives in Prefs: when
 * the last row is shown, the page counter is advanced and the host is asked for more leases. A row
 * tap either toggles selection in the selection types or opens StockiestDetailsActivity for that
 * lease.
 */
package com.beldelio.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.activity.StockiestDetailsActivity;
import com.beldelio.adapter.ViewLeaseAdapter;
import com.beldelio.network.result.InnerLease;
import com.beldelio.utils.CheckupUtils;
import com.beldelio.utils.Prefs;

import java.util.ArrayList;
import java.util.List;

public class ViewStockiestFragment extends Fragment {

    private ViewLeaseAdapter adapter;
    private ListView lvLease;
    private ViewGroup lNoIssues;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Owned by this fragment; setLeaseList replaces its contents in place, and the adapter is
     * built with this same list.
     */
    private List<InnerLease> leaseList = new ArrayList<>();
    private onHandleListEvent mCallback;
    private boolean updated = false;
    private String type = "";
    private int pos;
    private boolean isStokiest = false;

    private String moduleName = "Lease";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_stockiest, container, false);
        initControls(view);
        return view;
    }

    private void initControls(View view) {
        lvLease = (ListView) view.findViewById(R.id.lvLease);
        lNoIssues = (ViewGroup) view.findViewById(R.id.lNoIssues);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                lNoIssues.setVisibility(View.GONE);
                // When offline, the empty view is shown and neither callback runs.
                if (noInternet()) {
                    lNoIssues.setVisibility(View.VISIBLE);
                }else{
                    if (mCallback != null) {
                        // The pager is reset before the lease update is requested, so the request
                        // follows the reset paging state.
                        mCallback.onResetPager();
                        mCallback.onUpdateLease();
                    }

                }
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.refreshColor);
        lvLease.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (noInternet()) {
                    return;
                }
                // These type checks are case-sensitive, unlike
                // StockiestMapFragment.isSelectionMode, which ignores case.
                if ((type.equals(getResources().getString(R.string.createeditpiller))) ||
                        (type.equals("getLease"))||
                        (type.equals("lease_draft"))) {

                    adapter.Toogle(position);

                } else {
                    final InnerLease lease = adapter.getItem(position);

                    Intent i = new Intent(getActivity(), StockiestDetailsActivity.class);
                    i.putExtra("data", lease);
                    i.putExtra("isStockiest", isStokiest);
                    i.putExtra("title", "Detail");
                    // The position is the tapped row index in the adapter.
                    i.putExtra(StockiestDetailsActivity.EXTRA_ISSUE_POSITION, position);
                    startActivity(i);
                }
            }
        });
    }

    protected boolean noInternet() {
        return CheckupUtils.noInternet(getActivity());
    }

    public void setLeaseList(List<InnerLease> leaseList) {
        // Calls made before the view exists are dropped, and the list is not kept for later.
        if (lvLease == null) {
            return;
        }
        if (swipeRefreshLayout.isRefreshing())
            swipeRefreshLayout.setRefreshing(false);
        // Clearing and refilling keeps the list instance that the adapter already holds.
        this.leaseList.clear();
        this.leaseList.addAll(leaseList);
        refreshIssues();
    }

    public void refreshIssues() {
        Log.v("refreshFeedbacks", "issue Size" + leaseList.size());
        lNoIssues.setVisibility(leaseList.size() == 0 ? View.VISIBLE : View.GONE);

        if (adapter == null) {
            // The stockiest flag reaches the adapter only here, so setIsStokiest must be called
            // before the first refreshIssues to take effect.
            adapter = new ViewLeaseAdapter(getActivity(), leaseList, type);
            adapter.setIsStokiest(isStokiest);
            adapter.setLastPageHandler(new ViewLeaseAdapter.IEndlessAdapter() {
                @Override
                public void onLastRowShown() {
                    Prefs prefs = UMApp.getApp().getPrefs();
                    int lastQueriedPage = prefs.getLastQueriedPage();
                    int totalPages = prefs.getPagesCount();
                    // With totalPages 3 and lastQueriedPage 1, the page becomes 2 and the host
                    // loads more. At page 3, or when totalPages is 0, nothing happens.
                    if (totalPages > 0 && lastQueriedPage < totalPages) {
                        lastQueriedPage++;
                        prefs.setLastQueriedPage(lastQueriedPage);
                        if (mCallback != null)
                            mCallback.onUpdateLease();
                    }
                }
            });
            lvLease.setAdapter(adapter);
        } else {
            adapter.setIssues(leaseList);
            adapter.notifyDataSetChanged();
        }
        Prefs prefs = UMApp.getApp().getPrefs();
        if (prefs.isNoIssuesDisplay()) {
            prefs.setNoIssuesDisplay(true);
            lNoIssues.setVisibility(leaseList.size() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        try {
            // Stored for the refresh, paging and filter callbacks; a host without the interface
            // fails here at attach time.
            mCallback = (onHandleListEvent) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setRefreshing() {
        // Uses views created in onCreateView, so it must not run before the view exists.
        lNoIssues.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(true);
    }

    public void showAllIssuesClick(View view) {
        lNoIssues.setVisibility(View.GONE);
        if (mCallback != null) {
            mCallback.onResetFilter(view);
        }
    }


    /**
     * Callback handling events in parent activity
     */
    public interface onHandleListEvent {
        void onResetPager();

        void onResetFilter(View view);

        void onUpdateLease();
    }


    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public boolean isStokiest() {
        return isStokiest;
    }

    public void setIsStokiest(boolean stokiest) {
        isStokiest = stokiest;
        // moduleName changes to "Stockiest" together with the flag.
        moduleName = "Stockiest";
    }

    public void checkforselectedList() {
        // The adapter exists only after refreshIssues has run once, so this must follow a
        // setLeaseList call made while the view exists.
        adapter.checkForSelectedLease();
    }
}
