/*
 * Binds saved draft issues to swipeable rows that show a photo, category title, date, description
 * and an error marker. A shared isInEditMode flag switches every row between a per-row delete
 * icon, reported through DraftIssueListener, and a checkbox whose state is written straight into
 * each DraftIssue's selected flag. generateView builds and tags the ViewHolder; fillValues rebinds
 * all content and listeners for a position.
 */
package com.beldelio.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.beldelio.R;
import com.beldelio.model.DraftIssue;
import com.beldelio.view.TypefaceTextView;

import java.util.List;

public class DraftIssueAdapter extends BaseSwipeAdapter {

	public interface DraftIssueListener {
		public void onDeleteClick(int position);
	}

	private Context mContext;
	private List<DraftIssue> mDraftIssueList;
	private DraftIssueListener mDraftIssueListener;
	/**
	 * Changing this through setIsInEditMode does not refresh rows by itself; the caller must call
	 * notifyDataSetChanged for visible rows to switch between the delete icon and the checkbox.
	 */
	private boolean isInEditMode = false;

	private class ViewHolder {
		public ImageView ivPhoto;
		TypefaceTextView tvPosted, tvIssueTitle, tvDescription;
		public ImageView imgDelete,imgError;
		public CheckBox cbIssue;
	}

	public DraftIssueAdapter(Context context, List<DraftIssue> draftIssueList) {
		mContext = context;
		mDraftIssueList = draftIssueList;
	}

	public DraftIssueListener getDraftIssueListener() {
		return mDraftIssueListener;
	}

	public void setDraftIssueListener(DraftIssueListener mDraftIssueListener) {
		this.mDraftIssueListener = mDraftIssueListener;
	}

	@Override
	public int getCount() {
		if (mDraftIssueList == null) {
			return 0;
		} else {
			return mDraftIssueList.size();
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
	public View generateView(int position, ViewGroup parent) {
		final LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		final ViewHolder holder = new ViewHolder();

		View view = inflater.inflate(R.layout.item_draft_issue, null);

		holder.ivPhoto = (ImageView) view.findViewById(R.id.ivPhoto);
		holder.tvPosted = (TypefaceTextView) view.findViewById(R.id.tvPosted);
		holder.tvIssueTitle = (TypefaceTextView) view
				.findViewById(R.id.tvIssueTitle);
		holder.tvDescription = (TypefaceTextView) view
				.findViewById(R.id.tvDescription);
		holder.imgDelete = (ImageView) view.findViewById(R.id.imgDelete);
		holder.imgError = (ImageView) view.findViewById(R.id.imgError);
		holder.cbIssue = (CheckBox) view.findViewById(R.id.cbIssue);

		view.setTag(holder);

		return view;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		final ViewHolder holder = (ViewHolder) convertView.getTag();
		final DraftIssue issue = mDraftIssueList.get(position);

		String imagePath = issue.getImagePath();


		// The old listener is removed before restoring the checked state, otherwise setChecked on
		// a recycled row would fire the previous row's listener and change that earlier issue's
		// selection.
		holder.cbIssue.setOnCheckedChangeListener(null);
		holder.cbIssue.setChecked(issue.isSelected());
		holder.cbIssue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The selection lives in the DraftIssue itself, so it survives row reuse;
				// notifyDataSetChanged then rebinds the list from the models.
				issue.setIsSelected(isChecked);
				holder.cbIssue.setChecked(issue.isSelected());

				notifyDataSetChanged();
			}
		});


		// Whitespace-only text counts as empty, so a description of "   " shows "No Description".
		if (!issue.getDescription().trim().equals(""))
			holder.tvDescription.setText(issue.getDescription());
		else
			holder.tvDescription.setText("No Description");

		// A non-empty path is parsed as a Uri and set directly on the view; a null or empty path
		// shows the placeholder.
		if (imagePath != null && !imagePath.isEmpty())
			holder.ivPhoto.setImageURI(Uri.parse(imagePath));
		else
			holder.ivPhoto.setImageResource(R.drawable.img_place_holder);

		if (isInEditMode) {
			holder.imgDelete.setVisibility(View.GONE);
			holder.cbIssue.setVisibility(View.VISIBLE);
		} else {
			holder.imgDelete.setVisibility(View.VISIBLE);
			holder.cbIssue.setVisibility(View.GONE);
		}

		// A non-null error message marks the draft; tapping the marker shows that message in the
		// alert.
		if(issue.getErrorMessage() != null) {
			holder.imgError.setVisibility(View.VISIBLE);
		} else {
			holder.imgError.setVisibility(View.GONE);
		}

		holder.imgError.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlert(issue.getErrorMessage());
			}
		});

		// Title is built from category and sub-category, e.g. "Roads - Potholes".
		holder.tvIssueTitle.setText(issue.getCategoryName() + " - "
				+ issue.getSubCategoryName());
		holder.tvPosted.setText(issue.getDate());

		holder.imgDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDraftIssueListener != null) {
					mDraftIssueListener.onDeleteClick(position);
				}
			}
		});
	}

	/**
	 * Shows a modal alert that back presses and outside taps cannot cancel; only the OK button,
	 * which has no listener, closes it.
	 */
	private void showAlert(String message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);

			builder.setMessage(message)
			.setPositiveButton(mContext.getString(R.string.ok), null);

		builder.create().show();
	}


	public boolean isInEditMode() {
		return isInEditMode;
	}

	public void setIsInEditMode(boolean isInEditMode) {
		this.isInEditMode = isInEditMode;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}
}
