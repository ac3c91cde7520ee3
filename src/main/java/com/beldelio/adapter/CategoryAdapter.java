/*
 * Backs an expandable list in which each group is a category and each child a subcategory, every
 * row carrying a checkbox bound to the model's filtered flag. The constructor inserts a synthetic
 * "all categories" group at index 0 of the caller's own list, so group positions and the string
 * keys of the subcategory map both count that row. The two toogle overloads and setAllSelected
 * keep parents, children, row 0 and the allSelected field in step, then refresh the list.
 * getString turns the final selection into a semicolon-joined label and records in the shared
 * search filter whether categories are filtered.
 */
package com.beldelio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.model.Category;
import com.beldelio.model.SubCategory;
import com.beldelio.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class CategoryAdapter extends BaseExpandableListAdapter {

    private Activity mContext;
    /**
     * Keyed by group position as a decimal string, with row 0 counted, e.g. "2" for the third
     * group; a group with no entry has no children.
     */
    private Map<String, List<SubCategory>> subcategoryCollections;
    private List<Category> categoryList;
    private LayoutInflater mInflater;


    /**
     * Mirrors the filtered flag of row 0; every method that changes the selection updates both.
     */
    private boolean allSelected;

    public CategoryAdapter(Activity context, List<Category> categoryList, Map<String, List<SubCategory>> subcategoryCollections) {
        this.mContext = context;
        this.subcategoryCollections = subcategoryCollections;
        this.categoryList = categoryList;

        Category category = new Category();
        category.setFiltered(false);
        category.setName(mContext.getString(R.string.all_categories));
        // Adds to the list that was passed in, so the caller's list grows by one and each real
        // category moves up one index.
        categoryList.add(0, category);
        // check all categories
        if (UMApp.getApp().getSearchFilter().getCategories().size() == categoryList.size() - 1) {

            // Everything starts checked when the saved filter holds as many categories as there
            // are real ones, e.g. 4 saved with 5 groups including row 0. Only the counts are
            // compared, not which categories are saved.
            setAllSelected(true);
        }


        mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public SubCategory getChild(int groupPosition, int childPosition) {
        // Has no null check, so callers must only ask for groups that have a map entry, as the
        // loops here do after checking it or through getChildrenCount.
        return subcategoryCollections.get(String.valueOf(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_category, null);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TypefaceTextView tvCategoryName = (TypefaceTextView) convertView.findViewById(R.id.tvCategoryName);
            CheckBox cbChecked = (CheckBox) convertView.findViewById(R.id.cbChecked);
            LinearLayout llParentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
            LinearLayout llChildDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);
            holder = new ViewHolder();
            holder.ivIcon = ivIcon;
            holder.tvCategoryName = tvCategoryName;
            holder.cbChecked = cbChecked;

            holder.llParentDivider = llParentDivider;
            holder.llChildDivider = llChildDivider;

            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();
        SubCategory subCategory = subcategoryCollections.get(String.valueOf(groupPosition)).get(childPosition);

        // INVISIBLE rather than GONE keeps the icon's space, so child text lines up with group
        // text.
        holder.ivIcon.setVisibility(View.INVISIBLE);

        holder.tvCategoryName.setText(subCategory.getName());

        // The listener is attached again on every bind, because a recycled row would otherwise
        // keep the positions of the row it last showed.
        holder.cbChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogle(groupPosition, childPosition);
            }
        });

        // setChecked does not fire an OnClickListener, so binding the state here never toggles the
        // model.
        holder.cbChecked.setChecked(subCategory.isFiltered());

        holder.llChildDivider.setVisibility(View.VISIBLE);
        holder.llParentDivider.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (subcategoryCollections.get(String.valueOf(groupPosition)) != null) {
            return subcategoryCollections.get(String.valueOf(groupPosition)).size();
        } else {
            return 0;
        }

    }

    @Override
    public Category getGroup(int groupPosition) {
        return categoryList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return categoryList.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_category, null);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TypefaceTextView tvCategoryName = (TypefaceTextView) convertView.findViewById(R.id.tvCategoryName);
            CheckBox cbChecked = (CheckBox) convertView.findViewById(R.id.cbChecked);
            LinearLayout llParentDivider = (LinearLayout) convertView.findViewById(R.id.llParentDivider);
            LinearLayout llChildDivider = (LinearLayout) convertView.findViewById(R.id.llChildDivider);
            holder = new ViewHolder();
            holder.ivIcon = ivIcon;
            holder.tvCategoryName = tvCategoryName;
            holder.cbChecked = cbChecked;
            holder.llParentDivider = llParentDivider;
            holder.llChildDivider = llChildDivider;
            // The typeface is applied only when the view is inflated, and recycled group views
            // keep it.
            Typeface myTypeface = UMApp.getApp().getTypeface(3);

            holder.tvCategoryName.setTypeface(myTypeface);

            convertView.setTag(holder);
        }

        holder = (ViewHolder) convertView.getTag();

        final Category group = categoryList.get(groupPosition);
        holder.cbChecked.setChecked(group.isFiltered());

        holder.cbChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 checks or unchecks everything at once; any other group toggles itself and
                // its children.
                if (groupPosition == 0) {
                    setAllSelected(!isAllSelected());
                } else {
                    toogle(groupPosition);
                }

            }
        });
        // Groups without an image URL get an invisible icon that still keeps its space.
        if (group.getMainUrl() != null) {
            holder.ivIcon.setVisibility(View.VISIBLE);
            Picasso.with(mContext).load(group.getMainUrl()).placeholder(R.drawable.img_place_holder).into(holder.ivIcon);
        } else {
            holder.ivIcon.setVisibility(View.INVISIBLE);
        }

        holder.tvCategoryName.setText(group.getName());

        holder.llChildDivider.setVisibility(View.GONE);
        holder.llParentDivider.setVisibility(View.VISIBLE);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private class ViewHolder {
        ImageView ivIcon;
        TypefaceTextView tvCategoryName;
        public CheckBox cbChecked;
        LinearLayout llParentDivider, llChildDivider;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Flips the group and copies its new state to every child, so checking a category checks all
     * its subcategories. Row 0 and allSelected then become true only when at least one real
     * category exists and every real category is checked. For example, with groups [All, A, B] and
     * A checked, turning B on selects all, and turning A off later clears it.
     */
    public void toogle(int groupPosition) {
        Category category = getGroup(groupPosition);
        category.setFiltered(!category.isFiltered());
        if (subcategoryCollections.get("" + groupPosition) != null) {
            for (int i = 0; i < subcategoryCollections.get("" + groupPosition).size(); i++) {

                getChild(groupPosition, i).setFiltered(category.isFiltered());

            }
        }
        // only the "all" entry present counts as not all selected
        boolean allTrue = categoryList.size() > 1;
        for (int i = 1; i < categoryList.size(); i++) {
            if (!categoryList.get(i).isFiltered()) {
                allTrue = false;
                break;
            }
        }

        getGroup(0).setFiltered(allTrue);

        allSelected = allTrue;

        notifyDataSetChanged();
    }

    /**
     * Flips one subcategory. Turning it on checks the parent only when every sibling is also on,
     * and then recomputes the all flag over the real categories. If any sibling is still off, only
     * row 0 is cleared and the parent keeps its state. Turning a child off always clears both the
     * parent and row 0, e.g. unchecking one of three children leaves two checked under an
     * unchecked parent.
     */
    public void toogle(int groupPosition, int childPosition) {
        SubCategory childCategory = getChild(groupPosition, childPosition);
        childCategory.setFiltered(!childCategory.isFiltered());

        if (childCategory.isFiltered()) {
            boolean allChildTrue = true;
            if (subcategoryCollections.get("" + groupPosition) != null) {
                for (int i = 0; i < subcategoryCollections.get("" + groupPosition).size(); i++) {
                    if (!subcategoryCollections.get("" + groupPosition).get(i).isFiltered()) {
                        allChildTrue = false;
                        break;
                    }
                }

            } else {
                allChildTrue = false;
            }

            if (allChildTrue) {
                getGroup(groupPosition).setFiltered(true);
                boolean allTrue = true;
                for (int i = 1; i < categoryList.size(); i++) {
                    if (!categoryList.get(i).isFiltered()) {
                        allTrue = false;
                        break;
                    }
                }
                allSelected = allTrue;
                getGroup(0).setFiltered(allTrue);
            } else {
                getGroup(0).setFiltered(false);
                allSelected = false;
            }

        } else {
            getGroup(groupPosition).setFiltered(false);
            getGroup(0).setFiltered(false);
            allSelected = false;
        }

        notifyDataSetChanged();
    }

    /**
     * The loop starts at index 0, so the synthetic row is set too, along with every group and
     * every subcategory that has a map entry.
     */
    public void setAllSelected(boolean allSelected) {
        for (int i = 0; i < categoryList.size(); i++) {
            getGroup(i).setFiltered(allSelected);
            if (subcategoryCollections.get("" + i) != null) {
                for (int j = 0; j < subcategoryCollections.get("" + i).size(); j++) {
                    getChild(i, j).setFiltered(allSelected);
                }
            }
        }
        this.allSelected = allSelected;

        notifyDataSetChanged();
    }

    /**
     * Besides building the label, sets the search filter's category flag: false when all are
     * selected, true otherwise, so every call has this side effect. A category is listed if it is
     * checked or if any of its subcategories is, e.g. A checked, B with one checked child and C
     * with none gives "A;B".
     */
    public String getString() {
        String result = "";
        if (isAllSelected()) {

            UMApp.getApp().getSearchFilter().setCategoryFiltered(false);

            return mContext.getString(R.string.all_categories);
        }

        UMApp.getApp().getSearchFilter().setCategoryFiltered(true);

        for (int i = 1; i < categoryList.size(); i++) {

            // An unchecked category is listed once its first checked child is found, and the break
            // keeps its name from being added twice.
            if (!categoryList.get(i).isFiltered()) {
                // A category with no map entry has no subcategory to look at.
                for (int j = 0; j < getChildrenCount(i); j++) {
                    SubCategory childCategory = getChild(i, j);
                    if (childCategory.isFiltered()) {
                        result += categoryList.get(i).getName();
                        result += ";";
                        break;
                    }
                }

            } else {
                result += categoryList.get(i).getName();
                result += ";";
            }
        }
        // Strips the trailing semicolon; with nothing selected an empty label is returned.
        if (!TextUtils.isEmpty(result)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }
}
