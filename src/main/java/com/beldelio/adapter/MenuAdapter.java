/*
 * Supplies the menu grid cells, each showing a title and an icon. An icon value is either an http
 * URL or a number naming a drawable resource. A URL that has a bundled counterpart uses the local
 * drawable. Any other URL is downloaded at the grid image size, with the cell's progress bar shown
 * and handed to ImageLoadedCallback. Cells are recycled through a ViewHolder stored as the view's
 * tag.
 */
package com.beldelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.listener.ImageLoadedCallback;
import com.beldelio.network.result.InnerAccessMenu;
import com.beldelio.utils.LogTag;
import com.beldelio.view.TypefaceTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<InnerAccessMenu> mAccessMenuList = new ArrayList<InnerAccessMenu>();
    private int imgSize = 0;

    public MenuAdapter(Context context, List<InnerAccessMenu> accessMenuList) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mAccessMenuList = accessMenuList;
        // This is the icon download size in pixels, read once. getDimension returns a float, and
        // the cast drops its fraction.
        imgSize = (int) mContext.getResources().getDimension(R.dimen.grid_image_width);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mAccessMenuList == null ? 0 : mAccessMenuList.size();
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

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_main_grid, null);
            holder = ViewHolder.create((LinearLayout) convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final InnerAccessMenu innerAccessMenu = mAccessMenuList.get(position);
        // A blank or whitespace-only name hides the title, leaving an icon-only cell. getNavName
        // must not return null here.
        if (innerAccessMenu.getNavName().trim().equals("")) {
            holder.tvMenuTitle.setVisibility(View.GONE);
        } else {
            // The title is made visible again explicitly, because a recycled cell may have hidden
            // it for an earlier item.
            holder.tvMenuTitle.setVisibility(View.VISIBLE);
        }
        holder.tvMenuTitle.setText(innerAccessMenu.getNavName());
        // For http icons a bundled drawable is tried first; -1 from getLocalDrawableId means no match, so
        // the icon is downloaded.
        if (innerAccessMenu.getIconUrl() != null && innerAccessMenu.getIconUrl().startsWith("http")) {
            int defaultImage = UMApp.getApp().getLocalDrawableId(innerAccessMenu.getIconUrl());
            if (defaultImage != -1) {
                // This cancels any download a recycled cell is still waiting for, so it cannot
                // replace the local icon later.
                Picasso.with(mContext).cancelRequest(holder.ivMenuIcon);
                holder.ivMenuIcon.setImageResource(defaultImage);
                LogTag.v("Url " + innerAccessMenu.getIconUrl());
                holder.progressBar.setVisibility(View.GONE);
            } else {
                // The bar stays visible until the download finishes and the callback receives the
                // result.
                holder.progressBar.setVisibility(View.VISIBLE);
                // The image is resized to a square of imgSize on each side; for example, a
                // grid_image_width of 96px gives a 96x96 icon.
                Picasso.with(mContext)
                        .load(innerAccessMenu.getIconUrl())
                        .resize(imgSize, imgSize)
                        .into(holder.ivMenuIcon, new ImageLoadedCallback(holder.progressBar));
            }
        } else {

            // No download happens on this branch, so a bar left visible by the cell's previous
            // item is hidden.
            holder.progressBar.setVisibility(View.GONE);

            // Non-URL icons hold a local drawable resource id
            Picasso.with(mContext).cancelRequest(holder.ivMenuIcon);
            // The value must be decimal text; a null or non-numeric value makes parseInt throw
            // NumberFormatException.
            holder.ivMenuIcon.setImageResource(Integer.parseInt(innerAccessMenu.getIconUrl()));


        }

        return convertView;
    }


    private static class ViewHolder {
        public final ImageView ivMenuIcon;
        public final TypefaceTextView tvMenuTitle;
        public final TypefaceTextView tvMenuDescription;
        public final ProgressBar progressBar;


        private ViewHolder(ImageView ivMenuIcon, TypefaceTextView tvMenuTitle, TypefaceTextView
                tvMenuDescription, ProgressBar progressBar) {
            this.ivMenuIcon = ivMenuIcon;
            this.tvMenuTitle = tvMenuTitle;
            this.tvMenuDescription = tvMenuDescription;
            this.progressBar = progressBar;

        }

        /**
         * Looks up the icon, title and progress bar by id in the item_main_grid cell.
         */
        public static ViewHolder create(LinearLayout linearLayout) {
            final ImageView ivMenuIcon = (ImageView) linearLayout.findViewById(R.id.ivMenuIcon);
            final TypefaceTextView tvMenuTitle = (TypefaceTextView) linearLayout.findViewById(R.id.tvMenuTitle);
            final ProgressBar progressBar = (ProgressBar) linearLayout.findViewById(R.id.progressBar);
            TypefaceTextView tvMenuDescription = null;
            return new ViewHolder(ivMenuIcon, tvMenuTitle, tvMenuDescription, progressBar);
        }
    }
}
