/*
 * Shows one photo, whose URL arrives as an intent extra, in a zoomable gesture image view under a
 * toolbar with a back arrow. onCreate reads the extra before initControls, so the URL is known
 * when the Picasso request is built. The request delivers into the target field, and onDestroy
 * cancels that same request.
 */
package com.beldelio.activity;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.polites.android.GestureImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class ShowPhotoActivity extends AppCompatActivity {

    /**
     * Key for the photo URL in the launching intent; with no extras or no such key, imageUrl stays
     * null.
     */
    public static final String EXTRA_PHOTO_URL = "extra.photo.url";

    private String imageUrl;

    private TextView tvActionBarTitle;
    private ProgressBar progressBar;
    private GestureImageView ivIssuePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_photo);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            imageUrl = bundle.getString(EXTRA_PHOTO_URL);
        }

        initControls();
        UMApp.getApp().sendScreenView(getString(R.string.title_activity_show_photo), this);
    }

    void initControls() {
        // Custom action toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tvActionBarTitle = findViewById(R.id.tvActionBarTitle);

        progressBar = findViewById(R.id.progressBar);
        ivIssuePhoto = findViewById(R.id.ivIssuePhoto);

        // The spinner is shown before the request starts, and both onBitmapLoaded and
        // onBitmapFailed hide it again. With no URL nothing is loaded, so none is shown.
        progressBar.setVisibility(imageUrl == null ? View.GONE : View.VISIBLE);
        // Error and placeholder use the same drawable; the error one is what onBitmapFailed
        // receives and puts in the view.
        Picasso.with(this)
                .load(imageUrl)
                .error(R.drawable.img_place_holder)
                .placeholder(R.drawable.img_place_holder)
                .into(target);
        onChangeLanguage();
    }

    void onChangeLanguage() {
        Typeface typefaceBold = UMApp.getApp().getTypeface(3);
        tvActionBarTitle.setTypeface(typefaceBold);
        tvActionBarTitle.setText(getString(R.string.title_activity_show_photo));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            // The toolbar's up arrow behaves like the system back button, returning to whichever
            // screen opened the photo.
            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy keeps a late load from touching ivIssuePhoto or
        // progressBar after the activity is destroyed.
        Picasso.with(this).cancelRequest(target);
        super.onDestroy();
    }

    /**
     * Created with the instance, before onCreate runs, so it already exists when initControls
     * passes it to Picasso; kept in a field so onDestroy can cancel the same object.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            ivIssuePhoto.setImageBitmap(bitmap);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            ivIssuePhoto.setImageDrawable(errorDrawable);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
}
