/*
 * Checks SearchFilter against the filter row DBHelper seeds as id 1, with small category,
 * subcategory, zone and ward tables written in setUp. Pickers mark rows chosen by saving a
 * filtered flag in the database. The filter sees those choices only after its load methods reread
 * them. reset marks every row chosen again and restores the default state, and createOrUpdate
 * persists the result.
 */
package com.beldelio.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.beldelio.UMApp;
import com.beldelio.db.DBHelper;
import com.beldelio.utils.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The issue list filter's rules: what counts as the default, the default date range, which chosen
 * rows the filter reads, and reset.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchFilterTest {

    private DBHelper db;
    private SearchFilter filter;

    @Before
    public void setUp() throws Exception {
        UMApp app = UMApp.getApp();
        // Each test shares the application's helper, so the rows written here go to the same
        // database the filter loads from.
        db = app.getDbHelper();
        // The row DBHelper seeds.
        filter = db.getById(SearchFilter.class, 1);
        // Version 1 is this build's: category 2 is for other versions, category 3 for another role.
        db.fillObjects(Category.class, Arrays.asList(JsonParser.unmarshall(
                "[{\"cat_id\":1,\"name\":\"Sand\",\"min_version_300\":\"1\",\"max_version_300\":\"9\",\"user_role_str\":\",6,\"},"
                        + "{\"cat_id\":2,\"name\":\"Old\",\"min_version_300\":\"5\",\"max_version_300\":\"9\",\"user_role_str\":\",6,\"},"
                        + "{\"cat_id\":3,\"name\":\"Staff\",\"min_version_300\":\"1\",\"max_version_300\":\"9\",\"user_role_str\":\",2,\"}]",
                Category[].class)));
        // Subcategories 11 and 12 belong to category 1, the only one listed; 31 belongs to
        // category 3, which the role excludes.
        db.fillObjects(SubCategory.class, Arrays.asList(JsonParser.unmarshall(
                "[{\"subcat_id\":11,\"parent_cat_id\":1,\"name\":\"River\",\"min_version_300\":\"1\",\"max_version_300\":\"9\"},"
                        + "{\"subcat_id\":12,\"parent_cat_id\":1,\"name\":\"Pit\",\"min_version_300\":\"1\",\"max_version_300\":\"9\"},"
                        + "{\"subcat_id\":31,\"parent_cat_id\":3,\"name\":\"Desk\",\"min_version_300\":\"1\",\"max_version_300\":\"9\"}]",
                SubCategory[].class)));
        // Each zone has one ward: N1 under North and S1 under South.
        db.fillObjects(Zone.class, Arrays.asList(JsonParser.unmarshall(
                "[{\"id\":\"1\",\"name\":\"North\"},{\"id\":\"2\",\"name\":\"South\"}]", Zone[].class)));
        db.fillObjects(Ward.class, Arrays.asList(JsonParser.unmarshall(
                "[{\"id\":\"10\",\"parent_id\":\"1\",\"name\":\"N1\"},{\"id\":\"20\",\"parent_id\":\"2\",\"name\":\"S1\"}]",
                Ward[].class)));
    }

    @Test
    public void onlyRecentOrderWithNoDateCategoryOrZoneChoiceIsDefault() {
        // The seeded row starts as the default.
        assertTrue(filter.isDefault());
        // Each of sort order, date, category and zone breaks the default on its own; every change
        // is undone before the next is tested.
        filter.setSortType(2);
        assertFalse(filter.isDefault());
        filter.setSortType(0);
        filter.setDateFiltered(true);
        assertFalse(filter.isDefault());
        filter.setDateFiltered(false);
        filter.setCategoryFiltered(true);
        assertFalse(filter.isDefault());
        filter.setCategoryFiltered(false);
        filter.setZoneFiltered(true);
        assertFalse(filter.isDefault());
    }

    @Test
    public void defaultDatesAreTheLastSevenDaysUpToNow() {
        // No start date is stored until resetDates runs.
        assertNull(filter.getDateStart());
        // Taken before the reset, so any end date resetDates sets must be at or after it.
        long before = System.currentTimeMillis();
        filter.resetDates();
        assertTrue(filter.getDateEnd().getTime() >= before);
        Calendar start = Calendar.getInstance();
        start.setTime(filter.getDateEnd());
        // Start must equal end minus seven calendar days to the millisecond: an end at noon on day
        // 10 gives a start at noon on day 3.
        start.add(Calendar.DATE, -7);
        assertEquals(start.getTime(), filter.getDateStart());
    }

    @Test
    public void readsTheChosenRowsThePickersListAndResetChoosesAllAgain() throws Exception {
        // Everything starts chosen, but only what the category picker lists counts.
        assertEquals(Arrays.asList("Sand"), names(filter.getCategories()));
        // Only 11 and 12 count, because 31 falls under the unlisted category 3.
        assertEquals(2, filter.getSubCategories().size());
        assertEquals(2, filter.getZones().size());

        // A picker un-chooses South with its ward, and subcategory Pit; the filter reloads.
        Zone south = db.getById(Zone.class, "2");
        // Each change is saved with createOrUpdate, because the load methods read the database
        // rather than these objects.
        south.setFiltered(false);
        db.createOrUpdate(south);
        Ward s1 = db.getById(Ward.class, "20");
        s1.setFiltered(false);
        db.createOrUpdate(s1);
        SubCategory pit = db.queryFirst(SubCategory.class, DBHelper.where("subcat_id", 12));
        pit.setFiltered(false);
        db.createOrUpdate(pit);
        // Every filter flag is moved off its default, so reset has something to undo.
        filter.setZoneFiltered(true);
        filter.setCategoryFiltered(true);
        filter.setSortType(2);
        filter.setDateStart(new Date(0));
        filter.setDateEnd(new Date());
        filter.setDateFiltered(true);
        // Without these reloads the filter would still hold the lists it read at setup.
        filter.loadZones();
        filter.loadWards();
        filter.loadSubCategories(UMApp.getApp(), false);
        assertEquals("North", filter.getZones().get(0).getName());
        assertEquals(1, filter.getZones().size());
        assertEquals("10", filter.getWards().get(0).getWardId());
        assertEquals(1, filter.getWards().size());
        assertEquals(11, filter.getSubCategories().get(0).getSubCategoryId());
        assertEquals(1, filter.getSubCategories().size());

        // reset marks the rows chosen again in the database, which the assertion on zone "2" below
        // confirms.
        filter.reset(UMApp.getApp(), false);
        db.createOrUpdate(filter);

        assertTrue(filter.isDefault());
        assertNull(filter.getDateStart());
        assertEquals(2, filter.getZones().size());
        assertEquals(2, filter.getWards().size());
        assertEquals(2, filter.getSubCategories().size());
        assertTrue(db.getById(Zone.class, "2").isFiltered());
        // Rereading row 1 shows that the default state and the cleared end date were persisted,
        // not just set in memory.
        SearchFilter saved = db.getById(SearchFilter.class, 1);
        assertTrue(saved.isDefault());
        assertNull(saved.getDateEnd());
    }

    /**
     * Maps categories to their names so the assertion can compare a plain list.
     */
    private static List<String> names(List<Category> categories) {
        List<String> names = new ArrayList<>();
        for (Category category : categories) {
            names.add(category.getName());
        }
        return names;
    }
}
