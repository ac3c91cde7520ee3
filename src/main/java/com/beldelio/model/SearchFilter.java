package com.beldelio.model;

import android.content.Context;

import com.beldelio.UMApp;
import com.beldelio.db.DBHelper;
import com.beldelio.utils.LogTag;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The issue list's filter, one row with id 1: sort order, date range and whether categories or
 * zones are filtered. Which categories, subcategories, zones and wards are chosen is kept on their
 * own rows (their filtered column, set by the pickers); the lists here are read from those rows,
 * on first use and again through the load methods.
 */
@DatabaseTable
public class SearchFilter {

    /**
     * Sort types: most recent first (the default), or 2, nearest first.
     */
    private static final int SORT_RECENT = 0;

    /**
     * Length of the default date range, which ends now.
     */
    private static final int DEFAULT_DAYS = 7;

    @DatabaseField(columnName = "id", id = true)
    private int id;
    @DatabaseField(columnName = "sort_type")
    private int sortType = SORT_RECENT;
    /**
     * Null until a range is set: the list then uses the default range.
     */
    @DatabaseField(columnName = "date_start")
    private Date dateStart;
    @DatabaseField(columnName = "date_end")
    private Date dateEnd;
    @DatabaseField(columnName = "date_filtered")
    private boolean dateFiltered;
    @DatabaseField(columnName = "category_filtered")
    private boolean categoryFiltered;
    @DatabaseField(columnName = "zone_filtered")
    private boolean zoneFiltered;

    private List<Category> categories;
    private List<SubCategory> subCategories;
    private List<Zone> zones;
    private List<Ward> wards;

    public void setId(int id) {
        this.id = id;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    public void setDateFiltered(boolean dateFiltered) {
        this.dateFiltered = dateFiltered;
    }

    public boolean isCategoryFiltered() {
        return categoryFiltered;
    }

    public void setCategoryFiltered(boolean categoryFiltered) {
        this.categoryFiltered = categoryFiltered;
    }

    public boolean isZoneFiltered() {
        return zoneFiltered;
    }

    public void setZoneFiltered(boolean zoneFiltered) {
        this.zoneFiltered = zoneFiltered;
    }

    /**
     * The default range: the last DEFAULT_DAYS days up to now.
     */
    public void resetDates() {
        Calendar calendar = Calendar.getInstance();
        dateEnd = calendar.getTime();
        calendar.add(Calendar.DATE, -DEFAULT_DAYS);
        dateStart = calendar.getTime();
    }

    /**
     * True when nothing narrows or reorders the list: most recent first, no date range picked, all
     * categories and all zones.
     */
    public boolean isDefault() {
        return sortType == SORT_RECENT && !dateFiltered && !categoryFiltered && !zoneFiltered;
    }

    /**
     * Back to the default: most recent first, the default date range from now on, and every
     * category, subcategory, zone and ward chosen again. The caller saves this row.
     * isReport takes no part: only the citizens' list exists here.
     */
    public void reset(Context context, boolean isReport) {
        sortType = SORT_RECENT;
        dateStart = null;
        dateEnd = null;
        dateFiltered = false;
        categoryFiltered = false;
        zoneFiltered = false;
        DBHelper db = UMApp.getApp().getDbHelper();
        try {
            for (Class<?> table : new Class<?>[]{Category.class, SubCategory.class, Zone.class, Ward.class}) {
                db.getDao(table).updateBuilder().updateColumnValue("filtered", true).update();
            }
        } catch (SQLException e) {
            LogTag.e(e.getMessage());
        }
        loadCategories(context, isReport);
        loadSubCategories(context, isReport);
        loadZones();
        loadWards();
    }

    public List<Category> getCategories() {
        if (categories == null) {
            loadCategories(UMApp.getApp(), false);
        }
        return categories;
    }

    public List<SubCategory> getSubCategories() {
        if (subCategories == null) {
            loadSubCategories(UMApp.getApp(), false);
        }
        return subCategories;
    }

    public List<Zone> getZones() {
        if (zones == null) {
            loadZones();
        }
        return zones;
    }

    public List<Ward> getWards() {
        if (wards == null) {
            loadWards();
        }
        return wards;
    }

    /**
     * The chosen categories among those the category picker lists (this app version, citizens'
     * role). isReport takes no part.
     */
    public void loadCategories(Context context, boolean isReport) {
        categories = new ArrayList<>();
        try {
            int version = UMApp.getAppVersion(context);
            categories.addAll(UMApp.getApp().getDbHelper().getDao(Category.class).queryBuilder()
                    .where().le("min_version_300", version).and().ge("max_version_300", version).and()
                    .like("user_role_str", "%,6,%").and().eq("filtered", true)
                    .query());
        } catch (SQLException e) {
            LogTag.e(e.getMessage());
        }
    }

    /**
     * The chosen subcategories of the categories the picker lists, for this app version.
     * isReport takes no part.
     */
    public void loadSubCategories(Context context, boolean isReport) {
        subCategories = new ArrayList<>();
        try {
            int version = UMApp.getAppVersion(context);
            List<Category> listed = UMApp.getApp().getDbHelper().getDao(Category.class).queryBuilder()
                    .where().le("min_version_300", version).and().ge("max_version_300", version).and()
                    .like("user_role_str", "%,6,%")
                    .query();
            for (Category category : listed) {
                subCategories.addAll(UMApp.getApp().getDbHelper().getDao(SubCategory.class).queryBuilder()
                        .where().le("min_version_300", version).and().ge("max_version_300", version).and()
                        .eq("parent_cat_id", category.getCategoryId()).and().eq("filtered", true)
                        .query());
            }
        } catch (SQLException e) {
            LogTag.e(e.getMessage());
        }
    }

    public void loadZones() {
        zones = new ArrayList<>();
        try {
            zones.addAll(UMApp.getApp().getDbHelper().query(Zone.class, DBHelper.where("filtered", true)));
        } catch (SQLException e) {
            LogTag.e(e.getMessage());
        }
    }

    public void loadWards() {
        wards = new ArrayList<>();
        try {
            wards.addAll(UMApp.getApp().getDbHelper().query(Ward.class, DBHelper.where("filtered", true)));
        } catch (SQLException e) {
            LogTag.e(e.getMessage());
        }
    }
}
