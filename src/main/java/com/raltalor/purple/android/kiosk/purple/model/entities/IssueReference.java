/*
 * Base for content nested in an issue. The package-private issue field is set by Issue's commit
 * hook after parsing, and every overridden getter dereferences it, so calling them before that
 * link exists throws a NullPointerException.
 */
package com.raltalor.purple.android.kiosk.purple.model.entities;

/**
 * Content that belongs to an issue without being the issue itself. It is free and takes name,
 * product, number and publication from its issue.
 */
public abstract class IssueReference extends IssueBase {

    transient Issue issue;

    public Issue getIssue() {
        return this.issue;
    }

    @Override
    public String getName() {
        return this.issue.getName();
    }

    @Override
    String getPublicationKey() {
        return this.issue.getPublicationKey();
    }

    @Override
    public String getProductId() {
        return this.issue.getProductId();
    }

}
