/*
 * Lets the user edit the app-wide search filter taken from UMApp: the sort order, a start and end
 * date, and the category and zone selections. initControls copies that filter into the widgets and
 * builds summary texts from database rows. The checkboxes and the date picker write straight back
 * to the same filter object. Categories and zones are chosen in FilterCategoryActivity and
 * FilterZoneActivity, which are started for a result and answered in onActivityResult. Apply and
 * reset both finish with RESULT_OK and an is_default extra; reset always saves the filter, while
 * apply saves it only when it is not default.
 */
package com.beldelio.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.model.Category;
import com.beldelio.model.SearchFilter;
import com.beldelio.model.SubCategory;
import com.beldelio.model.Ward;
import com.beldelio.model.Zone;
import com.beldelio.utils.LogTag;
import com.beldelio.view.TypefaceTextView;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FilterActivity extends AppCompatActivity {

    private TextView tvActionBarTitle;
    private Button btnApplyFilter;
    private TextView tvResetFilter;

    private TextView tvStartDate;
    private TextView tvEndDate;
    private TextView tvDateCount;

    private TextView tvCategories;
    private TextView tvZones;

    private CheckBox cbRecent;
    private CheckBox cbNearBy;

    /**
     * Taken from UMApp in initControls. The checkbox listeners, the date picker and the apply and
     * reset handlers all read and change this one reference.
     */
    private SearchFilter searchFilter;

    /**
     * Request codes that onActivityResult matches to tell the two child screens apart.
     */
    private int RC_CATEGORY = 90;
    private int RC_ZONE = 92;

    /**
     * Used only in showDateDifference, to drop the time of day before counting days; dateFormat
     * below gives the text shown to the user.
     */
    private DateFormat dateQueryFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private DateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.US);

    private int countAllCategory = 0;
    private int countAllSubCategory = 0;
    private int countAllZone = 0;
    private int countAllWard = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        initControls();
    }

    void initControls() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_white);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        tvResetFilter = (TextView) findViewById(R.id.tvResetFilter);
        btnApplyFilter = (Button) findViewById(R.id.btnApplyFilter);

        tvStartDate = (TypefaceTextView) findViewById(R.id.tvStartDate);
        tvEndDate = (TypefaceTextView) findViewById(R.id.tvEndDate);
        tvDateCount = (TypefaceTextView) findViewById(R.id.tvDateCount);

        tvCategories = (TypefaceTextView) findViewById(R.id.tvCategories);
        tvZones = (TypefaceTextView) findViewById(R.id.tvZones);

        cbRecent = (CheckBox) findViewById(R.id.cbRecent);
        cbNearBy = (CheckBox) findViewById(R.id.cbNearBy);

        // Only checking a box does anything: it unchecks the other box and sets sort type 0.
        // Unticking a box changes nothing, so both boxes can end up clear while the sort type
        // keeps its last value.
        cbRecent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    cbNearBy.setChecked(false);
                    searchFilter.setSortType(0);
                }
            }
        });

        // Mirror of the listener above, but it stores sort type 2.
        cbNearBy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    cbRecent.setChecked(false);
                    searchFilter.setSortType(2);
                }
            }
        });

        tvResetFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onResetFilterClick(view);
            }
        });

        // Must be assigned before the setChecked calls below, because each call that changes a box
        // fires its listener, and the listener writes to searchFilter.
        searchFilter = UMApp.getApp().getSearchFilter();

        // Sort type 0 ticks the recent box and every other value ticks the near-by box. If that
        // box was unticked, its listener then stores 2, so a stored 1 would become 2.
        if(searchFilter.getSortType() == 0) {
            cbRecent.setChecked(true);
        } else {
            cbNearBy.setChecked(true);
        }

        // Both dates are formatted next, so a filter missing either one has its dates reset first.
        if (searchFilter.getDateStart() == null || searchFilter.getDateEnd() == null) {
            searchFilter.resetDates();
        }

        tvStartDate.setText(dateFormat.format(searchFilter.getDateStart()));
        tvEndDate.setText(dateFormat.format(searchFilter.getDateEnd()));

        try {
            int version = UMApp.getAppVersion(this);

            // Picks the categories whose version range holds the app version (min_version_300 ≤
            // version ≤ max_version_300) and whose user_role_str matches the LIKE pattern.
            List<Category> allCategories = UMApp.getApp().getDbHelper().getDao(Category.class).queryBuilder()
                    .where().le("min_version_300", version).and().ge("max_version_300", version).and()
                    .like("user_role_str", "%,6,%")
                    .query();

            List<SubCategory> allSubCategories = new ArrayList<>();
            allSubCategories.clear();

            // Runs one query per category and gathers the version-matching subcategories of every
            // listed category into a single list.
            for (int i = 0; i < allCategories.size(); i++) {
                List<SubCategory> subList = UMApp.getApp().getDbHelper().getDao(SubCategory.class).queryBuilder()
                        .where().le("min_version_300", version).and().ge("max_version_300", version).and().eq("parent_cat_id", allCategories.get(i).getCategoryId())
                        .query();
                allSubCategories.addAll(subList);
            }

            countAllCategory = allCategories.size();
            countAllSubCategory = allSubCategories.size();

            String strCategories = "";
            // The summary reads as all categories when the filter holds as many categories and
            // subcategories as the database returned. Only the sizes are compared, not the
            // entries.
            if (searchFilter.getCategories().size() == allCategories.size() && searchFilter.getSubCategories().size() == allSubCategories.size()) {
                strCategories = getString(R.string.all_categories);
            } else {
                // Otherwise the selected category names are joined, each followed by ';', for
                // example Food;Parks;.
                for (Category category : searchFilter.getCategories()) {
                    strCategories += String.format("%s;", category.getName());
                }

                // When no whole category is selected, the names come from the parents of the
                // selected subcategories instead. A subcategory whose parent is not in
                // allCategories is skipped.
                if (TextUtils.isEmpty(strCategories)) {
                    for (SubCategory subCategory : searchFilter.getSubCategories()) {
                        Category category = null;
                        for (int i = 0; i < allCategories.size(); i++) {
                            if (subCategory.getCategoryId() == allCategories.get(i).getCategoryId()) {
                                category = allCategories.get(i);
                                break;
                            }
                        }

                        // Putting ';' in front makes the check match whole names. With
                        // strCategories "Food;", ";Food;" already contains ";Food;", so a second
                        // Food subcategory adds nothing, and "Foo" is not falsely found inside
                        // "Food".
                        if (category != null && !(";" + strCategories).contains(";" + category.getName() + ";")) {
                            strCategories += String.format("%s;", category.getName());
                        }
                    }
                }

                // Drops the final ';', so Food;Parks; becomes Food;Parks; an empty string is left
                // as it is.
                if (!TextUtils.isEmpty(strCategories)) {
                    strCategories = strCategories.substring(0, strCategories.length() - 1);
                }
            }

            tvCategories.setText(strCategories);

            // Zones and wards are not filtered by version. The same all-or-list logic as for
            // categories follows, with each ward matched to its zone by equals on getZoneId.
            List<Zone> allZones = UMApp.getApp().getDbHelper().getAll(Zone.class);
            List<Ward> allWards = UMApp.getApp().getDbHelper().getAll(Ward.class);

            countAllZone = allZones.size();
            countAllWard = allWards.size();

            String strZones = "";
            if (searchFilter.getZones().size() == allZones.size() && searchFilter.getWards().size() == allWards.size()) {
                strZones = getString(R.string.all_zones);
            } else {
                for (Zone zone : searchFilter.getZones()) {
                    strZones += String.format("%s;", zone.getName());
                }

                if (TextUtils.isEmpty(strZones)) {
                    for (Ward ward : searchFilter.getWards()) {
                        Zone zone = null;
                        for (int i = 0; i < allZones.size(); i++) {
                            if (ward.getZoneId().equals(allZones.get(i).getZoneId())) {
                                zone = allZones.get(i);
                                break;
                            }
                        }

                        // Same whole-name duplicate check as for categories.
                        if (zone != null && !(";" + strZones).contains(";" + zone.getName() + ";")) {
                            strZones += String.format("%s;", zone.getName());
                        }
                    }
                }

                if (!TextUtils.isEmpty(strZones)) {
                    strZones = strZones.substring(0, strZones.length() - 1);
                }
            }

            tvZones.setText(strZones);

        } catch (Exception e) {
            e.printStackTrace();
        }

        showDateDifference();

        onChangeLanguage();
    }

    /**
     * Applies the typeface from UMApp and the title string. It sets only fonts and text, so it can
     * safely run again.
     */
    void onChangeLanguage() {
        Typeface fontNormal = UMApp.getApp().getTypeface(3);
        //Text Views
        tvActionBarTitle.setTypeface(fontNormal);
        tvActionBarTitle.setText(getString(R.string.title_activity_filter));
        tvResetFilter.setTypeface(fontNormal);
        //Button
        btnApplyFilter.setTypeface(fontNormal);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A child screen closed by back or by its close icon returns no Intent, so nothing
        // changes.
        if (data == null) {
            return;
        }

        // The child screen has already saved its selection through the database helper before
        // finishing, so the filter's load methods run after those writes.
        if (resultCode == RESULT_OK && requestCode == RC_CATEGORY) {
            Bundle extra = data.getExtras();
            String strSelectedCategories = extra.getString("category_selection");
            tvCategories.setText(strSelectedCategories);

            UMApp.getApp().getSearchFilter().loadCategories(this, false);
            UMApp.getApp().getSearchFilter().loadSubCategories(this, false);
        } else if (resultCode == RESULT_OK && requestCode == RC_ZONE) {
            Bundle extra = data.getExtras();
            String strSelectedZones = extra.getString("zone_selection");
            tvZones.setText(strSelectedZones);

            UMApp.getApp().getSearchFilter().loadZones();
            UMApp.getApp().getSearchFilter().loadWards();
        }
    }

    /**
     * The result comes back to onActivityResult under RC_CATEGORY.
     */
    public void onCategoryClick(View view) {
        Intent intent = new Intent(this, FilterCategoryActivity.class);
        startActivityForResult(intent, RC_CATEGORY);
    }

    /**
     * Resets the shared filter, saves it and closes at once; is_default reports what isDefault
     * says of the reset filter. A failed save is only logged, and the screen still closes.
     */
    public void onResetFilterClick(View view) {
        UMApp umApp = UMApp.getApp();

        try {
            searchFilter.reset(this, false);
            umApp.getDbHelper().createOrUpdate(searchFilter);
        } catch (SQLException ex) {
            LogTag.e(ex.getMessage());
        }

        boolean isDefault = searchFilter.isDefault();

        Intent intent = new Intent();
        intent.putExtra("is_default", isDefault);
        setResult(RESULT_OK, intent);
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
        finish();
    }

    public void onZoneClick(View view) {
        Intent intent = new Intent(this, FilterZoneActivity.class);
        startActivityForResult(intent, RC_ZONE);
    }

    public void onApplyFilterClick(View view) {
        UMApp umApp = UMApp.getApp();

        // Unlike reset, the filter is saved only when it is not default. Either way the caller
        // gets RESULT_OK and the flag.
        boolean blDefaultFilter = searchFilter.isDefault();
        if(!blDefaultFilter) {
            try {
                umApp.getDbHelper().createOrUpdate(searchFilter);
            } catch (SQLException ex) {
                LogTag.e(ex.getMessage());
            }
        }

        Intent intent = new Intent();
        intent.putExtra("is_default", blDefaultFilter);
        setResult(RESULT_OK, intent);
        overridePendingTransition(R.anim.slide_in_top, R.anim.slide_out_bottom);
        finish();
    }

    /**
     * Tapping a row sets both boxes directly. The listeners also fire and store the same sort
     * type, so the value ends up 0 or 2 either way.
     */
    public void onSortByClick(View view) {
        if(view.getId() == R.id.llRecent) {
            cbNearBy.setChecked(false);
            cbRecent.setChecked(true);

            searchFilter.setSortType(0);
        } else if(view.getId() == R.id.llNearBy) {
            cbNearBy.setChecked(true);
            cbRecent.setChecked(false);

            searchFilter.setSortType(2);
        }
    }

    /**
     * The tapped view decides which end is edited, llStartDate or llEndDate, and the dialog opens
     * on that end's current date. Any other id leaves calBefore at today, and no date is then
     * changed.
     */
    public void onShowDatePickerDialog(final View view) {

        Calendar calBefore = Calendar.getInstance();
        if (view.getId() == R.id.llStartDate) {
            calBefore.setTime(searchFilter.getDateStart());
        } else if (view.getId() == R.id.llEndDate) {
            calBefore.setTime(searchFilter.getDateEnd());
        }

        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {

                // A changed day marks the range as filtered. Choosing the same day again leaves
                // the flag as it was, so a change made earlier to the other end still counts.
                if(calBefore.get(Calendar.YEAR) != year) {
                    searchFilter.setDateFiltered(true);
                } else if(calBefore.get(Calendar.MONTH) != month) {
                    searchFilter.setDateFiltered(true);
                } else if(calBefore.get(Calendar.DAY_OF_MONTH) != day) {
                    searchFilter.setDateFiltered(true);
                }

                // Only the year, month and day are replaced, so the stored Date keeps the current
                // time of day. showDateDifference removes it before counting.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month);
                cal.set(Calendar.DAY_OF_MONTH, day);

                String strDateSelected = dateFormat.format(cal.getTime());

                if (view.getId() == R.id.llStartDate) {
                    searchFilter.setDateStart(cal.getTime());
                    tvStartDate.setText(strDateSelected);
                } else if (view.getId() == R.id.llEndDate) {
                    searchFilter.setDateEnd(cal.getTime());
                    tvEndDate.setText(strDateSelected);
                }

                showDateDifference();

            }
        }, calBefore.get(Calendar.YEAR), calBefore.get(Calendar.MONTH), calBefore.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    private void showDateDifference() {
        try {

            // Formatting to yyyy-MM-dd and parsing back drops the time of day, so only calendar
            // days are compared.
            Date dateStart = dateQueryFormat.parse(dateQueryFormat.format(searchFilter.getDateStart()));

            Date dateEnd = dateQueryFormat.parse(dateQueryFormat.format(searchFilter.getDateEnd()));

            long diff = 0;
            // Subtracting the smaller date from the larger keeps the count positive even when the
            // end comes before the start.
            if (dateEnd.compareTo(dateStart) > 0) {
                // 1000 * 60 * 60 * 24 = 86,400,000 ms per day. The quotient is rounded, so a day
                // of 23 or 25 hours at a daylight-saving change still counts as one.
                diff = Math.round((dateEnd.getTime() - dateStart.getTime()) / (1000d * 60 * 60 * 24));
            } else {
                diff = Math.round((dateStart.getTime() - dateEnd.getTime()) / (1000d * 60 * 60 * 24));
            }

            // The count includes both ends: the 1st to the 3rd of a month gives a diff of 2 and
            // shows 3, and equal dates show 1.
            tvDateCount.setText("" + (diff + 1));

        } catch (ParseException pe) {
            pe.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
