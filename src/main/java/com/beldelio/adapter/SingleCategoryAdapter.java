/*
 * Drives an expandable list of categories and their subcategories, where each row shows a check
 * mark only while its model is marked filtered. Groups come from a list indexed by position, and
 * children from a map keyed by the group position as a string, so the map must follow the category
 * list's order. Selection state lives in the Category and SubCategory objects. setAllSelected and
 * the toogle methods change it and then redraw, while the view methods only reflect it. The one
 * exception is that binding marks a subcategory filtered when its id matches
 * selectedSubCategoryId.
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
import com.beldelio.model.Category;
import com.beldelio.model.SubCategory;
import com.beldelio.utils.LogTag;
import com.beldelio.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class SingleCategoryAdapter extends BaseExpandableListAdapter {

    private Activity mContext;
    /**
     * Keyed by String.valueOf(groupPosition): group 2 uses key "2", and a missing key means that
     * group has no children.
     */
    private Map<String, List<SubCategory>> subcategoryCollections;
    private LayoutInflater mInflater;
    private boolean allSelected;
    private List<Category> requestTypeList;

    /**
     * A subcategory whose id equals this value is marked filtered each time its row is bound, so
     * it shows checked on the next draw even after setAllSelected(false).
     */
    private int selectedSubCategoryId = 0;

    public SingleCategoryAdapter(Activity context, List<Category> categories, Map<String, List<SubCategory>> subcategoryCollections) {
        this.mContext = context;
        this.subcategoryCollections = subcategoryCollections;
        this.requestTypeList = categories;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Needs a child list under the group's key; getChildrenCount returns 0 for a missing key, so
     * the list asks for no children of such a group.
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return subcategoryCollections.get(String.valueOf(groupPosition)).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Child rows reuse the category layout; their views are found once and cached in the tag.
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

            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        SubCategory catType = subcategoryCollections.get(String.valueOf(groupPosition)).get(childPosition);
        // INVISIBLE rather than GONE keeps the icon's space, so child names line up with group
        // names that follow an icon.
        viewHolder.ivIcon.setVisibility(View.INVISIBLE);
        viewHolder.tvCategoryName.setText(catType.getName());

        // The box is made visible first, so a recycled row that was hidden before can show again.
        // It is checked only when the row is filtered and hidden otherwise, so a stale checked
        // state stays out of sight.
        viewHolder.cbChecked.setVisibility(View.VISIBLE);
        if(selectedSubCategoryId == catType.getSubCategoryId())
            catType.setFiltered(true);
        if (catType.isFiltered()) {
            viewHolder.cbChecked.setChecked(catType.isFiltered());
        } else {
            viewHolder.cbChecked.setVisibility(View.INVISIBLE);
        }

        // Child rows show only the child divider; group rows do the reverse.
        viewHolder.llChildDivider.setVisibility(View.VISIBLE);
        viewHolder.llParentDivider.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (subcategoryCollections.get(String.valueOf(groupPosition)) != null) {
            LogTag.v("getChildrenCount " + subcategoryCollections.get(String.valueOf(groupPosition)).size());
            return subcategoryCollections.get(String.valueOf(groupPosition)).size();
        }
        LogTag.v("getChildrenCount 0");
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return requestTypeList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return requestTypeList.size();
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
            // The group typeface is applied once at inflation because it is the same for every
            // group row.
            Typeface typeface = UMApp.getApp().getTypeface(3);
            viewHolder.tvCategoryName.setTypeface(typeface);
            convertView.setTag(viewHolder);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        Category catType = requestTypeList.get(groupPosition);
        viewHolder.cbChecked.setVisibility(View.VISIBLE);

        if (catType.isFiltered())
            viewHolder.cbChecked.setChecked(catType.isFiltered());
        else
            viewHolder.cbChecked.setVisibility(View.INVISIBLE);

        // Picasso shows the placeholder in the recycled icon view until the category's main image
        // loads.
        Picasso.with(mContext).load(catType.getMainUrl()).placeholder(R.drawable.img_place_holder).into(viewHolder.ivIcon);
        LogTag.v("getMainUrl " + catType.getMainUrl() + " cat_id "+catType.getCategoryId());

        viewHolder.tvCategoryName.setText(catType.getName());

        viewHolder.llChildDivider.setVisibility(View.GONE);
        viewHolder.llParentDivider.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Ids are positions, so they stay the same for an item only while the lists are not reordered.
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Sets the filtered flag on every category and on every child found in the map (false clears
     * all checks), then redraws once.
     */
    public void setAllSelected(boolean allSelected) {
        for (int requestTypePos = 0; requestTypePos < requestTypeList.size(); requestTypePos++) {
            Category requestType = (Category) getGroup(requestTypePos);
            requestType.setFiltered(allSelected);

            if (subcategoryCollections.get(String.valueOf(requestTypePos)) != null) {
                for (int catTypePos = 0; catTypePos < subcategoryCollections.get(String.valueOf(requestTypePos)).size(); catTypePos++) {
                    SubCategory catType = (SubCategory) getChild(requestTypePos, catTypePos);
                    catType.setFiltered(allSelected);
                }
            }

        }
        this.allSelected = allSelected;
        notifyDataSetChanged();
    }

    /**
     * Single selection: setAllSelected(false) clears every flag first, so flipping the tapped
     * category always leaves it selected and all others cleared.
     */
    public void toogle(int requestTypePos) {
        setAllSelected(false);
        Category requestType = (Category) getGroup(requestTypePos);
        requestType.setFiltered(!requestType.isFiltered());
        notifyDataSetChanged();

    }

    /**
     * The subcategory counterpart of the group toogle: after clearing, the flip always marks this
     * child filtered, and its parent category ends up unselected.
     */
    public void toogle(int requestTypePos, int catTypePos) {
        setAllSelected(false);
        SubCategory catType = (SubCategory) getChild(requestTypePos, catTypePos);
        catType.setFiltered(!catType.isFiltered());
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
