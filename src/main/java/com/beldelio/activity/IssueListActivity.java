package com.beldelio.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.fragment.IssueListFragment;
import com.beldelio.network.result.InnerIssue;

import java.util.List;

/**
 * Lists the issues under the title its caller gives, through IssueListFragment, and opens
 * FilterActivity. A returned filter, and an issue deleted or changed on the detail screen, reload
 * the list from page 1.
 */
public class IssueListActivity extends AppCompatActivity implements IssueListFragment.IssueListListener {

    private static final int RC_FILTER = 91;

    private IssueListFragment issueListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_issue_list);
        String title = getIntent().getStringExtra("title");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        tvActionBarTitle.setTypeface(UMApp.getApp().getTypeface(3));
        tvActionBarTitle.setText(title);

        // The fragment loads once it is both visible and has its view; no pager sets the hint here.
        issueListFragment = new IssueListFragment();
        issueListFragment.setUserVisibleHint(true);
        getSupportFragmentManager().beginTransaction().replace(R.id.flContainer, issueListFragment).commit();

        IntentFilter filter = new IntentFilter("issue_deleted");
        filter.addAction("issue_status_changed");
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
        UMApp.getApp().sendScreenView(title, this);
    }

    public void onFilterClick(View view) {
        startActivityForResult(new Intent(this, FilterActivity.class), RC_FILTER);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_FILTER && resultCode == RESULT_OK) {
            issueListFragment.applyFilter();
        }
    }

    @Override
    public void setMapData(List<InnerIssue> mIssueList, int statusCode) {
        // This screen has no map: the fragment's list shows the issues.
    }

    @Override
    public void onError() {
        // The fragment has already shown the error.
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            issueListFragment.applyFilter();
        }
    };
}
