package com.raltalor.purple.android.kiosk.purple.entitlement;

import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;

/**
 * The entitlement login as a subscription product: its receipt is the access token.
 */
public class EntitlementProduct extends ArticleList {
}
