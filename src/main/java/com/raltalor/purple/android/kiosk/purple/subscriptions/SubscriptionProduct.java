package com.raltalor.purple.android.kiosk.purple.subscriptions;

import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;

/**
 * The stored subscription codes as one subscription product: its receipt is the codes.
 */
public class SubscriptionProduct extends ArticleList {
}
