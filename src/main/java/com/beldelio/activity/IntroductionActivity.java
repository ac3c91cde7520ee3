/*
 * Shows a first-run introduction as a swipeable pager in which each page pairs an image with a
 * title and a description, read by index from the arrays below, while a circle indicator tracks
 * the current page. The adapter is an inner class, so it reads the activity's arrays directly, and
 * the image array's length sets the page count. Tapping the close control clears the first-launch
 * flag and replaces this screen with the home screen.
 */
package com.beldelio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.viewpagerindicator.CirclePageIndicator;

public class IntroductionActivity extends AppCompatActivity {

	private TextView tvActionBarTitle, tvLoginNow;
	private ViewPager viewPager;
	private SlidingImageAdapter  mSlidingImageAdapter;
	private CirclePageIndicator circlePageIndicator;

	/**
	 * Page images in page order. This array's length is the page count, and titles and
	 * descriptions are read at the same index, so those arrays need at least this many entries.
	 */
	Integer[] idImages = new Integer[]{
			R.drawable.ic_intro_reportillegal,
			R.drawable.ic_intro_book,
			R.drawable.ic_intro_communicate,
			R.drawable.ic_intro_verifybarcode,
			R.drawable.ic_intro_nearby};

	String[] titles = new String[]{
			"Report Illegal Mining"
			, "CGM News",
			"Citizen Services",
			"Verification",
			"Stockist",
			"Mineral Atlas",
                "Lab",
                "Contact CGM",
                "Government Resolution(GR)",
	};


	String[] descriptions = new String[]{
			"Citizens will able to generate report about illegal mining that are taking place and also keep track of their complain in this section."
			, "Citizens will get latest and top news of commissioner of geology & mining."
			, "Citizens can get information about announcements , publications & block notifications of major and minor minerals."
			, "Citizens can verify Delivery Challan and Royalty Pass, as well as check details about it."
			, "Citizens can get a complete list of Stockists and also search for particular stockiest by name, address , etc."
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduction);
		// Set portrait orientation
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		initControls();
	}
	
	void initControls() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		mSlidingImageAdapter = new SlidingImageAdapter(IntroductionActivity.this);
		viewPager.setAdapter(mSlidingImageAdapter);
		circlePageIndicator = (CirclePageIndicator) findViewById(R.id.circlePageIndicator);
		// The adapter is set before the indicator is bound, so the indicator has pages to count.
		circlePageIndicator.setViewPager(viewPager);

		tvLoginNow = (TextView) findViewById(R.id.tvLoginNow);
		// The button label follows login state: a logged-in user sees the skip text and everyone
		// else sees the start-now text.
		if (UMApp.getApp().getPrefs().isLogged()) {
			tvLoginNow.setText(getString(R.string.skip));
		}
		else {
			tvLoginNow.setText(getString(R.string.start_now));
		}
	}
	
	void onChangeLanguage() {
		Typeface typeface = UMApp.getApp().getTypeface(3);
		tvActionBarTitle.setTypeface(typeface);
		tvActionBarTitle.setText(getString(R.string.title_activity_introduction));
	}

	public void onCloseIntroScreenClick(View v) {
		// Clearing the flag here means the launching screen later sends the user straight to the
		// home screen instead of back to this introduction.
		UMApp.getApp().getPrefs().setFirstLaunch(false);
		startActivity(new Intent(this, HomeActivity.class));
		// Finishing keeps the introduction off the back stack under the home screen.
		finish();
	}

	public class SlidingImageAdapter extends PagerAdapter {


		private LayoutInflater inflater;
		private Context context;


		public SlidingImageAdapter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
		}


		@Override
		public int getCount() {
			return idImages.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.content_introduction, view, false);

			ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			TextView tvTitle = (TextView) imageLayout
					.findViewById(R.id.tvTitle);
			TextView tvDescription = (TextView) imageLayout
					.findViewById(R.id.tvDescription);

			imageView.setImageResource(idImages[position]);
			tvTitle.setText(titles[position]);
			tvDescription.setText(descriptions[position]);

			view.addView(imageLayout, 0);

			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page key is the view itself, so a page matches only its own inflated layout.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so after recreation the adapter restores nothing.
			return null;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the view that instantiateItem returned, so it can be cast and removed
			// directly.
			container.removeView((View) object);
		}
	}


}
