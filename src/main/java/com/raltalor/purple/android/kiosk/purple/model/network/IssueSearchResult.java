/*
 * Search hit for one issue, parsed by Gson as an issue id plus page hits. The Issue is transient,
 * so it is lost in the JSON round trip; until it is looked up by issueId and attached with
 * setIssue, getIssue returns null.
 */
package com.raltalor.purple.android.kiosk.purple.model.network;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import java.util.ArrayList;
import java.util.List;

/**
 * An issue with hits. The kiosk's Issue is attached after the answer arrived.
 */
public class IssueSearchResult implements SearchItem {

    private String issueId;

    private List<IssuePageResult> pageResults = new ArrayList<>();

    private transient Issue issue;

    public String getIssueId() {
        return issueId;
    }

    public List<IssuePageResult> getPageResults() {
        return pageResults;
    }

    public Issue getIssue() {
        return issue;
    }

    public void setIssue(final Issue issue) {
        this.issue = issue;
    }
}
