/*
 * Shows a message passed in through intent extras, with yes and no buttons whose effect depends on
 * who opened the screen. The is_from extra picks the view: for submit_issue and registration the
 * text goes into a scroll view, and for any other value or none it is rendered as HTML in a
 * WebView. The mock-location flag relabels the positive button and makes it open developer
 * settings, while a registration caller's positive button leads to the start screen. Both buttons
 * finish the activity.
 */
package com.beldelio.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldelio.R;
import com.beldelio.UMApp;

public class MessageActivity extends AppCompatActivity {

	private TextView tvActionBarTitle, tvMessage;
	private Button btnYes, btnNo;
	private ScrollView scrollView;
	private WebView webView;
	private String message;
	private String isFrom;
	boolean isForMockLocation = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		// Each extra is optional. Missing extras leave message and isFrom null and the mock flag
		// false.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("message")) {
				message = bundle.getString("message");
			}
			if (bundle.containsKey("is_from")) {
				isFrom = bundle.getString("is_from");
			}
			if (bundle.containsKey("is_for_mock_location")) {
				isForMockLocation = bundle.getBoolean("is_for_mock_location");
			}
		}
		initControls();
		UMApp.getApp().sendScreenView(getString(R.string.title_activity_message), this);
	}
	
	void initControls() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Show the Up button in the action bar.
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		webView = (WebView) findViewById(R.id.webView);
		btnYes = (Button) findViewById(R.id.btnYes);
		btnNo = (Button) findViewById(R.id.btnNo);
		// Only this branch sets yes/no labels; the registration branch keeps the layout's own
		// button texts.
		if (isFrom != null && isFrom.equals("submit_issue")) {
			btnYes.setText(R.string.yes);
			btnNo.setText(R.string.no);
			scrollView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			tvMessage.setText(message);
		}
		else if (isFrom != null && isFrom.equals("registration")) {
			scrollView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			tvMessage.setText(message);
		}
		else {
			scrollView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			// The message goes into the WebView as HTML, as it is ('%' and '#' included). If the
			// "message" extra was absent, it is null here.
			webView.loadDataWithBaseURL(null, message, "text/html", "UTF-8", null);
			
		}
		// This runs after the branch above, so the mock-location label overrides the yes label set
		// for submit_issue.
		if (isForMockLocation) {
			btnYes.setText("Turn Off");
		}
		onChangeLanguage();
	}
	
	void onChangeLanguage() {
		Typeface typeface = UMApp.getApp().getTypeface(3);
		tvActionBarTitle.setTypeface(typeface);
		tvActionBarTitle.setText(getString(R.string.title_activity_message));
		// Only the positive button gets the language typeface; the negative button keeps its
		// default.
		btnYes.setTypeface(typeface);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // The toolbar's Up arrow behaves like the back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    
	public void onNegativeButtonClick(View v) {
		finish();
	}
	
	public void onPositiveButtonClick(View v) {
		// The mock-location check comes first, so it wins even when isFrom is registration.
		if (isForMockLocation) {
			startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
		}
		else if (isFrom != null && isFrom.equals("registration")) {
			startActivity(new Intent(this, StartActivity.class));
		}
		// Every positive path ends here, so the message screen never stays under the screen it
		// launched.
		finish();
	}

}
