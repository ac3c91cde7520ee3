/*
 * Supplies an expandable list with two-level menu rows: each InnerAccessMenu in the list is a
 * group, and the entries of its getSubChildMenu() list are that group's children. Group and child
 * rows inflate the same item_topic layout and differ in the padding view, the typeface set on the
 * title, and whether a placeholder image shows while the icon loads. Both bind methods cache view
 * lookups in a ViewHolder stored as the row tag, and they reset the icon, progress bar and call
 * image visibilities on each call because a reused row still carries the previous row's state.
 */
package com.beldelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.listener.ImageLoadedCallback;
import com.beldelio.network.result.InnerAccessMenu;
import com.beldelio.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChildMenuListAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<InnerAccessMenu> mAccessMenuList = new ArrayList<InnerAccessMenu>();
	/**
	 * Icon edge in pixels, computed once in the constructor and passed as both width and height to
	 * every Picasso resize.
	 */
	private int imgSize = 0;

	public ChildMenuListAdapter(Context mContext, List<InnerAccessMenu> mAccessMenuList) {
		this.mContext = mContext;
		mInflater = LayoutInflater.from(mContext);
		this.mAccessMenuList = mAccessMenuList;

		imgSize = UMApp.convertDipToPixels(50f);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}


	@Override
	public int getChildrenCount(int groupPosition) {

		// A group whose sub-menu list is null reports zero children, so it expands to nothing
		// instead of failing on size().
		if(mAccessMenuList.get(groupPosition).getSubChildMenu() == null) 
			return 0;

		return mAccessMenuList.get(groupPosition).getSubChildMenu().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		if(mAccessMenuList == null)
			return 0;
		else
			return mAccessMenuList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// The typeface and the hidden padding view are applied only when a row is inflated; they
		// then stay with that view and its holder whenever the view comes back as convertView.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_topic, null);
			holder = ViewHolder.create((LinearLayout) convertView);
			holder.tvTopicName.setTypeface(UMApp.getApp().getTypeface(3));
			holder.paddingView.setVisibility(View.GONE);

			convertView.setTag(holder);
		} 
		else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InnerAccessMenu innerMenu  = mAccessMenuList.get(groupPosition);
		holder.tvTopicName.setText(innerMenu.getNavName());


		// An icon is loaded only when the URL is non-null, starts with "http" and does not contain
		// "missing"; for example "icons/a.png" fails the prefix test, so both the icon and its
		// progress bar are hidden.
		if (innerMenu.getIconUrl() == null || !innerMenu.getIconUrl().startsWith("http") || innerMenu.getIconUrl().contains("missing")) {
			holder.ivMenuIcon.setVisibility(View.GONE);
			holder.progressBar.setVisibility(View.GONE);
		} 
		else {
			// Both views are made visible again here because a recycled row may have had them
			// hidden by an earlier row without an icon.
			holder.ivMenuIcon.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);

			Picasso.with(mContext)
			.load(innerMenu.getIconUrl())
			.resize(imgSize, imgSize)
			.into(holder.ivMenuIcon, new ImageLoadedCallback(holder.progressBar));
		}


		// The call image shows only when getViewOpt() is exactly "call"; every other value hides
		// it, which also clears the state left by a reused row.
		if (innerMenu.getViewOpt().equals("call")) 
			holder.ivCall.setVisibility(View.VISIBLE);
		else 
			holder.ivCall.setVisibility(View.GONE);

		return convertView;
	}


	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_topic, null);
			holder = ViewHolder.create((LinearLayout) convertView);
			// Child rows show the padding view that group rows hide, and they are not given the
			// typeface set on group rows.
			holder.paddingView.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		final InnerAccessMenu innerMenu = mAccessMenuList.get(groupPosition).getSubChildMenu().get(childPosition);

		holder.tvTopicName.setText(innerMenu.getNavName());


		if (innerMenu.getIconUrl() == null || !innerMenu.getIconUrl().startsWith("http") || innerMenu.getIconUrl().contains("missing")) {
			holder.progressBar.setVisibility(View.GONE);
			holder.ivMenuIcon.setVisibility(View.GONE);
		} else {
			holder.ivMenuIcon.setVisibility(View.VISIBLE);
			holder.progressBar.setVisibility(View.VISIBLE);

			// Unlike group rows, child rows show img_place_holder in the icon view until Picasso
			// finishes loading.
			Picasso.with(mContext)
			.load(innerMenu.getIconUrl())
			.resize(imgSize, imgSize)
			.placeholder(R.drawable.img_place_holder)
			.into(holder.ivMenuIcon, new ImageLoadedCallback(holder.progressBar));
		}

		if (innerMenu.getViewOpt().equals("call")) {
			holder.ivCall.setVisibility(View.VISIBLE);
		} else {
			holder.ivCall.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	/**
	 * Holds the views found once in item_topic so later binds skip findViewById; create expects
	 * the layout root to be a LinearLayout containing all five ids.
	 */
	private static class ViewHolder {

		public final TypefaceTextView tvTopicName;
		public final View paddingView;
		public final ImageView ivMenuIcon;
		public final ImageView ivCall;
		public final ProgressBar progressBar;


		private ViewHolder(TypefaceTextView tvTopicName, View paddingView, ImageView ivMenuIcon,ProgressBar progressBar,ImageView ivCall) {
			this.tvTopicName = tvTopicName;
			this.paddingView = paddingView;
			this.ivMenuIcon = ivMenuIcon;
			this.progressBar = progressBar;
			this.ivCall = ivCall;
		}

		public static ViewHolder create(LinearLayout parent) {
			TypefaceTextView tvTopicName = (TypefaceTextView) parent.findViewById(R.id.tvTopicName);
			View paddingView = parent.findViewById(R.id.paddingView);
			ImageView ivMenuIcon = (ImageView) parent.findViewById(R.id.ivMenuIcon);
			ImageView ivCall = (ImageView) parent.findViewById(R.id.ivCall);
			ProgressBar bar = (ProgressBar) parent.findViewById(R.id.progressBar);

			return new ViewHolder(tvTopicName, paddingView, ivMenuIcon,bar,ivCall);
		}
	}
}
