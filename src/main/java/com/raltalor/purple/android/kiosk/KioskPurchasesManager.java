/*
 * Billing contract for the kiosk: buying, restoring, consuming and forgetting products, and asking
 * whether a product is owned or an issue is subscribed or purchased. Work that takes time uses
 * RxJava: purchaseIssue returns a Completable, while product queries and subscription-code
 * validation or redemption emit their results through Observables. Listeners are registered per
 * product or globally, and activity results must be passed in through onActivityResult.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.util.Pair;

import com.raltalor.purple.android.kiosk.purple.billing.BillingPrices;
import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.raltalor.purple.android.kiosk.purple.model.entities.PurchaseProduct;
import com.raltalor.purple.android.kiosk.subscriptions.SubscriptionCodeResult;

import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import rx.Completable;
import rx.Observable;

public interface KioskPurchasesManager {

    void init();

    void purchaseProduct(Activity activity, String key);

    Completable purchaseIssue(IssueList issueList);

    void registerPurchaseListener(PurchaseProduct purchaseProduct, PurchaseListener purchaseListener);

    void restorePurchase(Activity activity, String productId);

    /**
     * Emits each product paired with its billing prices for the given article lists.
     */
    Observable<Pair<PurchaseProduct, BillingPrices>> queryProducts(List<ArticleList> articleLists);

    boolean isProductOwned(String productId);

    boolean isSubscribed(IssueBase issue);

    boolean isPurchased(IssueBase issue);

    /**
     * The result is a subclass of the empty PurchaseStatus base.
     */
    PurchaseStatus getPurchaseStatus(IssueBase issue);

    @Nullable
    ArticleList getProduct(IssueBase issueBase);

    @Nullable
    ArticleList getProductById(String productId);

    Set<String> getOwnedProductIds();

    void addListener(KioskPurchaseListener listener);

    void addKioskListener(KioskPurchaseListener listener);

    void removeListener(KioskPurchaseListener listener);

    void clearPurchases();

    void forgetProduct(String productId);

    void consumeProduct(String productId);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    Observable<SubscriptionCodeResult> validateSubscriptionCodes(Set<String> subscriptionCodes);

    Observable<SubscriptionCodeResult> redeemSubscriptionCodes(Set<String> subscriptionCodes);
}
