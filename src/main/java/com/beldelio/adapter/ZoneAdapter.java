/*
 * Shows zones as groups and their wards as children in an expandable filter list with a checkbox
 * on each row, plus an added first group standing for all zones. Ward lists are looked up by group
 * position written as a string, so key "1" belongs to the first real zone after the added entry.
 * Checkbox clicks call toogle or setAllSelected, which flip the filtered flags on Zone and Ward
 * objects, keep each parent zone and the all-zones entry consistent with their children, and
 * redraw. getString then reads those flags to build a label and set the zone-filtered flag of the
 * app's search filter.
 */
package com.beldelio.adapter;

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
import com.beldelio.model.Ward;
import com.beldelio.model.Zone;
import com.beldelio.view.TypefaceTextView;

import java.util.HashMap;
import java.util.List;

public class ZoneAdapter extends BaseExpandableListAdapter {

    private Context mContext;    
    private List<Zone> mItems;    
    private HashMap<String, List<Ward>> mWardLists;    
    /**
     * Mirrors the filtered flag of group 0; each toogle and setAllSelected rewrite it.
     */
    private boolean allSelected;

    /**
     * Inserts into the caller's list, so that list must be mutable and its later indexes shift by
     * one; all groups start checked when the search filter already holds as many zones as there
     * are real zones.
     */
    public ZoneAdapter(Context context,List<Zone> items, 
    HashMap<String, List<Ward>> wardLists) {
        mContext = context;
        mItems = items;
        mWardLists = wardLists;
        // Group 0 is the "all zones" entry
        Zone zone = new Zone();
        zone.setFiltered(false);
        zone.setName(mContext.getString(R.string.all_zones));
        mItems.add(0, zone);
        if (UMApp.getApp().getSearchFilter().getZones().size() == mItems.size() - 1) {
            setAllSelected(true);
        }
    }

    /**
     * Flips one zone and copies its new state to each of its wards. The all-zones entry is then
     * checked only if every real zone from index 1 on is checked; with no real zones it stays
     * unchecked.
     */
    public void toogle(int groupPosition){
        Zone zone = getGroup(groupPosition);
        zone.setFiltered(!zone.isFiltered());
        if (mWardLists.get(""+groupPosition) != null) {
            for (int i = 0; i < mWardLists.get(""+groupPosition).size(); i++) {
                Ward sub = getChild(groupPosition, i);
                sub.setFiltered(zone.isFiltered());
            }
        }
        boolean allSelected = mItems.size() > 1;
        for (int i = 1; i < mItems.size(); i++) {
            if (!mItems.get(i).isFiltered()) {
                allSelected = false;
                break;
            }
        }
        getGroup(0).setFiltered(allSelected);
        this.allSelected=allSelected;
        notifyDataSetChanged();
    }

    /**
     * Checking a ward marks its zone once all sibling wards are checked, and then the all-zones
     * entry once every real zone is checked. Unchecking a ward unchecks both its zone and the
     * all-zones entry. Example: with wards a, b, c and only a and b checked, checking c checks the
     * zone; unchecking b then clears the zone and the all-zones entry. Checking a ward while
     * siblings stay unchecked leaves the zone flag unchanged.
     */
    public void toogle(int groupPosition, int childPosition){
        Ward ward = getChild(
                groupPosition, childPosition);
        ward.setFiltered(!ward.isFiltered());
        boolean allSelected = false;
        if (ward.isFiltered()) {
            if (mWardLists.get(""+groupPosition) != null) {
                allSelected = true;
                for (int i = 0; i < mWardLists.get(""+groupPosition).size(); i++) {
                    if (!mWardLists.get(""+groupPosition).get(i).isFiltered()) {
                        allSelected = false;
                        break;
                    }
                }
            }
            if (allSelected) {
                getGroup(groupPosition).setFiltered(true);
                allSelected = true;
                for (int i = 1; i < mItems.size(); i++) {
                    if (!mItems.get(i).isFiltered()) {
                        allSelected = false;
                        break;
                    }
                }
            }
        } else {
            allSelected = false;
            getGroup(groupPosition).setFiltered(false);
        }
        this.allSelected = allSelected;
        getGroup(0).setFiltered(allSelected);
        notifyDataSetChanged();
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Gives every group, entry 0 included, and every ward under an existing key the same flag; the
     * checkbox of group 0 uses this to select or clear everything.
     */
    public void setAllSelected(boolean allSelected) {
        for (int i = 0; i < mItems.size(); i++) {
            getGroup(i).setFiltered(allSelected);
            if (mWardLists.get(""+i) != null) {
                for (int k = 0; k < mWardLists.get(""+i).size(); k++) {
                    Ward sub = getChild(i, k);
                    sub.setFiltered(allSelected);
                }
            }
        }
        this.allSelected = allSelected;
        notifyDataSetChanged();
    }
    
    /**
     * Sets the search filter's zone-filtered flag as a side effect: false when all zones are
     * selected, true otherwise. In the second case it joins with semicolons the names of zones
     * that are checked or have at least one checked ward. Example: zone A checked, zone B
     * unchecked with one checked ward, zone C with nothing checked gives A;B.
     */
    public String getString() {
        if (isAllSelected()) {
            UMApp.getApp().getSearchFilter().setZoneFiltered(false);
            return mContext.getString(R.string.all_zones);
        }
        UMApp.getApp().getSearchFilter().setZoneFiltered(true);
        String string = "";
        for (int i = 1; i < mItems.size(); i++) {
            if (!mItems.get(i).isFiltered()) {
                // An unchecked zone without a ward list cannot add its name.
                if (mWardLists.get(""+i) == null) {
                    continue;
                }
                for (int k = 0; k < mWardLists.get(""+i).size(); k++) {
                    Ward sub = mWardLists.get(""+i).get(k);
                    if (sub.isFiltered()) {
                        string += mItems.get(i).getName();
                        string += ";";
                        break;
                    }
                }
            } else {
                string += mItems.get(i).getName();
                string += ";";
            }
        }
        // Drops the trailing semicolon; when nothing is checked the result stays empty.
        if (!TextUtils.isEmpty(string)) {
            string = string.substring(0, string.length() - 1);
        }
        return string;
    }

    /**
     * Every id is 0, which matches hasStableIds returning false.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_category, null);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TypefaceTextView tfRequestTitle = (TypefaceTextView) convertView
                    .findViewById(R.id.tvCategoryName);
            CheckBox cbChecked = (CheckBox) convertView.findViewById(R.id.cbChecked);
            LinearLayout llParentDivider = (LinearLayout) convertView
                    .findViewById(R.id.llParentDivider);
            LinearLayout llChildDivider = (LinearLayout) convertView
                    .findViewById(R.id.llChildDivider);
            holder = new ViewHolder();
            holder.ivIcon = ivIcon;
            holder.tfRequestTitle = tfRequestTitle;
            holder.cbChecked = cbChecked;
            holder.llParentDivider = llParentDivider;
            holder.llChildDivider = llChildDivider;
            Typeface childTypeface = UMApp.getApp().getTypeface(1);
            holder.tfRequestTitle.setTypeface(childTypeface);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // No null check is made here, because getChildrenCount reports 0 for a group without a
        // ward list, so the list asks for none of its children.
        Ward ward = mWardLists.get(""+groupPosition).get(childPosition);
        holder.ivIcon.setVisibility(View.INVISIBLE);
        holder.tfRequestTitle.setText(ward.getName());
        holder.cbChecked.setChecked(ward.isFiltered());
        // The listener is replaced on each bind, so a recycled row toggles the ward it now shows;
        // toogle redraws, and setChecked then follows the model.
        holder.cbChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toogle(groupPosition, childPosition);
            }
        });
        holder.llChildDivider.setVisibility(View.VISIBLE);
        holder.llParentDivider.setVisibility(View.GONE);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (mWardLists.get(""+groupPosition) != null) {
            return mWardLists.get(""+groupPosition).size();
        }
        return 0;
    }

    /**
     * Expects the group to have a ward list; toogle and setAllSelected check the key before
     * calling it.
     */
    @Override
    public Ward getChild(int groupPosition, int childPosition) { 
        return mWardLists.get(""+groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public Zone getGroup(int groupPosition) {
        return mItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return mItems.size();
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
            final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_category, null);
            ImageView ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
            TypefaceTextView tfRequestTitle = (TypefaceTextView) convertView
                    .findViewById(R.id.tvCategoryName);
            CheckBox cbChecked = (CheckBox) convertView.findViewById(R.id.cbChecked);
            LinearLayout llParentDivider = (LinearLayout) convertView
                    .findViewById(R.id.llParentDivider);
            LinearLayout llChildDivider = (LinearLayout) convertView
                    .findViewById(R.id.llChildDivider);
            holder = new ViewHolder();
            holder.ivIcon = ivIcon;
            holder.tfRequestTitle = tfRequestTitle;
            holder.cbChecked = cbChecked;
            holder.llParentDivider = llParentDivider;
            holder.llChildDivider = llChildDivider;
            // Group titles use typeface 2 and ward titles typeface 1, each set only when the row
            // is inflated.
            Typeface groupTypeface = UMApp.getApp().getTypeface(2);
            holder.tfRequestTitle.setTypeface(groupTypeface);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Zone zone = mItems.get(groupPosition);
        holder.cbChecked.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the first row's checkbox selects or clears everything instead of
                // toggling a single zone.
                if (groupPosition == 0) {
                    setAllSelected(!isAllSelected());
                } else {
                    toogle(groupPosition);
                }
            }
        });
        holder.ivIcon.setVisibility(View.GONE);
        holder.tfRequestTitle.setText(zone.getName());
        holder.cbChecked.setChecked(zone.isFiltered());
        holder.llChildDivider.setVisibility(View.GONE);
        holder.llParentDivider.setVisibility(View.VISIBLE);
        return convertView;
    }

    private class ViewHolder {
        ImageView ivIcon;
        TypefaceTextView tfRequestTitle;
        public CheckBox cbChecked;
        LinearLayout llParentDivider;
        LinearLayout llChildDivider;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Ward rows cannot be selected, so checking a ward happens only through its checkbox listener.
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
