/*
 * Lets the user pick one category, optionally narrowed to one of its subcategories, and returns
 * the choice to the calling screen as an activity result. onCreate seeds the selection from the
 * launch extras, then initControls sets up the toolbar, title and list. Categories and
 * subcategories come from the database, filtered by app version, and are shown as expanded groups
 * whose click listeners overwrite the four selection fields. Submit sends those fields back under
 * the same keys it reads on launch.
 */
package com.beldelio.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.adapter.SingleCategoryAdapter;
import com.beldelio.model.Category;
import com.beldelio.model.SubCategory;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class SelectCategoryActivity extends AppCompatActivity {

    private TextView tvActionBarTitle;
    private ExpandableListView elvCategory;

    private SingleCategoryAdapter mCategoryAdapter;
    /**
     * Selected ids; 0 means nothing chosen, and subCategory stays 0 when a category without
     * subcategories is picked.
     */
    private int category, subCategory;
    private String categoryName;
    private String subCategoryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);

        // Each key is read only if present, so a missing extra leaves its field at 0 or null; a
        // passed category_id lets submit succeed even if the user taps nothing.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("category_id")) {
                category = b.getInt("category_id");
            }
            if (b.containsKey("sub_category_id")) {
                subCategory = b.getInt("sub_category_id");
            }

            if (b.containsKey("category_name")) {
                categoryName = b.getString("category_name");
            }
            if (b.containsKey("sub_category_name")) {
                subCategoryName = b.getString("sub_category_name");
            }
        }

        // Runs after the extras are read because initList uses category and subCategory to
        // preselect a row.
        initControls();
        UMApp.getApp().sendScreenView(getString(R.string.title_activity_select_category), this);
    }

    void initControls() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_white);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        elvCategory = (ExpandableListView) findViewById(R.id.elvCategory);

        onChangeLanguage();
        // A database error is only logged; the screen stays open and submit still uses whatever
        // selection fields are set.
        try {
            initList();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initList() throws SQLException {
        // Maps a group position, as a decimal string such as "0" or "1", to that category's
        // subcategories; the listeners look children up by the same positions the adapter shows.
        final HashMap<String, List<SubCategory>> mSubRequestItems = new HashMap<String, List<SubCategory>>();

        int version = UMApp.getAppVersion(this);
        // Keeps categories whose version range includes the running app version, e.g. version 310
        // passes min 300 and max 320, and whose comma-wrapped role string contains role 6.
        final List<Category> requests = UMApp.getApp().getDbHelper().getDao(Category.class).queryBuilder().where().le("min_version_300", version).and().ge("max_version_300", version).and().like("user_role_str", "%,6,%").query();

        for (int i = 0; i < requests.size(); i++) {
            // One query per category; a subcategory needs the same version range and a
            // parent_cat_id equal to the category's id.
            List<SubCategory> subRequestItems = UMApp.getApp().getDbHelper().getDao(SubCategory.class).queryBuilder()
                    .where().le("min_version_300", version).and().ge("max_version_300", version).and().eq("parent_cat_id", requests.get(i).getCategoryId()).query();
            mSubRequestItems.put(i + "", subRequestItems);
        }

        mCategoryAdapter = new SingleCategoryAdapter(this, requests, mSubRequestItems);

        elvCategory.setAdapter(mCategoryAdapter);
        mCategoryAdapter.setAllSelected(false);

        elvCategory.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView adapterView, View view, int i, long l) {
                int length = 0;
                // A group is selectable itself only when it has no subcategories (entry missing or
                // empty); otherwise the tap just expands or collapses it.
                if (mSubRequestItems.get(i + "") != null) {
                    length = mSubRequestItems.get(i + "").size();
                }
                if (length == 0) {
                    category = requests.get(i).getCategoryId();
                    subCategory = 0;

                    categoryName = requests.get(i).getName();
                    subCategoryName = "";
                    mCategoryAdapter.toogle(i);
                }
                // Returning false lets the list still handle the click and expand or collapse the
                // group.
                return false;
            }
        });
        elvCategory.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {
                // Picking a child records both the parent category and the subcategory, replacing
                // any earlier choice.
                category = requests.get(groupPosition).getCategoryId();
                subCategory = mSubRequestItems.get(groupPosition + "").get(childPosition).getSubCategoryId();

                categoryName = requests.get(groupPosition).getName();
                subCategoryName = mSubRequestItems.get(groupPosition + "").get(childPosition).getName();

                mCategoryAdapter.toogle(groupPosition, childPosition);
                return false;
            }
        });
        // Preselect the sub category passed in by the caller
        for (int i = 0; i < requests.size(); i++) {
            int cat_id = requests.get(i).getCategoryId();
            if (cat_id == category) {
                // The condition is a key check, not a bound; the else branch stops the loop once j
                // passes the end of the list, and the first matching id is marked and selected.
                // Only children are preselected here, never a group on its own.
                for (int j = 0; mSubRequestItems.containsKey(i + ""); j++) {
                    if (j < mSubRequestItems.get(i + "").size()) {

                        int id = mSubRequestItems.get(i + "").get(j).getSubCategoryId();
                        if (id == subCategory) {
                            mSubRequestItems.get(i + "").get(j).setFiltered(true);
                            mCategoryAdapter.toogle(i, j);
                            break;
                        }
                    } else {
                        break;
                    }
                }
            }
        }
        // Expands every group so all subcategories are visible without a tap.
        for (int i = 0; i < requests.size(); i++) {
            elvCategory.expandGroup(i);
        }
    }

    /**
     * Sets the heading typeface and the localized title on the toolbar view found in initControls.
     */
    void onChangeLanguage() {
        Typeface headingface = UMApp.getApp().getTypeface(3);
        tvActionBarTitle.setTypeface(headingface);
        tvActionBarTitle.setText(getString(R.string.title_activity_select_category));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_submit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Submit validates and returns the selection; the close icon leaves through
            // onBackPressed without setting a result here.
            case R.id.action_submit:
                onSubmitClick();
                return true;

            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    void onSubmitClick() {
        // Zero means neither the extras nor a click chose a category, so a non-cancelable dialog
        // asks for one and the screen stays open.
        if (category == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.alert_select_category)).setPositiveButton(getString(R.string.ok), null);

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // Uses the keys onCreate reads, so a caller can pass these extras back in to reopen
            // with this selection.
            Intent intent = new Intent();
            intent.putExtra("category_id", category);
            intent.putExtra("sub_category_id", subCategory);

            intent.putExtra("category_name", categoryName);
            intent.putExtra("sub_category_name", subCategoryName);

            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
