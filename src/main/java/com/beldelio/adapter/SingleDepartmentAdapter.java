/*
 * Drives an expandable list of departments and their sub-departments, with single-select check
 * marks kept on the models' filtered flags. Groups are read from departmentList by position and
 * children from a map keyed by the group position as a string, so both must share the same order.
 * setAllSelected and the toogle methods change the flags and redraw; getGroupView and getChildView
 * only reflect them. The one exception is that binding marks a sub-department filtered when its id
 * matches selectedSubDepartmentId. Group and child rows share one layout and differ in typeface
 * and divider.
 */
package com.beldelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.model.Department;
import com.beldelio.model.SubDepartment;
import com.beldelio.utils.LogTag;
import com.beldelio.view.TypefaceTextView;

import java.util.List;
import java.util.Map;

public class SingleDepartmentAdapter extends BaseExpandableListAdapter {

    private Activity mContext;
    /**
     * Keyed by String.valueOf(groupPosition): department 3 reads key "3", and a missing key means
     * no sub-departments.
     */
    private Map<String, List<SubDepartment>> subDepartmentList;
    private LayoutInflater mInflater;
    private boolean allSelected;
    private List<Department> departmentList;

    /**
     * Compared with each sub-department's id through equals, so matching is by string content; a
     * match sets that row filtered while it is bound.
     */
    private String selectedSubDepartmentId = "";

    public SingleDepartmentAdapter(Activity context, List<Department> departments, Map<String, List<SubDepartment>> subDepartmentList) {
        this.mContext = context;
        this.subDepartmentList = subDepartmentList;
        this.departmentList = departments;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Needs a list under the group's key; groups without one report 0 children, so the list does
     * not ask for them.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return subDepartmentList.get(String.valueOf(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Views are looked up once at inflation and cached in the tag; the child typeface is set
        // here too, because it is the same for every child row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_category, null);

            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TypefaceTextView tvCategoryName = (TypefaceTextView) convertView.findViewById(R.id.tvCategoryName);
            CheckBox cbChecked = (CheckBox) convertView.findViewById(R.id.cbChecked);
            LinearLayout llParentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
            LinearLayout llChildDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.ivIcon = ivIcon;
            viewHolder.tvCategoryName = tvCategoryName;
            viewHolder.cbChecked = cbChecked;
            viewHolder.llParentDivider = llParentDivider;
            viewHolder.llChildDivider = llChildDivider;
            Typeface typeface = UMApp.getApp().getTypeface(1);
            viewHolder.tvCategoryName.setTypeface(typeface);

            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        SubDepartment subDepartment = subDepartmentList.get(String.valueOf(groupPosition)).get(childPosition);
        // The icon is hidden but keeps its space, so sub-department names stay offset like group
        // names.
        viewHolder.ivIcon.setVisibility(View.INVISIBLE);
        viewHolder.tvCategoryName.setText(subDepartment.getName());

        // Visibility is reset to VISIBLE on each bind, so a recycled row hidden earlier can show
        // its box again. A row that is not filtered hides the box instead of unchecking it.
        viewHolder.cbChecked.setVisibility(View.VISIBLE);
        if(selectedSubDepartmentId.equals(subDepartment.getId()))
            subDepartment.setFiltered(true);
        if (subDepartment.isFiltered()) {
            viewHolder.cbChecked.setChecked(subDepartment.isFiltered());
        } else {
            viewHolder.cbChecked.setVisibility(View.INVISIBLE);
        }

        // Child rows show the child divider and hide the parent one; group rows swap them.
        viewHolder.llChildDivider.setVisibility(View.VISIBLE);
        viewHolder.llParentDivider.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Returns 0 when no list is stored under the group's key, so a department with key "4" absent
     * has no expandable children.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        if (subDepartmentList.get(String.valueOf(groupPosition)) != null) {
            LogTag.v("getChildrenCount " + subDepartmentList.get(String.valueOf(groupPosition)).size());
            return subDepartmentList.get(String.valueOf(groupPosition)).size();
        }
        LogTag.v("getChildrenCount 0");
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return departmentList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return departmentList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_category, null);

            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TypefaceTextView tvCategoryName = (TypefaceTextView) convertView.findViewById(R.id.tvCategoryName);
            CheckBox cbChecked = (CheckBox) convertView.findViewById(R.id.cbChecked);
            LinearLayout llParentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
            LinearLayout llChildDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);

            ViewHolder viewHolder = new ViewHolder();
            viewHolder.ivIcon = ivIcon;
            viewHolder.tvCategoryName = tvCategoryName;
            viewHolder.cbChecked = cbChecked;
            viewHolder.llParentDivider = llParentDivider;
            viewHolder.llChildDivider = llChildDivider;
            // Groups use getTypeface(2) and children getTypeface(1), each set once at inflation.
            Typeface typeface = UMApp.getApp().getTypeface(2);
            viewHolder.tvCategoryName.setTypeface(typeface);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        Department department = departmentList.get(groupPosition);
        // Departments have no image, so the group icon is hidden as well, keeping its space for
        // alignment.
        viewHolder.ivIcon.setVisibility(View.INVISIBLE);
        viewHolder.cbChecked.setVisibility(View.VISIBLE);

        if (department.isFiltered())
            viewHolder.cbChecked.setChecked(department.isFiltered());
        else
            viewHolder.cbChecked.setVisibility(View.INVISIBLE);

        viewHolder.tvCategoryName.setText(department.getName());

        viewHolder.llChildDivider.setVisibility(View.GONE);
        viewHolder.llParentDivider.setVisibility(View.VISIBLE);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Writes the same filtered flag to every department and to each sub-department in the map,
     * then redraws; passing false clears all check marks.
     */
    public void setAllSelected(boolean allSelected) {
        for (int departmentPos = 0; departmentPos < departmentList.size(); departmentPos++) {
            Department department = (Department) getGroup(departmentPos);
            department.setFiltered(allSelected);

            if (subDepartmentList.get(String.valueOf(departmentPos)) != null) {
                for (int subDepartmentPos = 0; subDepartmentPos < subDepartmentList.get(String.valueOf(departmentPos)).size(); subDepartmentPos++) {
                    SubDepartment subDepartment = (SubDepartment) getChild(departmentPos, subDepartmentPos);
                    subDepartment.setFiltered(allSelected);
                }
            }

        }
        this.allSelected = allSelected;
        notifyDataSetChanged();
    }

    /**
     * After setAllSelected(false) the department's flag is false, so the flip always selects it;
     * the result is exactly one department selected.
     */
    public void toogle(int departmentPos) {
        setAllSelected(false);
        Department department = (Department) getGroup(departmentPos);
        department.setFiltered(!department.isFiltered());
        notifyDataSetChanged();

    }

    /**
     * Clears all flags and then flips one sub-department, which therefore always ends selected,
     * with its parent department and every other row cleared.
     */
    public void toogle(int departmentPos, int subDepartmentPos) {
        setAllSelected(false);
        SubDepartment subDepartment = (SubDepartment) getChild(departmentPos, subDepartmentPos);
        subDepartment.setFiltered(!subDepartment.isFiltered());
        allSelected = false;
        notifyDataSetChanged();

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolder {
        ImageView ivIcon;
        TypefaceTextView tvCategoryName;
        public CheckBox cbChecked;
        LinearLayout llParentDivider;
        LinearLayout llChildDivider;
    }
}
