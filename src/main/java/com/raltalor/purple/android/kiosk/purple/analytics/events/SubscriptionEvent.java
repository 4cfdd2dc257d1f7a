/*
 * Base for subscription analytics events built from an ArticleList. It records the subscription
 * id, the list's name as SUBSCRIPTION_NAME and its product id. It then adds each list property
 * with its key upper-cased in the English locale. Subclasses supply only the action name.
 */
package com.raltalor.purple.android.kiosk.purple.analytics.events;

import java.util.Locale;

import com.raltalor.purple.android.kiosk.analytics.events.AnalyticsEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Property;

public abstract class SubscriptionEvent extends AnalyticsEvent {

    protected SubscriptionEvent(String action, ArticleList articleList) {
        super(action);
        putAttribute("SUBSCRIPTION_ID", articleList.getSubscriptionId());
        putAttribute("SUBSCRIPTION_NAME", articleList.getName());
        putAttribute("PRODUCT_ID", articleList.getProductId());
        for (Property extra : articleList.getProperties()) {
            putAttribute(org.apache.commons.lang3.StringUtils.upperCase(extra.getKey(), Locale.ENGLISH),
                extra.getValue());
        }
    }
}
