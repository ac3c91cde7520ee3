/*
 * Supplies the list rows for issues, binding each issue's number, title, zone with ward, status,
 * date, time, description, photo, and comment and notification counts into a recycled row. The
 * photo comes from a remote URL, or from a local file saved under the issue id when the URL marks
 * the image as missing. When the last row is bound, the adapter tells the registered
 * IEndlessAdapter so the next page can be requested. That row also shows a loading footer while
 * the page numbers given through setLastPage and setPageCount say more pages remain. Taps on a
 * row's comment or notification area open the matching screen for that issue.
 */
package com.beldelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldelio.R;
import com.beldelio.activity.CommentListActivity;
import com.beldelio.activity.NotificationListActivity;
import com.beldelio.network.result.InnerIssue;
import com.beldelio.utils.LogTag;
import com.beldelio.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IssueAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Called from getView whenever the last position is bound; while it is null, reaching the end
     * of the list requests nothing.
     */
    private IEndlessAdapter lastPageHandler;
    private List<InnerIssue> mIssueList = new ArrayList<>();
    private int imgSize = 0;
    /**
     * Highest position bound so far; it only grows, because getView takes the maximum with each
     * new position.
     */
    private int lastShownIssue = 0;
    /**
     * lastPage and pageCount are set by the caller and read only by hasMoreItems; a pageCount of 0
     * means no paging is known, so the footer stays hidden.
     */
    private int lastPage = 1;
    private int pageCount = 0;

    public IssueAdapter(Context context, List<InnerIssue> mIssueList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The caller's list is kept by reference, so items added to that same list appear once the
        // list view redraws, without building a new adapter.
        this.mIssueList = mIssueList;
    }

    public void setLastPageHandler(IEndlessAdapter lastPageHandler) {
        this.lastPageHandler = lastPageHandler;
    }


    @Override
    public int getCount() {
        // A null list counts as empty.
        return mIssueList == null ? 0 : mIssueList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int totalItems = mIssueList.size();
        int lastPosition = totalItems - 1;

        // This fires every time the last position is bound, including when the user scrolls away
        // and back, so the handler can be called more than once for the same page. With 20 issues,
        // binding position 19 triggers it.
        if (lastPageHandler != null && position == lastPosition) {
            lastPageHandler.onLastRowShown();
        }
        lastShownIssue = Math.max(lastShownIssue, position);


        if (convertView == null) {
            // A new row inflates item_issue and caches its child views in the tag. The separate
            // ward text is hidden once here, because the ward is shown inside the zone line
            // instead.
            convertView = mInflater.inflate(R.layout.item_issue, null);
            holder = ViewHolder.create((LinearLayout) convertView);
            holder.tvIssueWard.setVisibility(View.GONE);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses its holder, so every field below is set again on each bind;
            // otherwise the row would keep the previous issue's values.
            holder = (ViewHolder) convertView.getTag();
        }

        final InnerIssue innerIssue = mIssueList.get(position);

        holder.tvTicketNumber.setText("Complaint Number: " + innerIssue.getIssueNumber());
        holder.tvIssueDescription.setText(innerIssue.getDescription());
        holder.tvIssueTitle.setText(innerIssue.getSubCategoryName());
        holder.tvIssueWard.setText(innerIssue.getWardName());
        // For example, zone "North" and ward "W3" give "North (W3)".
        holder.tvIssueZone.setText(innerIssue.getZoneName() + " (" + innerIssue.getWardName() + ")");
        holder.tvIssueStatus.setText(innerIssue.getStatusName());

        // The medium-size URL decides where the photo comes from; getImageUrl must return an
        // object here, since it is used without a check.
        String imgUrl = innerIssue.getImageUrl().getMedium();

        holder.tvDate.setText(innerIssue.getDate());
        holder.tvTime.setText(innerIssue.getTime());


        // URLs containing "missing_img" are never fetched, and a load the recycled row still waits
        // for is cancelled. Instead a local file named by issue id is tried, e.g. id 42 gives
        // <filesDir>/42.jpg, with the placeholder as fallback.
        if (imgUrl.contains("missing_img")) {
            Picasso.with(mContext).cancelRequest(holder.ivIssuePhoto);
            String path = mContext.getFilesDir() + "/" + innerIssue.getId() + ".jpg";
            LogTag.v("imagepath " + path);
            File file = new File(path);
            if (file.exists()) {
                holder.ivIssuePhoto.setImageURI(Uri.fromFile(file));
            } else {
                holder.ivIssuePhoto.setImageResource(R.drawable.img_place_holder);
            }
        } else {

            // into() replaces any load still pending on this recycled ImageView, so a late image
            // from the row's previous issue cannot overwrite this one. The placeholder shows while
            // loading and again on error.
            Picasso.with(mContext)
                    .load(imgUrl)
                    .error(R.drawable.img_place_holder)
                    .placeholder(R.drawable.img_place_holder)
                    .into(holder.ivIssuePhoto);

        }


        // Listeners are set on every bind and capture the final innerIssue, so a recycled row
        // opens the issue it now shows.
        holder.llNotifications.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(mContext, NotificationListActivity.class);
                intent.putExtra("issue_id", innerIssue.getId());
                mContext.startActivity(intent);
            }
        });
        holder.llComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, CommentListActivity.class);
                intent.putExtra("issue_id", innerIssue.getId());
                // When there are no comments yet, the comment screen is asked to open the keyboard
                // straight away.
                if (innerIssue.getCommentsCount() == 0) {
                    intent.putExtra("open_keyboard", true);
                }
                mContext.startActivity(intent);
            }
        });
        // A count of 3 shows as " (3)" after its label, and zero clears the text, so a recycled
        // row never keeps an old count.
        if (innerIssue.getCommentsCount()!=0)
        holder.tvCommentsCount.setText(" (" + innerIssue.getCommentsCount() + ")");
        else
            holder.tvCommentsCount.setText("");
        if (innerIssue.getNotificationsCount()!=0)
        holder.tvNotificationsCount.setText(" (" + innerIssue.getNotificationsCount() + ")");
        else
            holder.tvNotificationsCount.setText("");
        // The footer appears only on the last row and only while more pages remain. For example,
        // lastPage 2 with pageCount 5 shows it, and lastPage 5 with pageCount 5 hides it.
        boolean showProgressBar = position == lastPosition && hasMoreItems();

        holder.loadingItems.setVisibility(showProgressBar ? View.VISIBLE
                : View.GONE);

        return convertView;
    }

    private boolean hasMoreItems() {
        LogTag.v("lastPage " + lastPage + " pageCount " + pageCount);
        return (pageCount != 0 && lastPage < pageCount);
    }

    /**
     * Call this as each page arrives so the footer disappears once the final page is loaded.
     */
    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    /**
     * Holds the row's child views, looked up once at inflation, so getView does not search the
     * view tree on every bind.
     */
    private static class ViewHolder {
        public final ImageView ivIssuePhoto;
        public final TypefaceTextView tvTicketNumber;
        public final TypefaceTextView tvDate;
        public final TypefaceTextView tvTime;
        public final ImageView ivUserAvtar;
        public final TypefaceTextView tvIssueTitle;
        public final TypefaceTextView tvIssueWard;
        public final TypefaceTextView tvIssueZone;
        public final TypefaceTextView tvIssueStatus;
        public final TypefaceTextView tvIssueDescription;
        public TypefaceTextView tvCommentsCount;
        public final TypefaceTextView tvNotificationsCount;
        public final LinearLayout llNotifications;
        public final LinearLayout llComments;
        public final LinearLayout loadingItems;

        private ViewHolder(ImageView ivIssuePhoto, TypefaceTextView tvTicketNumber, TypefaceTextView tvDate,
                           TypefaceTextView tvTime, ImageView ivUserAvtar, TypefaceTextView
                                   tvIssueTitle, TypefaceTextView tvIssueWard, TypefaceTextView tvIssueZone,
                           TypefaceTextView tvIssueStatus, TypefaceTextView tvIssueDescription, LinearLayout
                                   llComments, LinearLayout llNotifications, TypefaceTextView tvCommentsCount,
                           TypefaceTextView tvNotificationsCount, LinearLayout loadingItems) {
            this.ivIssuePhoto = ivIssuePhoto;
            this.tvTicketNumber = tvTicketNumber;
            this.tvDate = tvDate;
            this.tvTime = tvTime;
            this.ivUserAvtar = ivUserAvtar;
            this.tvIssueTitle = tvIssueTitle;
            this.tvIssueWard = tvIssueWard;
            this.tvIssueZone = tvIssueZone;
            this.tvIssueStatus = tvIssueStatus;
            this.tvIssueDescription = tvIssueDescription;
            this.llComments = llComments;
            this.llNotifications = llNotifications;
            this.tvCommentsCount = tvCommentsCount;
            this.tvNotificationsCount = tvNotificationsCount;
            this.loadingItems = loadingItems;
        }

        /**
         * Every id that getView uses must exist in the inflated layout, because getView uses these
         * fields without null checks.
         */
        public static ViewHolder create(LinearLayout view) {
            final TypefaceTextView tvTicketNumber = (TypefaceTextView) view.findViewById(R.id.tvTicketNumber);
            final TypefaceTextView tvDate = (TypefaceTextView) view.findViewById(R.id.tvDate);
            final TypefaceTextView tvTime = (TypefaceTextView) view.findViewById(R.id.tvTime);
            final ImageView ivUserAvtar = (ImageView) view.findViewById(R.id.ivUserAvtar);
            final TypefaceTextView tvIssueTitle = (TypefaceTextView) view.findViewById(R.id.tvIssueTitle);
            final TypefaceTextView tvIssueWard = (TypefaceTextView) view.findViewById(R.id.tvIssueWard);
            final TypefaceTextView tvIssueZone = (TypefaceTextView) view.findViewById(R.id.tvIssueZone);
            final TypefaceTextView tvIssueStatus = (TypefaceTextView) view.findViewById(R.id.tvIssueStatus);
            final TypefaceTextView tvIssueDescription = (TypefaceTextView) view.findViewById(R.id.tvIssueDescription);
            final LinearLayout llComments = (LinearLayout) view.findViewById(R.id.llComments);
            final LinearLayout llNotifications = (LinearLayout) view.findViewById(R.id.llNotifications);
            final ImageView ivIssuePhoto = (ImageView) view.findViewById(R.id.ivIssuePhoto);
            final TypefaceTextView tvCommentsCount = (TypefaceTextView) view.findViewById(R.id.tvCommentsCount);
            final TypefaceTextView tvNotificationsCount = (TypefaceTextView) view.findViewById(R.id.tvNotificationsCount);
            final LinearLayout loadingItems = (LinearLayout) view.findViewById(R.id.loadingItems);

            // The argument order must match the constructor, where llComments comes before
            // llNotifications. Swapping views of the same type would still compile but would bind
            // the wrong view.
            return new ViewHolder(ivIssuePhoto, tvTicketNumber, tvDate,
                    tvTime, ivUserAvtar, tvIssueTitle,
                    tvIssueWard, tvIssueZone,
                    tvIssueStatus, tvIssueDescription,
                    llComments, llNotifications,
                    tvCommentsCount, tvNotificationsCount, loadingItems);
        }
    }
}
