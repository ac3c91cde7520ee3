/*
 * Binds leases to item_view_lease rows that show the number, survey, lessee or stockist name,
 * district and taluka, village and minerals. While drawing, getView records the furthest row
 * reached and calls the IEndlessAdapter handler when the final row appears. It also shows a
 * loading footer on that row while the page counters in Prefs say more pages remain. Toogle leaves
 * exactly one lease selected and remembers it in innerLease, which checkForSelectedLease clears
 * once nothing is selected. The stockist flag changes the row labels and is passed to the details
 * screen opened from the info icon.
 */
package com.beldelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.activity.StockiestDetailsActivity;
import com.beldelio.network.result.InnerLease;
import com.beldelio.utils.Prefs;
import com.beldelio.view.TypefaceTextView;

import java.util.List;

/**
 * Lease rows for a list that loads more pages as the user scrolls. getCount, getView and getItem
 * read the items field, which setIssues replaces.
 */
public class ViewLeaseAdapter extends ArrayAdapter<InnerLease> {
    private int lastShownIssue = 0;
    private Context context;
    private List<InnerLease> items;
    private IEndlessAdapter lastPageHandler;
    private boolean isCategoryIconEnable = false;
    private String type;
    /**
     * The lease last chosen through Toogle or setInnerLease; it becomes null when
     * checkForSelectedLease finds no selection.
     */
    private InnerLease innerLease;
    private boolean isStokiest=false;
    /**
     * Prefix of the first row line; only setIsStokiest changes it, and only to Stockiest.
     */
    private String textModule="Lease";

    public ViewLeaseAdapter(Context context, List<InnerLease> items,String type) {
        super(context, R.layout.item_view_lease, items);
        this.context = context;
        this.items = items;
        this.type=type;
    }

    @Override
    public InnerLease getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Ask for the next page the first time the last row becomes visible
        if ((position == items.size() - 1) && lastPageHandler != null && (lastShownIssue != items.size() - 1)) {
            lastPageHandler.onLastRowShown();
        }
        // Example: with 20 items, drawing row 19 fires the handler while this value is at most 18,
        // then sets it to 19, so redrawing row 19 does not fire again; once setIssues supplies 40
        // items, row 39 fires.
        lastShownIssue = Math.max(lastShownIssue, position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_view_lease, null);
            holder.loadingItems = (ViewGroup) convertView.findViewById(R.id.loadingItems);
            holder.tvLeaseNumber = (TypefaceTextView) convertView.findViewById(R.id.tvLeaseNumber);
            holder.tvSurvey = (TypefaceTextView) convertView.findViewById(R.id.tvSurvey);
            holder.tvLesseName = (TypefaceTextView) convertView.findViewById(R.id.tvLesseName);
            holder.tvTalukaDist = (TypefaceTextView) convertView.findViewById(R.id.tvTalukaDist);
            holder.tvVillage = (TypefaceTextView) convertView.findViewById(R.id.tvVillage);
            holder.tvMinerals = (TypefaceTextView) convertView.findViewById(R.id.tvMinerals);
            holder.imgMore = (ImageView) convertView.findViewById(R.id.imgMore);
            holder.ivInfo = (ImageView) convertView.findViewById(R.id.ivInfo);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        InnerLease leases = items.get(position);

        holder.tvLeaseNumber.setText(textModule + " #: " + leases.getNumber());
        holder.tvSurvey.setText("Survey #: " + leases.getSurveyNumber());
        if (!isStokiest) {
            holder.tvLesseName.setText("Lessee: " + leases.getNameOfLessee());
        } else {
            holder.tvLesseName.setText("Stokiest Name: " + leases.getNameOfLessee());
        }
        holder.tvTalukaDist.setText("Dist. " + getValue(leases.getZoneName()) + ", Tal. " + getValue(leases.getWardName()));
        holder.tvVillage.setText("Village: " + leases.getVillage());
        String minerals = "";
        if (leases.getMinerals() != null) {
            // The minerals value is shown through its toString with square brackets removed, so a
            // form like [a, b] reads a, b; null shows Unknown.
            minerals = leases.getMinerals().toString();
            minerals = minerals.replace("[", "").replace("]", "");
        } else {
            minerals = "Unknown";
        }
        holder.tvMinerals.setText("Minearls: " + minerals);

        // Only the last row can show the footer; every other row hides it, because recycled views
        // may still have it visible.
        final boolean hasMoreItems = (position == items.size() - 1) && hasMoreItems();
        holder.loadingItems.setVisibility(hasMoreItems ? View.VISIBLE : View.GONE);

        // For these three types the info icon shows and imgMore shows a check mark on the selected
        // lease; for any other type the icon is hidden and imgMore is not touched.
        if (type.equalsIgnoreCase("extras.createeditpiller") || type.equals("getLease") || type.equals("lease_draft")) {
            holder.ivInfo.setVisibility(View.VISIBLE);
            if (leases.isSelected()) {
                holder.imgMore.setImageResource(R.drawable.check_mark);
                holder.imgMore.setVisibility(View.VISIBLE);
            } else {
                holder.imgMore.setVisibility(View.GONE);
            }
        } else {
            holder.ivInfo.setVisibility(View.GONE);
        }
        // The listener is attached on every bind, so a recycled view opens the lease now at
        // position, read from items at click time; the lease is placed in the intent under both
        // data and EXTRA_ISSUE_POSITION.
        holder.ivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InnerLease lease = getItem(position);
                Intent intent = new Intent(context, StockiestDetailsActivity.class);
                intent.putExtra("data", lease);
                intent.putExtra("type", type);
                intent.putExtra("isStockiest", isStokiest);
                intent.putExtra(StockiestDetailsActivity.EXTRA_ISSUE_POSITION, getItem(position));
                context.startActivity(intent);
            }
        });


        return convertView;
    }
    private String getValue(String val){
        if(val==null||TextUtils.isEmpty(val)){
            return "Unknown";
        }
        return val;
    }

    public void setLastPageHandler(IEndlessAdapter lastPageHandler) {
        this.lastPageHandler = lastPageHandler;
    }


    /**
     * Replaces the list without notifying observers, so a redraw needs notifyDataSetChanged;
     * lastShownIssue is kept, so the next-page check fires only after the list grows past it.
     */
    public void setIssues(List<InnerLease> items) {
        this.items = items;
    }

    /**
     * A page count of 0 counts as unknown and hides the footer; otherwise more pages remain while
     * the received page is below it, e.g. page 2 of 5 gives true and 5 of 5 false.
     */
    private boolean hasMoreItems() {
        Prefs prefs = UMApp.getApp().getPrefs();

        final int receivedPage = prefs.getLastReceivedPage();
        final int maxPages = prefs.getPagesCount();

        return (maxPages != 0) && (receivedPage < maxPages);
    }

    /**
     * Sets the flag on the lease at position and clears it on every other lease, stores that lease
     * in innerLease and redraws so the check mark moves.
     */
    public void Toogle(int position) {
        innerLease = items.get(position);
        for (int i = 0; i < items.size(); i++) {
            if (position == i) {
                items.get(i).setIsSelected(true);
            } else {
                items.get(i).setIsSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    public InnerLease getInnerLease() {
        return innerLease;
    }


    public void setInnerLease(InnerLease innerLease) {
        this.innerLease = innerLease;
    }


    /**
     * Returns true on the first flagged lease; if none is flagged, innerLease is cleared so
     * getInnerLease returns null.
     */
    public boolean checkForSelectedLease() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                return true;
            }
        }
        innerLease = null;
        return false;
    }

    public boolean isStokiest() {
        return isStokiest;
    }

    public void setIsStokiest(boolean isStokiest) {
        this.isStokiest = isStokiest;
        if(isStokiest){
            textModule="Stockiest";
        }
    }

    /**
     * Implemented by the list owner to load the next page; getView calls it when the last row
     * first appears.
     */
    public static interface IEndlessAdapter {
        public void onLastRowShown();

    }
    private static class ViewHolder {
        public TypefaceTextView tvLeaseNumber;
        public TypefaceTextView tvLesseName,tvSurvey;
        public TypefaceTextView tvTalukaDist;
        public TypefaceTextView tvVillage;
        public TypefaceTextView tvMinerals;
        public ViewGroup loadingItems;
        public ImageView imgMore, ivInfo;

    }
}
