package com.beldelio.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stored notice that an issue was resolved; IssueDetailActivity removes it once the issue is
 * closed or re-opened.
 */
@DatabaseTable
public class ResolvedNotification {
    @DatabaseField(columnName = "id", generatedId = true)
    private int id;
    @DatabaseField(columnName = "issueId")
    private String issueId;
}
