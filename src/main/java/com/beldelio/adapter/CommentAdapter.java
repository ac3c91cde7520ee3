/*
 * Backs a swipeable list of comments from a paged feed. generateView inflates a row whose root is
 * a SwipeLayout and caches its views in a ViewHolder tag; fillValues then binds a comment, wires
 * the delete button to the CommentListener, and enables the right-swipe delete panel only on
 * comments whose author id matches the stored user id. When the last row is bound it notifies the
 * IEndlessAdapter, and it shows a loading footer there while the paging counters kept in Prefs say
 * pages remain.
 */
package com.beldelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.network.result.InnerComment;
import com.beldelio.network.result.InnerUser;
import com.beldelio.utils.LogTag;
import com.beldelio.utils.Prefs;
import com.beldelio.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseSwipeAdapter {

	public interface CommentListener {
		public void onDeleteClick(int position);
	}

	private Context mContext;
	private CommentListener mCommentListener;
	private LayoutInflater mInflater;
	private List<InnerComment> mCommentList = new ArrayList<InnerComment>();

	private int imgSize = 0;
	private IEndlessAdapter lastPageHandler;
	private int lastShownItem = 0;
	/**
	 * User id read from Prefs once in the constructor; comment ownership is compared against this
	 * copy, so a later change of signed-in user is not seen by an existing adapter.
	 */
	private String loginUserId;


	public CommentAdapter(Context context, List<InnerComment> commentList) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(mContext);
		this.mCommentList = commentList;

		imgSize = UMApp.convertDipToPixels(55f);

		loginUserId = UMApp.getApp().getPrefs().getUserID();
	}

	public CommentListener getCommentListener() {
		return mCommentListener;
	}

	public void setCommentListener(CommentListener mCommentListener) {
		this.mCommentListener = mCommentListener;
	}

	public void setLastPageHandler(IEndlessAdapter lastPageHandler) {
		this.lastPageHandler = lastPageHandler;
	}

	@Override
	public int getCount() {
		if(mCommentList == null)
			return 0;
		else
			return mCommentList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private static class ViewHolder {

		public final ImageView ivUserAvtar;
		public final TypefaceTextView tvUserName;
		public final TypefaceTextView tvComment;
		public final TypefaceTextView tvDate;
		public final TypefaceTextView tvTime;
		public final ViewGroup loadingItems;
		public final LinearLayout llDelete;
		public final ImageView imgDelete;

		private ViewHolder(ImageView ivUserAvtar, TypefaceTextView tvUserName, 
				TypefaceTextView tvComment, TypefaceTextView tvDate, TypefaceTextView tvTime, 
				ViewGroup loadingItems, LinearLayout llDelete, ImageView imgDelete) {
			this.ivUserAvtar = ivUserAvtar;
			this.tvUserName = tvUserName;
			this.tvComment = tvComment;
			this.tvDate = tvDate;
			this.tvTime = tvTime;
			this.loadingItems = loadingItems;
			this.llDelete = llDelete;
			this.imgDelete = imgDelete;
		}

		public static ViewHolder create(SwipeLayout swipe) {
			ImageView ivUserAvtar = (ImageView) swipe.findViewById(R.id.ivUserAvtar);
			TypefaceTextView tvUserName =  (TypefaceTextView) swipe.findViewById(R.id.tvUserName);
			TypefaceTextView tvComment =  (TypefaceTextView) swipe.findViewById(R.id.tvComment);
			TypefaceTextView tvDate =  (TypefaceTextView) swipe.findViewById(R.id.tvDate);
			TypefaceTextView tvTime =  (TypefaceTextView) swipe.findViewById(R.id.tvTime);

			ViewGroup loadingItems = (ViewGroup) swipe.findViewById(R.id.loadingItems);

			LinearLayout llDelete = (LinearLayout)swipe.findViewById(R.id.llDelete);

			ImageView imgDelete = (ImageView)swipe.findViewById(R.id.imgDelete);

			return new ViewHolder(ivUserAvtar, tvUserName, tvComment, tvDate, tvTime, loadingItems, llDelete,imgDelete);
		}
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// The cast in ViewHolder.create needs the root view of item_comment_delete to be a
		// SwipeLayout.
		View v = mInflater.inflate(R.layout.item_comment_delete, null);

		ViewHolder holder = ViewHolder.create((SwipeLayout) v);

		v.setTag(holder);

		return v;
	}


	@Override
	public void fillValues(final int position, final View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		SwipeLayout swipeLayout =  (SwipeLayout)convertView.findViewById(getSwipeLayoutResourceId(position));

		swipeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogTag.v("SwipeLayout setOnClickListener");
				if (isOpen(position)) {
					return;
				} else {
					LogTag.v("SwipeLayout2 setOnClickListener");
				}
			}
		});

		// Listeners are set on every bind so a recycled row reports the position it now shows, not
		// the one it was created for.
		holder.imgDelete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mCommentListener != null) {
					mCommentListener.onDeleteClick(position);
				}
			}
		});

		int size = mCommentList.size();
		int lastPageItemIndex = size - 1;

		// Fires each time the final row is bound, including when it scrolls back into view, so the
		// handler must tolerate repeated calls; with an empty list the index is -1 and no position
		// matches.
		if (lastPageHandler != null && position == lastPageItemIndex) {
			lastPageHandler.onLastRowShown();
		}

		lastShownItem = Math.max(lastShownItem, position);

		InnerComment comment = mCommentList.get(position);
		InnerUser user = comment.getUser();

		// First and last name are joined without a separator, e.g. "Ana" and "Lee" give "@AnaLee".
		holder.tvUserName.setText("@"+user.getFirstName()+user.getLastName());
		holder.tvComment.setText(comment.getContent());
		holder.tvDate.setText(comment.getDate());
		holder.tvTime.setText(comment.getTime());

		Picasso.with(mContext).
		load(comment.getUser().getAvatarUrl().getThumb())
		.error(R.drawable.img_place_holder)
		.placeholder(R.drawable.img_place_holder)
		.into(holder.ivUserAvtar);

		// Only the author's own comments get the delete panel; for others right swipe is disabled
		// so the hidden panel cannot be dragged into view.
		if (user.getId().equals(loginUserId)) {
			holder.llDelete.setVisibility(View.VISIBLE);
			swipeLayout.setRightSwipeEnabled(true);
		} else {
			swipeLayout.setRightSwipeEnabled(false);
			holder.llDelete.setVisibility(View.GONE);
		}


		// display progress bar at last row
		boolean showProgressBar = position == lastPageItemIndex && hasMoreItems();
		holder.loadingItems.setVisibility(showProgressBar ? View.VISIBLE : View.GONE);
	}


	/**
	 * Reports whether more comment pages exist from the counters in Prefs: with pagesCount 3 and
	 * lastReceivedPage 2 it returns true, at 3 it returns false, and a pagesCount of 0 returns
	 * false whatever the last page is.
	 */
	private boolean hasMoreItems() {
		Prefs prefs = UMApp.getApp().getPrefs();
		int lastReceivedPage = prefs.getLastReceivedPage();
		int pagesCount = prefs.getPagesCount();

		if (pagesCount == 0)
			return false;

		return lastReceivedPage < pagesCount;
	}

	/**
	 * Every row uses the same SwipeLayout id, which fillValues also uses to look up the layout.
	 */
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}
}
