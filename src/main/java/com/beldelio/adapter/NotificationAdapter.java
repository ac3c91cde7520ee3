/*
 * Binds a list of InnerNewsFeed notifications to swipeable rows: swiping a row reveals a delete
 * button, and tapping a closed row reports a click. BaseSwipeAdapter calls generateView to inflate
 * a row and cache its child views in a ViewHolder tag. It then calls fillValues on each bind,
 * which reads that tag, rewires the listeners for the current position and fills the text, icon,
 * typeface and date. Binding the last row notifies an optional IEndlessAdapter handler. That row
 * also shows a loading footer while the paging counters stored in Prefs say pages remain. Row
 * clicks and delete taps go out by position through NotificationListener.
 */
package com.beldelio.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.network.result.InnerNewsFeed;
import com.beldelio.utils.LogTag;
import com.beldelio.utils.Prefs;

import java.util.Date;
import java.util.List;

public class NotificationAdapter extends BaseSwipeAdapter {

    /**
     * Backing list read directly by position; the adapter keeps the caller's reference, so changes
     * to that list appear once the adapter is told the data changed.
     */
    private List<InnerNewsFeed> listFeeds;
    private Context mContext;
    /**
     * Both typefaces are fetched once in the constructor and then chosen per row by read state:
     * bold for unread, normal for read.
     */
    private Typeface typefaceBold;
    private Typeface typefaceNormal;

    private int lastShownItem=0;
    /**
     * Optional; when null, binding the last row makes no paging call, but the loading footer still
     * follows hasMoreItems.
     */
    private IEndlessAdapter lastPageHandler;

    private NotificationListener mNotificationListener;

    public NotificationListener getNotificationListener() {
        return mNotificationListener;
    }

    public void setNotificationListener(NotificationListener mNotificationListener) {
        this.mNotificationListener = mNotificationListener;
    }

    public NotificationAdapter(Context context, List<InnerNewsFeed> listFeeds) {
        this.listFeeds = listFeeds;
        mContext = context;
        typefaceBold = UMApp.getApp().getTypeface(4);
        typefaceNormal = UMApp.getApp().getTypeface(1);
    }

    public void setLastPageHandler(IEndlessAdapter handler){
        this.lastPageHandler=handler;
    }

    /**
     * Cached child views of one row, stored as the row's tag; swipeListener holds the listener
     * added on the last fill so the next fill can remove it before adding a new one.
     */
    private class ViewHolder {
        TextView tvNotificationTitle;
        TextView tvUsername;
        TextView tvComment;
        TextView tvDate;
        ImageView imgNotificationIcon,imgMore,imgDelete;
        public ViewGroup loadingItems;
        View viewUnread;
        LinearLayout llNotification;
        SwipeLayout.SwipeListener swipeListener;
    }

    @Override
    public int getCount() {
        if (listFeeds == null) {
            return 0;
        }

        return listFeeds.size();
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        // Same id for every position, because the swipe library finds the SwipeLayout inside each
        // row by this id.
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup viewGroup) {
        LayoutInflater mInflater = (LayoutInflater)
                mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; fillValues casts the tag set here back to ViewHolder, so
        // every view it receives must come from this method.
        View vi = mInflater.inflate(R.layout.item_notification, null);
        ViewHolder holder = new ViewHolder();
        holder.tvNotificationTitle = (TextView) vi.findViewById(R.id.tvNotificationTitle);
        holder.tvUsername = (TextView) vi.findViewById(R.id.tvUsername);
        holder.tvComment =(TextView) vi.findViewById(R.id.tvComment);
        holder.tvDate = (TextView)vi.findViewById(R.id.tvDate);
        holder.imgNotificationIcon =(ImageView)vi.findViewById(R.id.imgNotificationIcon);
        holder.loadingItems = (ViewGroup) vi.findViewById(R.id.loadingItems);
        holder.viewUnread = vi.findViewById(R.id.viewUnread);
        holder.llNotification=(LinearLayout)vi.findViewById(R.id.llNotification);
        holder.imgMore =(ImageView)vi.findViewById(R.id.imgMore);
        holder.imgDelete =(ImageView)vi.findViewById(R.id.imgDelete);
        vi.setTag(holder);
        return vi;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        final  ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        SwipeLayout swipeLay = (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));

        // Listeners are rebuilt on every fill because the row view is recycled and each closure
        // captures the position it was bound for.
        swipeLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogTag.v("SwipeLayout setOnClickListener");
                // A tap on a row whose delete button is showing does nothing, instead of opening
                // the notification.
                if(isOpen(position))
                    return;
                LogTag.v("SwipeLayout2 setOnClickListener");
                if (mNotificationListener != null)
                    mNotificationListener.onNotificationClick(position);
            }
        });
        // The overflow icon hides while the delete button is showing and comes back when the row
        // closes. The listener of the row's previous fill goes first.
        swipeLay.removeSwipeListener(viewHolder.swipeListener);
        swipeLay.addSwipeListener(viewHolder.swipeListener = new SimpleSwipeListener(){
            @Override
            public void onOpen(SwipeLayout layout) {
                viewHolder.imgMore.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                viewHolder.imgMore.setVisibility(View.VISIBLE);
            }
        });

        viewHolder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mNotificationListener!=null)
                    mNotificationListener.onDeleteClick(position);
            }
        });

        // Example: with 20 feeds lastItemIndex is 19, so binding position 19 calls onLastRowShown;
        // it fires again each time that row is rebound.
        final int countItem=listFeeds.size();
        final int lastItemIndex=countItem-1;

        if(lastPageHandler!=null){
            if(position==lastItemIndex)
                lastPageHandler.onLastRowShown();
        }

        lastShownItem=Math.max(lastShownItem, position);


        final InnerNewsFeed currentFeed = listFeeds.get(position);
        // Unread rows show the unread marker and a bold title and username; read rows hide the
        // marker and use the normal face. Both branches set every property, so a recycled row
        // never keeps the previous item's look.
        boolean isread=currentFeed.isRead();

        if(isread){
            viewHolder.viewUnread.setVisibility(View.GONE);
            viewHolder.tvNotificationTitle.setTypeface(typefaceNormal);
            viewHolder.tvUsername.setTypeface(typefaceNormal);
        }else{
            viewHolder.viewUnread.setVisibility(View.VISIBLE);
            viewHolder.tvNotificationTitle.setTypeface(typefaceBold);
            viewHolder.tvUsername.setTypeface(typefaceBold);
        }

        // Any activity type other than "general" or "View Fieldreport" is shown as a comment, with
        // the comment icon, username, comment text and a one-line minimum title. Those two types
        // hide the username and comment and show the content as a title of at least two lines.
        if(!((currentFeed.getActivityType().equals("general") ||currentFeed.getActivityType().equals("View Fieldreport")) ) ){
            viewHolder.imgNotificationIcon.setImageResource(R.drawable.ic_comment_notification);

            viewHolder.tvUsername.setVisibility(View.VISIBLE);
            viewHolder.tvComment.setVisibility(View.VISIBLE);

            // Users with role 6 show their trimmed first name followed directly by the last name
            // after '@'; any other role shows '@' and the governmentuser string.
            if(currentFeed.getUser().getUserRole() == 6){
                viewHolder.tvUsername.setText(String.format("@%s%s", UMApp.capitalize(currentFeed.getUser().getFirstName().trim()), UMApp.capitalize(currentFeed.getUser().getLastName())));
            }else{
                viewHolder.tvUsername.setText("@"+mContext.getString(R.string.governmentuser));
            }
            // A null content shows an empty comment rather than text left over from a recycled
            // row.
            viewHolder.tvComment.setText(currentFeed.getData().getContent() !=null?UMApp.capitalize(currentFeed.getData().getContent()):"");
            viewHolder.tvNotificationTitle.setText(UMApp.capitalize(currentFeed.getData().getTitle()));
            viewHolder.tvNotificationTitle.setMinLines(1);
        }else{
            viewHolder.tvUsername.setVisibility(View.GONE);
            viewHolder.tvComment.setVisibility(View.GONE);
            viewHolder.tvNotificationTitle.setMinLines(2);
            viewHolder.tvNotificationTitle.setText(UMApp.capitalize(currentFeed.getData().getContent()));
            viewHolder.imgNotificationIcon.setImageResource(R.drawable.ic_genaral_notification);
        }

        int createdAt = currentFeed.getCreatedAt();
        // createdAt is in seconds. Multiplying by 1000L widens to long before the product, so
        // 2,000,000,000 becomes 2,000,000,000,000 ms without int overflow.
        Date dateTime = new Date(createdAt * 1000L);
        String timeStandard = UMApp.getApp().getStandardDate(dateTime, false);
        viewHolder.tvDate.setText(timeStandard);

        // The footer shows only on the last row and only while pages remain. Every other row hides
        // it explicitly, because its view may be recycled from an earlier last row.
        boolean showLoading=(position == lastItemIndex && hasMoreItems());
        viewHolder.loadingItems.setVisibility(showLoading? View.VISIBLE: View.GONE);
    }

    /**
     * Compares the last page received with the total page count from Prefs. A count of 0 returns
     * false. Example: last 2 of 5 pages gives true, and last 5 of 5 gives false.
     */
    private boolean hasMoreItems(){
        Prefs prefs=UMApp.getApp().getPrefs();

        int last= prefs.getLastReceivedPage();
        int pages= prefs.getPagesCount();

        if(pages==0)
            return false;

        return (last<pages);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Callbacks for a tap on a closed row and a tap on the revealed delete button, each given the
     * position the row was bound with.
     */
    public interface NotificationListener{
        public void onNotificationClick(int position);
        public void onDeleteClick(int position);
    }
}
