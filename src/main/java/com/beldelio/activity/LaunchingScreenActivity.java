/*
 * Shows a page bundled in the app's assets in a WebView with JavaScript enabled, and treats
 * navigation from that page to the portal host as the signal to move on. On that navigation, the
 * activity starts the introduction on first launch or the home screen otherwise, and then closes
 * itself. Every other URL stays inside the WebView, and the back button simply finishes the
 * activity.
 */
package com.beldelio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.beldelio.R;
import com.beldelio.UMApp;

public class LaunchingScreenActivity extends AppCompatActivity {

	private LinearLayout LinearLayout1;
	private FrameLayout webWrapper;
	private WebView webView;
	private ProgressBar progressBar;

	public static String EXTRA_URL = "extra.url";
	public static String EXTRA_TITLE = "extra.title";

	private int titleStringID;
	/**
	 * Asset page that the WebView shows on start.
	 */
	private String url = "file:///android_asset/webpages/index.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launching_screen);


		LinearLayout1 = (LinearLayout) findViewById(R.id.LinearLayout1);
		webWrapper = (FrameLayout) findViewById(R.id.webWrapper);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webView);

		loadAbout();
		
	}
	
	private void loadAbout() {
		webView = (WebView) findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// From API 11 on, the WebView is drawn with a software layer.
			webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		webView.loadUrl(url);
		// A transparent background lets the layout behind the WebView show through the page.
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebViewClient(new WebViewClient() {
			
			/**
			 * A link to the portal site opens the home screen;
			 * any other url is loaded by the webview itself
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.contains("citizenportal.example")) {
					// Launch the home screen, or the introduction (which ends in it) on the first launch
					Intent intent = new Intent(LaunchingScreenActivity.this, HomeActivity.class);
					// The intent is built for the home screen and retargeted only when the
					// first-launch flag is still set, which IntroductionActivity clears when it
					// closes.
					if (UMApp.getApp().getPrefs().isFirstLaunch())
						intent.setClass(LaunchingScreenActivity.this, IntroductionActivity.class);
					startActivity(intent);
					finish();
					// Returning true stops the WebView from loading the portal URL itself, since
					// this activity is finishing.
					return true;
				}
				// Returning false lets the WebView load any other URL in place.
				return false;
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
			}
			
		});
		
	}
	public void btnBackClick(View view) {
		finish();
	}

	
	protected boolean isInternetConnectted() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Only a null active network counts as offline; any active network returns true, whether
		// or not it is connected.
		if (networkInfo == null) {
			return false;
		} else {
			 return true;
		}
	}

	

}
