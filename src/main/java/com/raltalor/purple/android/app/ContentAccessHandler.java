/*
 * Both calls take the issue key: one queries the purchase state, the other opens the purchase for
 * that issue.
 */
package com.raltalor.purple.android.app;

/**
 * Answers whether an issue was purchased and opens the purchase for it.
 */
public interface ContentAccessHandler {

    boolean isIssuePurchased(String issueKey);

    void openPurchasedIssue(String issueKey);
}
