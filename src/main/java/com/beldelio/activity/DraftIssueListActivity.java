/*
 * Loads every DraftIssue row from the database into one list that backs the adapter, and refreshes
 * it on each onResume. A row tap passes the chosen DraftIssue itself as the draft_issue extra. A
 * delete removes the row by its id, closes that row in the adapter and reloads the whole list.
 */
package com.beldelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.beldelio.R;
import com.beldelio.UMApp;
import com.beldelio.adapter.DraftIssueAdapter;
import com.beldelio.model.DraftIssue;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the issues saved as drafts, newest first. A tap opens the draft in SubmitIssueActivity;
 * the row's delete button removes it.
 */
public class DraftIssueListActivity extends AppCompatActivity {

    /**
     * The same instance is handed to the adapter below and is only cleared and refilled, never
     * replaced, so positions from the adapter index straight into it.
     */
    private List<DraftIssue> mDraftIssueList = new ArrayList<>();
    private DraftIssueAdapter mDraftIssueAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft_issue_list);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tvActionBarTitle = (TextView) findViewById(R.id.tvActionBarTitle);
        tvActionBarTitle.setTypeface(UMApp.getApp().getTypeface(3));
        tvActionBarTitle.setText(R.string.draft_issues);

        ListView lvDraftIssue = (ListView) findViewById(R.id.lvDraftIssue);
        mDraftIssueAdapter = new DraftIssueAdapter(this, mDraftIssueList);
        lvDraftIssue.setAdapter(mDraftIssueAdapter);
        lvDraftIssue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DraftIssueListActivity.this, SubmitIssueActivity.class);
                // The object goes in whole as an extra, so DraftIssue must be Serializable or
                // Parcelable for putExtra to take it.
                intent.putExtra("draft_issue", mDraftIssueList.get(position));
                startActivity(intent);
            }
        });
        mDraftIssueAdapter.setDraftIssueListener(new DraftIssueAdapter.DraftIssueListener() {
            @Override
            public void onDeleteClick(int position) {
                try {
                    // The row is removed by the draft's id. If the delete throws, the trace is
                    // printed and the list is still reloaded from the table.
                    UMApp.getApp().getDbHelper().deleteById(DraftIssue.class, mDraftIssueList.get(position).getId());
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                mDraftIssueAdapter.closeItem(position);
                loadDrafts();
            }
        });
    }

    /**
     * Reloaded on every return, since a draft sent from SubmitIssueActivity leaves the table.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so the first load happens here rather than in
        // onCreate.
        loadDrafts();
    }

    void loadDrafts() {
        mDraftIssueList.clear();
        try {
            // The rows are sorted on the date column, and the false flag gives the newest-first
            // order.
            mDraftIssueList.addAll(UMApp.getApp().getDbHelper().getAllOrdered(DraftIssue.class, "date", false));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // This runs even when the query failed, and the list then shows empty.
        mDraftIssueAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
