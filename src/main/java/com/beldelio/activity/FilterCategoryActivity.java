/*
 * Shows the version-matching categories in an expandable list driven by CategoryAdapter, each
 * group opened to show its subcategories. Applying writes every category and subcategory back
 * through the database helper. It then returns the adapter's summary string as category_selection
 * to the screen that started it. An empty summary keeps the screen open and shows an alert.
 */
package com.beldelio.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.adapter.CategoryAdapter;
import com.beldelio.model.Category;
import com.beldelio.model.SubCategory;
import com.beldelio.utils.LogTag;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class FilterCategoryActivity extends AppCompatActivity {

    private ExpandableListView elvCategory;
    private CategoryAdapter mCategoryAdapter;
    private TextView tvActionBarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter_category);

        initControls();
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

        // A query failure is only printed, and the list is left without an adapter.
        try {
            initList();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    void onChangeLanguage() {
        Typeface fontNormal = UMApp.getApp().getTypeface(3);
        //Text Views
        tvActionBarTitle.setTypeface(fontNormal);
        tvActionBarTitle.setText(getString(R.string.title_activity_filter_category));
    }

    /**
     * Map keys are group positions as strings. Keys "1" to "n" hold the subcategories of the
     * category at index 0 to n-1, and "0" maps to null for group 0, which onApplyFilterClick
     * skips. With three categories the map holds "0" to "3".
     */
    private void initList() throws SQLException {

        HashMap<String, List<SubCategory>> mapSubCategories = new HashMap<>();
        int main_version = UMApp.getAppVersion(FilterCategoryActivity.this);

        // Uses the same version-range and user_role_str conditions as FilterActivity, so both
        // screens count the same categories.
        List<Category> listCategories = UMApp.getApp().getDbHelper().getDao(Category.class).queryBuilder()
                .where().le("min_version_300", main_version).and().ge("max_version_300", main_version).and()
                .like("user_role_str", "%,6,%")
                .query();
        for (int i = 1; i < listCategories.size() + 1; i++) {
            final List<SubCategory> listSubCat = UMApp.getApp().getDbHelper().getDao(SubCategory.class).queryBuilder()
                    .where().le("min_version_300", main_version).and().ge("max_version_300", main_version).and()
                    .eq("parent_cat_id", listCategories.get(i - 1).getCategoryId())
                    .query();
            mapSubCategories.put(i + "", listSubCat);
        }


        mapSubCategories.put(0 + "", null);

        mCategoryAdapter = new CategoryAdapter(FilterCategoryActivity.this, listCategories, mapSubCategories);
        elvCategory.setAdapter(mCategoryAdapter);

        // Opens groups 0 to size-1 so that the list starts expanded.
        for (int i = 0; i < listCategories.size(); i++) {
            elvCategory.expandGroup(i);
        }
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

    public void onApplyFilterClick(View view) {

        // getString is the adapter's summary of the selection. When it is empty, the alert below
        // keeps the user on this screen.
        if (!TextUtils.isEmpty(mCategoryAdapter.getString())) {

            // Saves each group and its children as the adapter holds them. Any SQLException is
            // logged and rethrown as RuntimeException, so no result is set.
            for (int i = 1; i < mCategoryAdapter.getGroupCount(); i++) {// skip dummy category
                try {
                    UMApp.getApp().getDbHelper().createOrUpdate(mCategoryAdapter.getGroup(i));
                    for (int j = 0; j < mCategoryAdapter.getChildrenCount(i); j++) {
                        UMApp.getApp().getDbHelper().createOrUpdate(mCategoryAdapter.getChild(i, j));
                    }
                } catch (SQLException e) {
                    LogTag.e(e.getMessage());
                    throw new RuntimeException(e);
                }
            }

            Intent intent = new Intent();
            // FilterActivity shows this string as it is and then calls the filter's load methods.
            intent.putExtra("category_selection", mCategoryAdapter.getString());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The dialog cannot be cancelled, so only the OK button closes it, and the activity
            // stays open.
            builder.setCancelable(false);
            builder.setMessage(getString(R.string.alert_select_category))
                    .setPositiveButton(getString(R.string.ok), null);
            builder.create().show();
        }
    }
}
