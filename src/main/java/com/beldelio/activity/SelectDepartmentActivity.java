/*
 * Lets the user pick one department, or one of its subdepartments, and returns the choice to the
 * calling screen as an activity result. All departments are loaded, each with the subdepartments
 * whose parent_id matches, and shown as expanded groups. Group and child click listeners overwrite
 * four selection fields, and the submit action sends them back in an Intent. Nothing is read from
 * the launch extras, so each visit starts with no selection.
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
import com.beldelio.adapter.SingleDepartmentAdapter;
import com.beldelio.model.Department;
import com.beldelio.model.SubDepartment;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class SelectDepartmentActivity extends AppCompatActivity {

    private TextView tvActionBarTitle;
    private ExpandableListView elvDepartment;

    private SingleDepartmentAdapter mDepartmentAdapter;
    /**
     * Department ids are strings; departmentId stays null until a click sets it, which is what
     * onSubmitClick checks.
     */
    private String departmentId;
    private String subDepartmentId;

    private String departmentName;
    private String subDepartmentName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_department);

        // Runs after setContentView so its view lookups find the toolbar and list.
        initControls();
        UMApp.getApp().sendScreenView(getString(R.string.title_activity_select_department), this);
    }

    void initControls() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.ic_close_white);

        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        elvDepartment = (ExpandableListView) findViewById(R.id.elvDepartment);

        onChangeLanguage();
        // A database error is only logged; the screen stays open and submit refuses until
        // something is selected.
        try {
            initList();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private void initList() throws SQLException {
        // Keys are group positions as strings, so the listeners look up children by the same index
        // the adapter displays.
        final HashMap<String, List<SubDepartment>> mSubDepartmentItems = new HashMap<>();

        final List<Department> departments = UMApp.getApp().getDbHelper().getAll(Department.class);

        for (int i = 0; i < departments.size(); i++) {
            // One query per department, matching subdepartments by parent_id against the
            // department's id; no version or role filter applies here.
            List<SubDepartment> subDepartmentItems = UMApp.getApp().getDbHelper().getDao(SubDepartment.class).queryBuilder()
                    .where().eq("parent_id", departments.get(i).getDepartmentId()).query();
            mSubDepartmentItems.put(i + "", subDepartmentItems);
        }

        mDepartmentAdapter = new SingleDepartmentAdapter(this, departments, mSubDepartmentItems);

        elvDepartment.setAdapter(mDepartmentAdapter);
        mDepartmentAdapter.setAllSelected(false);

        elvDepartment.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView adapterView, View view, int i, long l) {
                int length = 0;
                // Only a department with no subdepartments can be chosen by tapping its group; for
                // the rest the tap only expands or collapses.
                if (mSubDepartmentItems.get(i + "") != null) {
                    length = mSubDepartmentItems.get(i + "").size();
                }
                if (length == 0) {
                    departmentId = departments.get(i).getDepartmentId();
                    // An empty string, not null, marks no subdepartment, so the result always
                    // carries strings once a department is chosen.
                    subDepartmentId = "";

                    departmentName = departments.get(i).getName();
                    subDepartmentName = "";
                    mDepartmentAdapter.toogle(i);
                }
                return false;
            }
        });
        elvDepartment.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long l) {

                // Picking a child sets both levels, replacing any earlier choice; the
                // subdepartment id comes from getId().
                departmentId = departments.get(groupPosition).getDepartmentId();
                subDepartmentId = mSubDepartmentItems.get(groupPosition + "").get(childPosition).getId();

                departmentName = departments.get(groupPosition).getName();
                subDepartmentName = mSubDepartmentItems.get(groupPosition + "").get(childPosition).getName();

                mDepartmentAdapter.toogle(groupPosition, childPosition);
                return false;
            }
        });
        // Expands every group so all subdepartments show without a tap.
        for (int i = 0; i < departments.size(); i++) {
            elvDepartment.expandGroup(i);
        }
    }

    void onChangeLanguage() {
        Typeface headingface = UMApp.getApp().getTypeface(3);
        tvActionBarTitle.setTypeface(headingface);
        tvActionBarTitle.setText(getString(R.string.title_activity_select_department));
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
        // Null means no click has chosen a department yet, so a non-cancelable dialog asks for one
        // and the screen stays open.
        if (departmentId == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setCancelable(false);
            builder.setMessage("You must select a valid Department.").setPositiveButton(getString(R.string.ok), null);

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            // A department chosen without a subdepartment sends an empty sub_department_id and
            // name.
            Intent intent = new Intent();
            intent.putExtra("department_id", departmentId);
            intent.putExtra("sub_department_id", subDepartmentId);
            intent.putExtra("department_name", departmentName);
            intent.putExtra("sub_department_name", subDepartmentName);

            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
