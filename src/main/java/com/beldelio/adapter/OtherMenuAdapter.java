/*
 * Shows the nav names of a list of InnerAccessMenu entries as text-only rows, reusing the topic
 * row layout with its icon, padding view and progress bar hidden. Each row is inflated once, its
 * views are cached in a ViewHolder tag, and later binds only change the text.
 */
package com.beldelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.network.result.InnerAccessMenu;
import com.beldelio.view.TypefaceTextView;

import java.util.List;

public class OtherMenuAdapter extends BaseAdapter{

    private LayoutInflater mInflater;
    private Context mContext;
    private List<InnerAccessMenu> mItems;
	
	public OtherMenuAdapter(Context context, List<InnerAccessMenu> items) {
		mContext = context;
        mInflater = LayoutInflater.from(context);
        mItems = items;
	}

	@Override
	public int getCount() {		
		if (mItems == null)
			return 0;
		return mItems.size();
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
		ViewHolder holder;
		View view = convertView;

		// The hidden views and the typeface are set only when a row is first inflated, since they
		// are the same for every row; recycled rows keep them.
		if (view == null) {		
			view = mInflater.inflate(R.layout.item_topic, null);
			holder = ViewHolder.create((LinearLayout) view);
            view.findViewById(R.id.ivMenuIcon).setVisibility(View.GONE);
            holder.paddingView.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.tvMenuName.setTypeface(UMApp.getApp().getTypeface(3));
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		holder.tvMenuName.setText(mItems.get(position).getNavName());
		return view;
	}

	/**
	 * create looks up the three views once, so binds of a recycled row need no findViewById.
	 */
	private static class ViewHolder {
		public final TypefaceTextView tvMenuName;
		public final View paddingView;
		public final ProgressBar progressBar;

		private ViewHolder(TypefaceTextView tvMenuName, View parentPaddingView, ProgressBar progressBar) {
			this.tvMenuName = tvMenuName;
			this.paddingView = parentPaddingView;
			this.progressBar = progressBar;
		}

		public static ViewHolder create(LinearLayout rootView) {
			TypefaceTextView tvMenuName = (TypefaceTextView) rootView.findViewById(R.id.tvTopicName);
			View parentPaddingView = rootView.findViewById(R.id.paddingView);
			ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);

			return new ViewHolder(tvMenuName, parentPaddingView, progressBar);
		}
	}

	public List<InnerAccessMenu> getmItems() {
		return mItems;
	}

	/**
	 * Replaces only the list reference; the list redraws from it after notifyDataSetChanged.
	 */
	public void setmItems(List<InnerAccessMenu> mItems) {
		this.mItems = mItems;
	}
}
