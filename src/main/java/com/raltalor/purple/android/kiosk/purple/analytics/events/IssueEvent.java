/*
 * Base for issue analytics events. It records the issue's id, name and product id, and adds
 * publication id and name only for a full Issue. It then copies each property of the issue, or of
 * the issue an IssueReference points to, as an attribute with an upper-cased key.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import java.util.Collection;
import java.util.Collections;
import java.util.Locale;

import com.raltalor.purple.android.kiosk.analytics.events.AnalyticsEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueReference;
import com.raltalor.purple.android.kiosk.purple.model.entities.Property;

public abstract class IssueEvent extends AnalyticsEvent {

    protected IssueEvent(String action, IssueBase issue) {
        super(action);

        putAttribute("ISSUE_ID", issue.getId());
        putAttribute("ISSUE_NAME", issue.getName());
        putAttribute("PRODUCT_ID", issue.getProductId());

        // Other IssueBase types skip these two attributes entirely rather than storing null.
        if (issue instanceof Issue) {
            Issue fullIssue = (Issue) issue;
            putAttribute("PUBLICATION_ID", getPublicationId(fullIssue));
            putAttribute("PUBLICATION_NAME", getPublicationName(fullIssue));
        }

        // Keys are upper-cased with the English locale so the device locale cannot change them;
        // for example, key "genre" becomes "GENRE".
        for (Property extra : getExtras(issue)) {
            putAttribute(org.apache.commons.lang3.StringUtils.upperCase(extra.getKey(), Locale.ENGLISH),
                extra.getValue());
        }
    }

    private Collection<Property> getExtras(IssueBase issue) {
        Collection<Property> extras = Collections.emptyList();

        // IssueReference is tested first and reads the properties of the issue it points to; any
        // other IssueBase gives no extras.
        if (issue instanceof IssueReference) {
            extras = ((IssueReference) issue).getIssue().getProperties();
        } else if (issue instanceof Issue) {
            extras = ((Issue) issue).getProperties();
        }

        return extras;
    }

    private static String getPublicationName(Issue issue) {
        return issue != null && issue.getPublication() != null ? issue.getPublication().getName() : null;
    }

    private static String getPublicationId(Issue issue) {
        return issue != null && issue.getPublication() != null ? issue.getPublication().getId() : null;
    }
}
