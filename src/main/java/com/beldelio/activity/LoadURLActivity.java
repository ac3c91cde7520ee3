/*
 * Reads the url and title extras once, puts the title in the toolbar in the bold face and loads
 * the page in the screen's WebView. The up arrow closes the screen.
 */
package com.beldelio.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldelio.R;
import com.beldelio.UMApp;

/**
 * Shows the web page of the "url" extra in a WebView, under the "title" extra.
 */
public class LoadURLActivity extends AppCompatActivity {

    private TextView tvActionBarTitle;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_url);
        // Both extras are read only here, so showing a different page takes a new launch of this
        // screen.
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Face 3 is the bold system face from UMApp.getTypeface.
        tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        tvActionBarTitle.setTypeface(UMApp.getApp().getTypeface(3));
        tvActionBarTitle.setText(title);

        webView = (WebView) findViewById(R.id.webView);
        // Links open inside this screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        // UMApp only logs this screen view.
        UMApp.getApp().sendScreenView(title, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish closes the screen directly, rather than through onBackPressed as the other
            // screens do.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
