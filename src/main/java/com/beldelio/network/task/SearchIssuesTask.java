/*
 * Runs one issue search on a background thread and records paging progress. Callers set whichever
 * filters they need (type, sort, status list, location and radius, date range, categories,
 * subcategories, keyword, page, zones and the two flags), attach a listener with setListener, then
 * run the task. doInBackground passes them all to WebService.searchIssues in one call. On success
 * the total page count and the page just fetched are written to Prefs, and the result stays
 * available through getResult.
 */
package com.beldelio.network.task;

import android.content.Context;
import android.widget.ProgressBar;

import com.google.android.gms.maps.model.LatLng;
import com.beldelio.UMApp;
import com.beldelio.network.NetworkException;
import com.beldelio.network.WebService;
import com.beldelio.network.result.IssuesResult;
import com.beldelio.utils.Prefs;

import java.util.List;

public class SearchIssuesTask extends NetworkTask {

    private IssuesResult result;

    private String type;

    private String sort;

    private String show_citizen_issue;

    private String start_date;
    private String end_date;

    private List<Integer> listStatus;

    private String keyword;

    private List<Integer> categories;

    private List<Integer> subCategories;

    /**
     * Search radius sent when setRadius is not called; its unit is whatever searchIssues expects.
     */
    private double radius = 750;

    /**
     * Page requested from the server, starting at 1; the same value is saved as the last received
     * page on success.
     */
    private int page = 1;

    private boolean isReport = false;

    private boolean isShowMap = false;

    private LatLng latLng;

    private List<String> zones;

    /**
     * The listener passed to NetworkTask is null, so setListener must be called before the task
     * runs if any caller needs the outcome.
     */
    public SearchIssuesTask(Context context, String progressMsg, boolean showProgressDialog, ProgressBar progressBar) {
        super(context, progressMsg, null, showProgressDialog, progressBar);
        this.context = context;
    }

    public void setListener(NetworkTaskListener networkTaskListener) {
        // Writes the listener field inherited from NetworkTask, filling the gap left by the null
        // passed in the constructor.
        this.networkTaskListener = networkTaskListener;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // The third argument is always null here, and the status list is read through its
            // getter.
            result = new WebService().searchIssues(type, sort, null, getListStatus(), latLng, radius, start_date, end_date, categories, subCategories, keyword, page, show_citizen_issue, isReport, isShowMap, zones);
            // Prefs are updated only for a non-null successful result, so a failed page leaves the
            // stored page count and last page untouched.
            if (result != null && result.isSuccess()) {
                Prefs p = UMApp.getApp().getPrefs();
                p.setPagesCount(result.getTotalPages());
                p.setLastReceivedPage(page);
            }
            return (result!= null && result.isSuccess());
        } catch (NetworkException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }


    public void setCategories(List<Integer> categories) {
        this.categories = categories;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }

    public IssuesResult getResult() {
        return result;
    }

    public List<Integer> getSubCategories() {
        return subCategories;
    }

    public void setSubCategories(List<Integer> subCategories) {
        this.subCategories = subCategories;
    }

    public String getShowCitizenIssue() {
        return show_citizen_issue;
    }

    public void setShowCitizenIssue(String show_citizen_issue) {
        this.show_citizen_issue = show_citizen_issue;
    }

    public boolean isReport() {
        return isReport;
    }

    public void setReport(boolean report) {
        isReport = report;
    }

    public boolean isShowMap() {
        return isShowMap;
    }

    public void setShowMap(boolean showMap) {
        isShowMap = showMap;
    }

    public List<String> getZones() {
        return zones;
    }

    public void setZones(List<String> zones) {
        this.zones = zones;
    }

    public List<Integer> getListStatus() {
        return listStatus;
    }

    public void setListStatus(List<Integer> listStatus) {
        this.listStatus = listStatus;
    }


    public void setLocation(LatLng latLng) {
        this.latLng = latLng;
    }
}
