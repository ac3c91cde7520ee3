/*
 * Fills a grid with menu entries, one inflated cell per entry, each showing a title and an icon.
 * getView reuses cells through a ViewHolder kept in the view tag and hides the title when the name
 * is blank. The icon comes from a web URL through Picasso, resized to a square of the grid image
 * dimension, or otherwise from a drawable resource id parsed from the same field. getItem returns
 * null and getItemId returns 0, so entries reach the grid only through getView.
 */
package com.beldelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.beldelio.R;
import com.beldelio.network.result.InnerAccessMenu;
import com.beldelio.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ChildMenuGridAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<InnerAccessMenu> mAccessMenuList = new ArrayList<InnerAccessMenu>();
	private int imgSize = 0;

	public ChildMenuGridAdapter(Context context, List<InnerAccessMenu> accessMenuList) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mAccessMenuList = accessMenuList;

		// getDimension returns pixels as a float, and the cast drops the fraction, e.g. 72.5
		// becomes 72.
		imgSize = (int) mContext.getResources().getDimension(R.dimen.grid_image_width);
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
		if (mAccessMenuList == null) {
			return 0;
		} else {
			return mAccessMenuList.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_main_grid, null);
			holder = ViewHolder.create((LinearLayout) convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InnerAccessMenu accessMenu = mAccessMenuList.get(position);

		if (accessMenu.getNavName().trim().equals("")) {
			holder.tvMenuTitle.setVisibility(View.GONE);
		} else {
			holder.tvMenuTitle.setVisibility(View.VISIBLE);
		}

		holder.tvMenuTitle.setText(accessMenu.getNavName());

		// Any value starting with "http" is loaded remotely; any other value must be the decimal
		// text of a drawable resource id.
		if (accessMenu.getIconUrl() != null && accessMenu.getIconUrl().startsWith("http")) {
			Picasso.with(mContext).load(accessMenu.getIconUrl()).resize(imgSize, imgSize)
					.placeholder(R.drawable.img_place_holder).into(holder.ivMenuIcon);
		} else {
			// Cancels a remote load still pending for this recycled ImageView, so it cannot
			// overwrite the local icon set next.
			Picasso.with(mContext).cancelRequest(holder.ivMenuIcon);
			holder.ivMenuIcon.setImageResource(Integer.parseInt(accessMenu.getIconUrl()));
		}

		return convertView;
	}

	private static class ViewHolder {
		public final ImageView ivMenuIcon;
		public final TypefaceTextView tvMenuTitle, tvMenuDescription;

		private ViewHolder(ImageView ivMenuIcon, TypefaceTextView tvMenuTitle, TypefaceTextView tvMenuDescription) {
			this.ivMenuIcon = ivMenuIcon;
			this.tvMenuTitle = tvMenuTitle;
			this.tvMenuDescription = tvMenuDescription;
		}

		public static ViewHolder create(LinearLayout rootView) {
			ImageView ivMenuIcon = (ImageView) rootView.findViewById(R.id.ivMenuIcon);
			TypefaceTextView tvMenuTitle = (TypefaceTextView) rootView.findViewById(R.id.tvMenuTitle);
			// create never looks up a description view, so tvMenuDescription is always null and
			// must not be used.
			TypefaceTextView tvMenuDescription = null;
			return new ViewHolder(ivMenuIcon, tvMenuTitle, tvMenuDescription);
		}
	}

}
