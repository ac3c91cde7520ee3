/*
 * Holds four static-data lists: categories, zones, departments and issue statuses. Each is typed
 * with a model class, so Gson builds model objects straight from the reply. Readers null-check
 * each list on its own, because success can be true while a list that was not requested is absent.
 */
package com.beldelio.network.result;

import com.beldelio.model.Category;
import com.beldelio.model.Department;
import com.beldelio.model.IssueStatus;
import com.beldelio.model.Zone;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The static data the app keeps in its tables. Each list is present only when it was asked for,
 * and is null otherwise.
 */
public class LocalResult {

    @Expose
    @SerializedName("success")
    private boolean success;

    @Expose
    @SerializedName("categories")
    private List<Category> categories;

    @Expose
    @SerializedName("zones")
    private List<Zone> zones;

    @Expose
    @SerializedName("departments")
    private List<Department> departments;

    /**
     * The getter keeps the key's spelling, getIssuestatus rather than getIssueStatus.
     */
    @Expose
    @SerializedName("issuestatus")
    private List<IssueStatus> issuestatus;

    @Expose
    @SerializedName("error")
    private InnerError error;

    public boolean isSuccess() {
        return success;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public List<Zone> getZones() {
        return zones;
    }

    public List<Department> getDepartments() {
        return departments;
    }

    public List<IssueStatus> getIssuestatus() {
        return issuestatus;
    }

    public InnerError getError() {
        return error;
    }
}
