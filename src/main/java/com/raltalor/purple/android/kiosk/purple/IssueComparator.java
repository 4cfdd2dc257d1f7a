/*
 * The comparator has no state, so the one shared INSTANCE serves every sort.
 */
package com.raltalor.purple.android.kiosk.purple;

import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import java.util.Comparator;
import java.util.Date;

/**
 * Newest issue first; issues without a date come last.
 */
public final class IssueComparator implements Comparator<Issue> {

    public static final IssueComparator INSTANCE = new IssueComparator();

    private IssueComparator() {
    }

    @Override
    public int compare(Issue issue1, Issue issue2) {
        Date date1 = issue1.getDate();
        Date date2 = issue2.getDate();
        if (date1 == null || date2 == null) {
            // Example: date1 null and date2 set gives 1, which puts issue1 after issue2. Both null
            // gives 0, which keeps their order in a stable sort.
            return date1 == null ? (date2 == null ? 0 : 1) : -1;
        }
        // Comparing date2 with date1, in that reverse order, puts later dates first.
        return date2.compareTo(date1);
    }
}
