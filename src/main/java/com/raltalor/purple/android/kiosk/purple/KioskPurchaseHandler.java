/*
 * Tracks which kiosk issues a user may open and drives issue purchases, subscriptions,
 * subscription codes and entitlement checks on top of a billing service and a remote subscription
 * checker. purchaseIssue rebuilds the in-memory indexes from an issue list, then merges several
 * checks whose server responses pass through registerSubscription, which records a PurchaseStatus
 * per issue id. getListenerForProduct and the is* queries read those statuses back by priority.
 * Billing results arrive through onBillingEvent and onPurchaseFailure, and redeemed subscription
 * codes are kept as one JSON set in persistent storage. Registered KioskPurchaseListener objects
 * are notified by posting to the main looper, and the constructor moves codes from older storage
 * keys before any query runs.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.VisibleForTesting;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.google.common.base.Joiner;
import com.google.common.base.Splitter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.kiosk.KioskPurchaseListener;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.KioskTrackingService;
import com.raltalor.purple.android.kiosk.PurchaseListener;
import com.raltalor.purple.android.kiosk.PurchaseStatus;
import com.raltalor.purple.android.kiosk.purple.billing.BillingEvent;
import com.raltalor.purple.android.kiosk.purple.billing.BillingPrices;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy.BillingListener;
import com.raltalor.purple.android.kiosk.purple.billing.BillingServiceStrategy.BillingListener.FailureReason;
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseEvent;
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseKind;
import com.raltalor.purple.android.kiosk.purple.billing.PurchaseType;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementInvalidatedEvent;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementManager;
import com.raltalor.purple.android.kiosk.purple.entitlement.EntitlementProduct;
import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.raltalor.purple.android.kiosk.purple.model.entities.PurchaseProduct;
import com.raltalor.purple.android.kiosk.purple.model.network.SubscriptionStatusResponse;
import com.raltalor.purple.android.kiosk.purple.states.DownloadState2;
import com.raltalor.purple.android.kiosk.purple.states.ErrorState;
import com.raltalor.purple.android.kiosk.purple.state.InvalidSubscriptionException;
import com.raltalor.purple.android.kiosk.purple.states.PurchaseState;
import com.raltalor.purple.android.kiosk.purple.states.ReadingState;
import com.raltalor.purple.android.kiosk.purple.states.SubscriptionState;
import com.raltalor.purple.android.kiosk.purple.subscriptions.SubscriptionProduct;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssuePurchaseCancelledEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssuePurchasedEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.events.SubscriptionCodeActivatedEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.events.SubscriptionCodeDeactivatedEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.events.SubscriptionPurchaseCancelledEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.events.SubscriptionPurchasedEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.events.IssueRevenueEvent;
import com.raltalor.purple.android.kiosk.purple.analytics.events.SubscriptionRevenueEvent;
import com.raltalor.purple.android.kiosk.subscriptions.SubscriptionCodeResult;

import de.psdev.asyncotto.EventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import retrofit2.Response;

import rx.Completable;
import rx.Emitter;
import rx.Observable;
import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Acts both as the manager callers query and as the billing listener handed to the billing service
 * in the constructor, so billing results flow back into the same status maps.
 */
public class KioskPurchaseHandler implements KioskPurchasesManager, BillingListener {

    static final Logger log = LoggerFactory.getLogger(KioskPurchaseHandler.class);

    /**
     * Its enabled flags gate migrateSubscriptionCodes and checkEntitlement.
     */
    private final KioskConfigurationManager configurationManager;

    /**
     * Receives raw in-app billing events and EntitlementInvalidatedEvent posts.
     */
    final EventBus eventBus;

    /**
     * Queries prices, launches purchase flows and emits purchase events; it is initialized with
     * this handler as its listener.
     */
    final BillingServiceStrategy billingService;

    /**
     * checkStatus results feed registerSubscription and redeemSubscriptionCodes, while getStatus
     * is read synchronously in validateSubscriptionCodes.
     */
    final SubscriptionChecker subscriptionChecker;

    /**
     * Holds the redeemed codes as JSON under kiosk_subscription_codes, plus the older keys read by
     * migrateLegacyCodes.
     */
    private final PersistentDataService persistentDataService;

    /**
     * Supplies the access token used as the entitlement receipt and the login state that gates
     * checkEntitlement.
     */
    private final EntitlementManager entitlementManager;

    /**
     * One instance serializes and parses the stored code set.
     */
    private final Gson gson;

    /**
     * Bound to the main looper, so every notify method delivers callbacks on the UI thread
     * whatever thread triggered it.
     */
    private final Handler mainHandler;

    // map from issue id to purchase statuses
    final Map<String, Set<PurchaseStatus>> subscriptionListenersByProduct;

    // map from product id to the ids of the issues sold under it
    final Map<String, List<String>> productIdsByCode;

    // map from product id to the issues sold under it
    final Map<String, List<PurchaseProduct>> purchasesByProduct;

    // map from product id to subscription objects, also used for analytics
    final Map<String, ArticleList> subscriptionsById;

    // map from issue id to the product ids of the subscriptions granting it
    final Map<String, Set<String>> codesByProduct;

    // map from product id to billing prices needed for analytics
    final Map<String, BillingPrices> pricesByProduct;

    // product ids of subscriptions reported as active
    final Set<String> activeCodes;

    /**
     * Optional analytics sink; every tracking call below is guarded by a null check, so the
     * handler works without it.
     */
    @Nullable
    final KioskTrackingService trackingService;

    /**
     * Copy-on-write set, so listeners may be added or removed from any thread while a notify
     * method takes its snapshot.
     */
    private final Set<KioskPurchaseListener> listeners;

    /**
     * All indexes start empty; status lookups return null until purchaseIssue, a code redemption
     * or a billing callback fills them.
     */
    public KioskPurchaseHandler(Context context, KioskConfigurationManager configurationManager, BillingServiceStrategy billingService,
        SubscriptionChecker subscriptionChecker, PersistentDataService persistentDataService, EntitlementManager entitlementManager,
        EventBus eventBus, @Nullable KioskTrackingService trackingService) {
        this.configurationManager = configurationManager;
        this.billingService = billingService;
        this.subscriptionChecker = subscriptionChecker;
        this.persistentDataService = persistentDataService;
        this.entitlementManager = entitlementManager;
        this.eventBus = eventBus;
        this.trackingService = trackingService;
        this.gson = new Gson();
        this.mainHandler = new Handler(Looper.getMainLooper());
        subscriptionListenersByProduct = new HashMap<>();
        productIdsByCode = new HashMap<>();
        purchasesByProduct = new HashMap<>();
        subscriptionsById = new HashMap<>();
        codesByProduct = new HashMap<>();
        pricesByProduct = new HashMap<>();
        activeCodes = new HashSet<>();
        listeners = new CopyOnWriteArraySet<>();
        // Registers this handler as the billing listener, so the billing service calls back into
        // onBillingEvent and onPurchaseFailure.
        billingService.initialize(context, this);
        // Runs once per construction, so codes from the older keys are in kiosk_subscription_codes
        // before getOwnedProductIds is first read.
        migrateLegacyCodes();
    }

    // KioskPurchasesManager

    @Override
    public void init() {
        // Do nothing
    }

    @Override
    public void addListener(KioskPurchaseListener listener) {
        this.listeners.add(listener);
    }

    @Override
    public void removeListener(KioskPurchaseListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Nothing is reset or sent until the returned Completable is subscribed; completion is then
     * reported through notifyPurchasesUpdated on the main thread.
     */
    @Override
    public Completable purchaseIssue(IssueList issueList) {
        // Rebuilds the issue indexes from scratch, so statuses from a previous call, including
        // redeemed codes and billing results, are dropped before the checks below add them back.
        Completable successCondition = Completable.create(subscriber -> {
            subscriptionListenersByProduct.clear();
            productIdsByCode.clear();
            purchasesByProduct.clear();
            subscriptionsById.clear();
            codesByProduct.clear();
            pricesByProduct.clear();
            activeCodes.clear();
            // Indexes every subscription of every publication by product id first, so
            // getProductById and the analytics lookups in onBillingEvent can find them.
            for (ChannelList publication : issueList.getPublications()) {
                for (ArticleList subscription : publication.getSubscriptions()) {
                    subscriptionsById.put(subscription.getProductId(), subscription);
                }
            }
            // Resets the analytics flags; registerSubscription and the trial loop below set them
            // again from the current data.
            if (trackingService != null) {
                trackingService.setProperty("HAS_ACTIVE_SUBSCRIPTION_CODE", false);
                trackingService.setProperty("HAS_ACTIVE_SUBSCRIPTION", false);
                trackingService.setProperty("HAS_ACTIVE_TRIAL", false);
            }
            for (ChannelList publication : issueList.getPublications()) {
                boolean trialActive = publication.isTrialActive();
                for (Issue issue : publication.getIssues()) {
                    // Only paid issues are indexed; unpaid ones count as purchased in isPurchased
                    // without any status.
                    if (issue.isPaid()) {
                        // Several issues can share one product id, e.g. two issues sold as product
                        // P give productIdsByCode P -> [id1, id2] and purchasesByProduct P ->
                        // [issue1, issue2], used by addListenerToPurchases and by analytics.
                        if (issue.isPurchasable()) {
                            String productId = issue.getProductId();
                            if (!productIdsByCode.containsKey(productId)) {
                                productIdsByCode.put(productId, new ArrayList<>());
                            }
                            productIdsByCode.get(productId).add(issue.getId());
                            if (!purchasesByProduct.containsKey(productId)) {
                                purchasesByProduct.put(productId, new ArrayList<>());
                            }
                            purchasesByProduct.get(productId).add(issue);
                        }
                        // During a publication's trial each of its paid issues gets ErrorState,
                        // which ranks first in getListenerForProduct and makes isPurchased true.
                        if (trialActive) {
                            addListener(issue.getId(), ErrorState.INSTANCE);
                            if (trackingService != null) {
                                trackingService.setProperty("HAS_ACTIVE_TRIAL", true);
                            }
                        }
                    }
                }
            }
            // Completes synchronously, so the reset is finished within the subscribe call.
            subscriber.onCompleted();
        });
        // Shared by three of the inner checks, so a failure is logged before onErrorComplete turns
        // it into completion.
        Action1<Throwable> logError = error -> log.error("Error: {}", error.getMessage(), error);
        // Each inner check swallows its own errors, so one failing check stops neither the others
        // nor the final notification; verifyLogin errors are swallowed without logging. Listed
        // first, the synchronous reset runs as the merge subscribes its sources in order.
        return Completable
            .merge(successCondition,
                Completable.merge(migrateSubscriptionCodes().doOnError(logError).onErrorComplete(), observePurchases().doOnError(logError).onErrorComplete(),
                    checkEntitlement().doOnError(logError).onErrorComplete(), entitlementManager.verifyLogin().toCompletable().onErrorComplete()))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnCompleted(this::notifyPurchasesUpdated);
    }

    @Override
    @Nullable
    public PurchaseStatus getPurchaseStatus(IssueBase issue) {
        // Statuses are keyed by issue id, so the priority lookup is asked with the issue's id.
        return getListenerForProduct(issue.getId());
    }

    /**
     * Statuses are checked in a fixed order: ErrorState, SubscriptionState, DownloadState2,
     * ReadingState, PurchaseState. An issue holding both ReadingState and PurchaseState reports
     * ReadingState. Reordering changes what callers see, but not isPurchased, which only asks
     * whether any status exists. An issue whose status set became empty through removeListener
     * also returns null.
     */
    @Nullable
    public PurchaseStatus getListenerForProduct(String productId) {
        if (subscriptionListenersByProduct.containsKey(productId)) {
            // statuses are checked in order of priority
            Set<PurchaseStatus> purchaseStatusMap = subscriptionListenersByProduct.get(productId);
            if (purchaseStatusMap.contains(ErrorState.INSTANCE)) {
                return ErrorState.INSTANCE;
            } else if (purchaseStatusMap.contains(SubscriptionState.INSTANCE)) {
                return SubscriptionState.INSTANCE;
            } else if (purchaseStatusMap.contains(DownloadState2.INSTANCE)) {
                return DownloadState2.INSTANCE;
            } else if (purchaseStatusMap.contains(ReadingState.INSTANCE)) {
                return ReadingState.INSTANCE;
            } else if (purchaseStatusMap.contains(PurchaseState.INSTANCE)) {
                return PurchaseState.INSTANCE;
            }
        }
        return null;
    }

    @Override
    public boolean isPurchased(IssueBase issue) {
        // Free issues always count as purchased; a paid one counts as soon as any status is
        // recorded for it, ErrorState during a trial included.
        return !issue.isPaid() || getPurchaseStatus(issue) != null;
    }

    @Override
    public boolean isSubscribed(IssueBase issue) {
        // Issues needing no subscription pass; otherwise only an entitlement grant counts, not a
        // subscription or code grant.
        return !issue.requiresSubscription() || isEntitled(issue);
    }

    @Override
    public void registerPurchaseListener(PurchaseProduct purchasableProduct, PurchaseListener listener) {
        // Wraps the single product so both entry points share the price lookup.
        registerPurchaseListeners(Collections.singletonList(purchasableProduct), listener);
    }

    /**
     * Products needing no price lookup are answered at once; the rest are batched into one
     * SUBSCRIPTION price query and answered from its callback with onPurchaseCompleted or
     * onPurchaseFailed.
     */
    public void registerPurchaseListeners(List<PurchaseProduct> purchasableProducts, PurchaseListener listener) {
        Map<String, PurchaseProduct> purchasableProductsMap = new HashMap<>();
        for (PurchaseProduct purchasableProduct : purchasableProducts) {
            // A lookup is needed only for a purchasable product without a formatted price;
            // anything else, non-purchasable products included, is reported completed as it is.
            // Two products with the same id keep only the later one in the map.
            if (purchasableProduct.isPurchasable() && TextUtils.isEmpty(purchasableProduct.getFormattedPrice())) {
                purchasableProductsMap.put(purchasableProduct.getProductId(), purchasableProduct);
            } else {
                listener.onPurchaseCompleted(purchasableProduct);
            }
        }
        // Ids are copied before the query, so the callback walks exactly the requested ids even if
        // the results hold more.
        ArrayList<String> productIds = new ArrayList<>(purchasableProductsMap.keySet());
        billingService.queryPrices(productIds, PurchaseKind.SUBSCRIPTION, results -> {
            // Add price data to the requested products
            for (String productId : productIds) {
                PurchaseProduct purchasableProduct = purchasableProductsMap.get(productId);
                // Results come back keyed by product id; the cast expects BillingPrices values.
                BillingPrices prices = (BillingPrices) results.get(productId);
                // A product missing from the results is reported failed and keeps its empty price
                // fields.
                if (prices == null) {
                    listener.onPurchaseFailed(purchasableProduct);
                    continue;
                }
                purchasableProduct.setPrice(prices.getPrice());
                purchasableProduct.setCurrency(prices.getCurrency());
                purchasableProduct.setFormattedPrice(prices.getFormattedPrice());
                listener.onPurchaseCompleted(purchasableProduct);
            }
        });
    }

    @Override
    public Observable<Pair<PurchaseProduct, BillingPrices>> queryProducts(List<ArticleList> articleLists) {
        // Deferred so the ids are collected at subscription time; one SUBSCRIPTION price query
        // covers all article lists at once.
        return Observable.defer(() -> Observable.from(articleLists)
            .map(ArticleList::getProductId)
            .toList()
            .flatMap(productIds -> Observable.<Pair<PurchaseProduct, BillingPrices>>create(
                emitter -> billingService.queryPrices(productIds, PurchaseKind.SUBSCRIPTION, skuDetailsMap -> {
                    // Add price data to the subscriptions
                    for (PurchaseProduct purchasableProduct : articleLists) {
                        // Prices are written into the ArticleList objects themselves, so callers
                        // holding these lists see them afterwards.
                        BillingPrices prices = (BillingPrices) skuDetailsMap.get(purchasableProduct.getProductId());
                        if (prices != null) {
                            purchasableProduct.setPrice(prices.getPrice());
                            purchasableProduct.setCurrency(prices.getCurrency());
                            purchasableProduct.setFormattedPrice(prices.getFormattedPrice());
                        }
                        // Every article list is emitted, with null prices when none came back,
                        // giving one pair per input in input order.
                        emitter.onNext(Pair.create(purchasableProduct, prices));
                    }
                    // Completes after the single callback; BUFFER keeps emissions made before
                    // downstream requests them.
                    emitter.onCompleted();
                }), Emitter.BackpressureMode.BUFFER)));
    }

    @Override
    public void purchaseProduct(Activity activity, String productId) {
        // An empty id returns before contacting billing, so no price query or flow starts.
        if (TextUtils.isEmpty(productId)) {
            log.warn("Cannot start purchase flow for empty product id");
            return;
        }
        // The price is queried first so pricesByProduct holds it when onBillingEvent builds
        // IssueRevenueEvent; the flow launches only from the query callback.
        billingService.queryPrice(productId, PurchaseKind.INAPP, prices -> {
            pricesByProduct.putAll(prices);
            billingService.launchPurchaseFlow(activity, productId);
        });
    }

    @Override
    public void restorePurchase(Activity activity, String productId) {
        log.debug("subscribe[activity={}, productId={}]", activity, productId);
        if (TextUtils.isEmpty(productId)) {
            log.warn("Cannot start subscribe flow for empty product id");
            return;
        }
        // Same sequence as purchaseProduct, but as a SUBSCRIPTION query and subscription flow,
        // feeding SubscriptionRevenueEvent.
        billingService.queryPrice(productId, PurchaseKind.SUBSCRIPTION, prices -> {
            pricesByProduct.putAll(prices);
            billingService.launchSubscriptionFlow(activity, productId);
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result so the billing service can finish a flow started by purchaseProduct
        // or restorePurchase.
        billingService.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void consumeProduct(String productId) {
        // Treats the product id as a subscription code and redeems it in the background.
        activateSubscriptionCodes(Collections.singleton(productId));
    }

    public void activateSubscriptionCodes(Set<String> productIds) {
        // Fire-and-forget: the result is discarded, errors are only logged, and the listener
        // notifications sent by redeemSubscriptionCodes are the only outcome callers see.
        redeemSubscriptionCodes(productIds).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(error -> {
            log.warn("Failed to activate subscription codes: {}, e: {}", productIds, error.getMessage());
            return Observable.empty();
        }).subscribe();
    }

    @Override
    public Observable<SubscriptionCodeResult> redeemSubscriptionCodes(Set<String> subscriptionCodes) {
        // Deferred so stored codes are read at subscription time rather than when the Observable
        // is built.
        return Observable.defer(() -> {
            // The server is sent the union of stored and new codes, so one request re-checks
            // everything owned. Example: stored {A} and new {B} give a receipt such as A,B, in set
            // order.
            Set<String> allCodes = new HashSet<>(getOwnedProductIds());
            allCodes.addAll(subscriptionCodes);
            String joinedCodes = Joiner.on(',').join(allCodes);
            Map<String, String> data = new HashMap<>(1);
            data.put("receipt", joinedCodes);
            SubscriptionRegisterRequest subscriptionRegisterRequest = new SubscriptionRegisterRequest(data, "subscriptionCode");
            return subscriptionChecker.checkStatus("subscriptionCode", subscriptionRegisterRequest)
                                      .toObservable()
                                      .subscribeOn(Schedulers.io())
                                      .observeOn(AndroidSchedulers.mainThread())
                                      .map(response -> {
                                          SubscriptionStatusResponse status = response.body();
                                          // A null body skips the invalid-code handling and, when
                                          // codes remain, the issue grants as well.
                                          if (status != null && status.getInvalidCodes() != null) {
                                              // Invalid codes come back comma separated and are
                                              // removed from the set that will be saved.
                                              List<String> invalidCodes = Splitter.on(',').splitToList(status.getInvalidCodes());
                                              allCodes.removeAll(invalidCodes);
                                              // Fails only if every newly entered code is invalid,
                                              // and then nothing is saved. With stored {A}, new
                                              // {B} and invalid B this fails; with only A invalid,
                                              // B is kept and A is dropped on save. An empty set
                                              // of new codes is contained in any list, so then a
                                              // non-null invalid list always fails.
                                              if (invalidCodes.containsAll(subscriptionCodes)) {
                                                  notifySubscriptionCodesInvalid();
                                                  return SubscriptionCodeResult.failure(new Exception("Invalid codes"));
                                              }
                                          }
                                          SubscriptionCodeResult result;
                                          // Reached with an empty union, e.g. nothing stored and
                                          // no new codes; the empty set is saved and the call
                                          // fails.
                                          if (allCodes.isEmpty()) {
                                              saveSubscriptionCodes(allCodes);
                                              notifySubscriptionCodesInvalid();
                                              result = SubscriptionCodeResult.failure(new Exception("Invalid codes"));
                                          } else {
                                              // Each issue id the codes grant gets PurchaseState,
                                              // which ranks below downloading and reading in
                                              // getListenerForProduct.
                                              if (status != null) {
                                                  for (String issueId : status.getIssueIds()) {
                                                      addListener(issueId, PurchaseState.INSTANCE);
                                                  }
                                              }
                                              if (trackingService != null) {
                                                  for (String code : subscriptionCodes) {
                                                      trackingService.trackEvent(new SubscriptionCodeActivatedEvent(code));
                                                  }
                                                  // The flag follows whether new codes were submitted
                                                  // in this call, not the size of the saved set.
                                                  trackingService.setProperty("HAS_ACTIVE_SUBSCRIPTION_CODE", !subscriptionCodes.isEmpty());
                                              }
                                              // Saves the union minus invalid codes before
                                              // notifying, so listeners reading getOwnedProductIds
                                              // see the new set.
                                              saveSubscriptionCodes(allCodes);
                                              notifySubscriptionCodeStatusChanged();
                                              result = SubscriptionCodeResult.success();
                                          }
                                          return result;
                                      })
                                      .doOnError(throwable -> {
                                          // The error still propagates after notifying;
                                          // InvalidSubscriptionException counts as an invalid-code
                                          // case, anything else as a general code error.
                                          if (throwable instanceof InvalidSubscriptionException) {
                                              notifySubscriptionCodesInvalid();
                                          } else {
                                              notifySubscriptionCodeError();
                                          }
                                      });
        });
    }

    @Override
    public void forgetProduct(String productId) {
        validateSubscriptionCodes(Collections.singleton(productId)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(error -> {
            log.warn("Failed to deactivate subscription code: {}, e: {}", productId, error.getMessage());
            return Observable.empty();
        }).subscribe();
    }

    @Override
    public Observable<SubscriptionCodeResult> validateSubscriptionCodes(Set<String> subscriptionCodes) {
        return Observable.defer(() -> {
            Observable<SubscriptionCodeResult> result;
            // With nothing stored there is nothing to remove, so it succeeds without touching the
            // server or the statuses.
            if (!hasSubscriptionCodes()) {
                result = Observable.just(SubscriptionCodeResult.success());
            } else {
                // getOwnedProductIds returns a fresh set, so removing from it changes only this
                // copy until saved.
                Set<String> remainingCodes = getOwnedProductIds();
                remainingCodes.removeAll(subscriptionCodes);
                // PurchaseState is removed from every issue in the checker's code status,
                // including issues also granted by codes that remain, which
                // migrateSubscriptionCodes below can grant again.
                SubscriptionStatusResponse response = subscriptionChecker.getStatus("subscriptionCode");
                if (response != null) {
                    for (String issueId : response.getIssueIds()) {
                        removeListener(issueId, PurchaseState.INSTANCE);
                    }
                }
                if (trackingService != null) {
                    for (String code : subscriptionCodes) {
                        trackingService.trackEvent(new SubscriptionCodeDeactivatedEvent(code));
                    }
                }
                // Saved before re-registering, so migrateSubscriptionCodes sends only the
                // remaining codes. Example: stored {A,B} and forgetting A saves {B} and re-checks
                // B.
                saveSubscriptionCodes(remainingCodes);
                // With nothing left, listeners are told here, since no registration follows to
                // notify them.
                if (remainingCodes.isEmpty()) {
                    notifySubscriptionCodeStatusChanged();
                    result = Observable.just(SubscriptionCodeResult.success());
                } else {
                    // A Completable emits no items, so defaultIfEmpty turns its completion into
                    // one success result; a migration error passes on as an error.
                    result = migrateSubscriptionCodes().<SubscriptionCodeResult>toObservable().defaultIfEmpty(SubscriptionCodeResult.success());
                }
            }
            return result;
        });
    }

    @Override
    public Set<String> getOwnedProductIds() {
        // The code set is stored as a JSON array string; a missing or empty value yields a new
        // empty set.
        String productIdsJson = persistentDataService.getString("kiosk_subscription_codes", null);
        if (!TextUtils.isEmpty(productIdsJson)) {
            // A new set is parsed on each call, so callers may change the result without affecting
            // storage.
            return gson.fromJson(productIdsJson, new TypeToken<Set<String>>() {}.getType());
        }
        return new HashSet<>();
    }

    public boolean hasSubscriptionCodes() {
        // Reads and parses storage on each call.
        return !getOwnedProductIds().isEmpty();
    }

    @Nullable
    @Override
    public ArticleList getProduct(IssueBase issue) {
        // Uses the reverse index filled by registerSubscription; with several granting products,
        // the first one known in subscriptionsById in set iteration order is returned.
        Set<String> codes = codesByProduct.get(issue.getId());
        if (codes != null) {
            for (String code : codes) {
                if (subscriptionsById.containsKey(code)) {
                    return subscriptionsById.get(code);
                }
            }
        }
        return null;
    }

    @Override
    public boolean isProductOwned(String productId) {
        // Only products whose registration response reported active are owned; purchaseIssue
        // clears the set.
        return activeCodes.contains(productId);
    }

    @Nullable
    @Override
    public ArticleList getProductById(String productId) {
        return subscriptionsById.get(productId);
    }

    @Override
    public void addKioskListener(KioskPurchaseListener listener) {
        // Runs an entitlement status check with the current access token as receipt; the listener
        // goes to EntitlementCheckSubscriber rather than into the listener set.
        Map<String, String> data = new HashMap<>();
        data.put("receipt", entitlementManager.getAccessToken());
        SubscriptionRegisterRequest subscriptionRegisterRequest = new SubscriptionRegisterRequest(data, "entitlement");
        subscriptionChecker
            .checkStatus("entitlement", subscriptionRegisterRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new EntitlementCheckSubscriber(this, listener));
    }

    // Check if issue is granted by an entitlement
    public boolean isEntitled(IssueBase issue) {
        if (subscriptionListenersByProduct.containsKey(issue.getId())) {
            for (PurchaseStatus remotePriority : subscriptionListenersByProduct.get(issue.getId())) {
                // Only ReadingState, granted for EntitlementProduct registrations, counts;
                // identity comparison works because each status is a single INSTANCE.
                if (remotePriority == ReadingState.INSTANCE) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void clearPurchases() {
        // Only entitlement grants are removed; trial, subscription, code and purchase statuses
        // stay. Sets left empty remain in the map and make getListenerForProduct return null.
        for (Set<PurchaseStatus> statuses : subscriptionListenersByProduct.values()) {
            statuses.remove(ReadingState.INSTANCE);
        }
        notifyPurchasesCleared();
    }

    // BillingListener

    @Override
    public void onServiceConnected(boolean connectionSuccessful) {
    }

    @Override
    public void onBillingEvent(BillingEvent billingEvent) {
        String productId = billingEvent.getProductId();
        PurchaseKind purchaseKind = billingEvent.getKind();
        if (purchaseKind == PurchaseKind.SUBSCRIPTION) {
            // Subscription purchases are confirmed with the checker;
            // SubscriptionPurchaseSubscriber handles the response on the main thread.
            subscriptionChecker.checkPurchase(productId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                               .subscribe(new SubscriptionPurchaseSubscriber(this, productId, billingEvent));
            // Purchase and revenue events are tracked right away, without waiting for the check
            // above, and only for product ids indexed by purchaseIssue.
            if (trackingService != null) {
                ArticleList subscription = subscriptionsById.get(productId);
                if (subscription != null) {
                    trackingService.trackEvent(new SubscriptionPurchasedEvent(subscription));
                    BillingPrices prices = pricesByProduct.get(productId);
                    // Without a price recorded by restorePurchase, revenue is tracked as 0.0 with
                    // an empty currency.
                    Double priceValue = 0.0;
                    String priceCurrency = "";
                    if (prices != null) {
                        priceValue = prices.getPrice();
                        priceCurrency = prices.getCurrency();
                    }
                    trackingService.trackEvent(new SubscriptionRevenueEvent(subscription, priceValue, priceCurrency));
                }
            }
        } else if (purchaseKind == PurchaseKind.INAPP) {
            // Every issue sold under the product gets DownloadState2 at once; if purchaseIssue has
            // not indexed the product, no issue changes.
            addListenerToPurchases(productId, DownloadState2.INSTANCE);
            // Single purchases carry no checker response, hence null.
            notifyPurchaseCompleted(productId, null);
            // The raw billing event also goes on the event bus for other subscribers.
            eventBus.post(billingEvent);
            // A product shared by several issues tracks a purchase and a revenue event per issue,
            // each with the full product price.
            List<PurchaseProduct> products = purchasesByProduct.get(productId);
            if (products != null) {
                for (PurchaseProduct product : products) {
                    if (product instanceof Issue) {
                        Issue issue = (Issue) product;
                        if (trackingService != null) {
                            trackingService.trackEvent(new IssuePurchasedEvent(issue));
                            BillingPrices prices = pricesByProduct.get(productId);
                            Double priceValue = 0.0;
                            String priceCurrency = "";
                            if (prices != null) {
                                priceValue = prices.getPrice();
                                priceCurrency = prices.getCurrency();
                            }
                            trackingService.trackEvent(new IssueRevenueEvent(issue, priceValue, priceCurrency));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPurchaseFailure(String productId, FailureReason failureReason) {
        // Only cancellations are tracked, once per issue under the product and once for a matching
        // subscription; one id can match both maps.
        if (failureReason == FailureReason.CANCELLED) {
            List<PurchaseProduct> products = purchasesByProduct.get(productId);
            if (products != null) {
                for (PurchaseProduct product : products) {
                    if (product instanceof Issue) {
                        Issue issue = (Issue) product;
                        if (trackingService != null) {
                            trackingService.trackEvent(new IssuePurchaseCancelledEvent(issue));
                        }
                    }
                }
            }
            ArticleList subscription = subscriptionsById.get(productId);
            if (subscription != null && trackingService != null) {
                trackingService.trackEvent(new SubscriptionPurchaseCancelledEvent(subscription));
            }
        }
        // Listeners hear about every failure reason, cancellations included.
        notifyPurchaseFailed(productId, failureReason);
    }

    /**
     * Registers all stored codes as one SubscriptionProduct whose product id and receipt are the
     * same comma-joined string, e.g. {A,B} gives A,B; disabled codes or an empty store complete at
     * once.
     */
    final Completable migrateSubscriptionCodes() {
        Completable migration;
        if (configurationManager.isSubscriptionCodesEnabled() && hasSubscriptionCodes()) {
            ArticleList subscription = new SubscriptionProduct();
            Set<String> codes = getOwnedProductIds();
            String subscriptionCode = Joiner.on(',').join(codes);
            subscription.setProductId(subscriptionCode);
            Map<String, String> data = new HashMap<>();
            data.put("receipt", subscriptionCode);
            SubscriptionRegisterRequest subscriptionRegisterRequest = new SubscriptionRegisterRequest(data, "subscriptionCode");
            // registerSubscription handles the response, granting PurchaseState to each listed
            // issue.
            migration = Completable.fromSingle(registerSubscription(subscription, subscriptionRegisterRequest));
        } else {
            migration = Completable.complete();
        }
        return migration;
    }

    protected void notifySubscriptionStatusChanged() {
        // Copies the listeners first, so additions or removals after this call don't change who is
        // notified; delivery happens later on the main looper. Called from registerSubscription
        // for SubscriptionState grants.
        Set<KioskPurchaseListener> currentListeners = new HashSet<>(listeners);
        runOnMainThread(() -> {
            for (KioskPurchaseListener listener : currentListeners) {
                if (listener != null) {
                    listener.onSubscriptionStatusChanged();
                }
            }
        });
    }

    protected void notifySubscriptionCodeStatusChanged() {
        // Same snapshot-and-post pattern; fired after code redemption, code removal and
        // PurchaseState registrations.
        Set<KioskPurchaseListener> currentListeners = new HashSet<>(listeners);
        runOnMainThread(() -> {
            for (KioskPurchaseListener listener : currentListeners) {
                if (listener != null) {
                    listener.onSubscriptionCodeStatusChanged();
                }
            }
        });
    }

    protected void notifySubscriptionCodesInvalid() {
        // Fired when redemption finds the new codes invalid, has no codes left, or fails with
        // InvalidSubscriptionException.
        Set<KioskPurchaseListener> currentListeners = new HashSet<>(listeners);
        runOnMainThread(() -> {
            for (KioskPurchaseListener listener : currentListeners) {
                if (listener != null) {
                    listener.onSubscriptionCodesInvalid();
                }
            }
        });
    }

    protected void notifySubscriptionCodeError() {
        // Fired for redemption errors other than InvalidSubscriptionException.
        Set<KioskPurchaseListener> currentListeners = new HashSet<>(listeners);
        runOnMainThread(() -> {
            for (KioskPurchaseListener listener : currentListeners) {
                if (listener != null) {
                    listener.onSubscriptionCodeError();
                }
            }
        });
    }

    protected void notifyEntitlementStatusChanged() {
        // Fired after an EntitlementProduct registration, that is, a ReadingState grant.
        Set<KioskPurchaseListener> currentListeners = new HashSet<>(listeners);
        runOnMainThread(() -> {
            for (KioskPurchaseListener listener : currentListeners) {
                if (listener != null) {
                    listener.onEntitlementStatusChanged();
                }
            }
        });
    }

    protected void notifyPurchasesUpdated() {
        // Fired when the merged checks of purchaseIssue complete.
        Set<KioskPurchaseListener> currentListeners = new HashSet<>(listeners);
        runOnMainThread(() -> {
            for (KioskPurchaseListener listener : currentListeners) {
                if (listener != null) {
                    listener.onPurchasesUpdated();
                }
            }
        });
    }

    protected void notifyPurchasesRestored() {
        // Delivers onPurchasesRestored with the same snapshot-and-post pattern.
        Set<KioskPurchaseListener> currentListeners = new HashSet<>(listeners);
        runOnMainThread(() -> {
            for (KioskPurchaseListener listener : currentListeners) {
                if (listener != null) {
                    listener.onPurchasesRestored();
                }
            }
        });
    }

    protected void notifyPurchasesCleared() {
        // Fired by clearPurchases after entitlement grants are removed.
        Set<KioskPurchaseListener> currentListeners = new HashSet<>(listeners);
        runOnMainThread(() -> {
            for (KioskPurchaseListener listener : currentListeners) {
                if (listener != null) {
                    listener.onPurchasesCleared();
                }
            }
        });
    }

    protected void runOnMainThread(Runnable runnable) {
        // post always queues, so callbacks run after the current main-thread task even when called
        // on the main thread.
        mainHandler.post(runnable);
    }

    final void saveSubscriptionCodes(Set<String> codes) {
        // Overwrites the whole stored set; an empty set is stored as an empty JSON array, which
        // getOwnedProductIds reads back as empty.
        String subscriptionString = gson.toJson(codes);
        persistentDataService.putString("kiosk_subscription_codes", subscriptionString);
    }

    protected void notifyPurchaseCompleted(String productId, SubscriptionStatusResponse response) {
        // onBillingEvent calls this with a null response for single in-app purchases.
        Set<KioskPurchaseListener> currentListeners = new HashSet<>(listeners);
        runOnMainThread(() -> {
            for (KioskPurchaseListener listener : currentListeners) {
                if (listener != null) {
                    listener.onPurchaseCompleted(productId, response);
                }
            }
        });
    }

    protected void notifyPurchaseFailed(String productId, FailureReason reason) {
        // onPurchaseFailure calls this for every failure reason.
        Set<KioskPurchaseListener> currentListeners = new HashSet<>(listeners);
        runOnMainThread(() -> {
            for (KioskPurchaseListener listener : currentListeners) {
                if (listener != null) {
                    listener.onPurchaseFailed(productId, reason);
                }
            }
        });
    }

    private PurchaseStatus statusFor(ArticleList subscription) {
        // Code products give PurchaseState, entitlement products ReadingState, and any other
        // ArticleList SubscriptionState, such as the plain ones built in observePurchases.
        return subscription instanceof SubscriptionProduct
               ? PurchaseState.INSTANCE
               : (subscription instanceof EntitlementProduct ? ReadingState.INSTANCE : SubscriptionState.INSTANCE);
    }

    private Single<Response<SubscriptionStatusResponse>> registerSubscription(ArticleList subscription, SubscriptionRegisterRequest subscriptionRegisterRequest) {
        String productId = subscription.getProductId();
        // Indexed at call time, before the request is made, so analytics and getProductById can
        // find the product while the check is pending.
        subscriptionsById.put(productId, subscription);
        return subscriptionChecker.checkStatus(productId, subscriptionRegisterRequest).doOnSuccess(response -> {
            SubscriptionStatusResponse status = response.body();
            PurchaseStatus purchaseStatus = statusFor(subscription);
            // Only an active response marks the product owned; an inactive one still grants the
            // listed issues.
            if (status.isActive()) {
                activeCodes.add(productId);
            }
            // Each granted issue gets the status and a reverse link to this product id, used by
            // getProduct.
            for (String issueId : status.getIssueIds()) {
                addListener(issueId, purchaseStatus);
                if (!codesByProduct.containsKey(issueId)) {
                    codesByProduct.put(issueId, new HashSet<>());
                }
                codesByProduct.get(issueId).add(productId);
            }
            if (trackingService != null) {
                boolean hasIssues = !status.getIssueIds().isEmpty();
                // Entitlement responses leave the analytics flags unchanged; code and subscription
                // responses set their flag to whether any issue was granted.
                if (purchaseStatus instanceof PurchaseState) {
                    trackingService.setProperty("HAS_ACTIVE_SUBSCRIPTION_CODE", hasIssues);
                } else if (!(purchaseStatus instanceof ReadingState)) {
                    trackingService.setProperty("HAS_ACTIVE_SUBSCRIPTION", hasIssues);
                }
            }
            // One notification per response, chosen by the same status.
            if (purchaseStatus instanceof SubscriptionState) {
                notifySubscriptionStatusChanged();
            } else if (purchaseStatus instanceof PurchaseState) {
                notifySubscriptionCodeStatusChanged();
            } else if (purchaseStatus instanceof ReadingState) {
                notifyEntitlementStatusChanged();
            }
        });
    }

    private void addListenerToPurchases(String code, PurchaseStatus purchaseStatus) {
        // Looks up the issue ids indexed under this product id by purchaseIssue; an unknown or
        // empty entry changes nothing.
        List<String> products = productIdsByCode.get(code);
        if (products != null && !products.isEmpty()) {
            for (String product : products) {
                addListener(product, purchaseStatus);
            }
        }
    }

    /**
     * Overload on the status map, unrelated to the KioskPurchaseListener set; duplicate statuses
     * collapse because each issue holds a set.
     */
    void addListener(String product, PurchaseStatus purchaseStatus) {
        if (!subscriptionListenersByProduct.containsKey(product)) {
            subscriptionListenersByProduct.put(product, new HashSet<>());
        }
        subscriptionListenersByProduct.get(product).add(purchaseStatus);
    }

    final void removeListener(String product, PurchaseStatus purchaseStatus) {
        // Leaves an emptied set in the map; an issue without an entry is ignored.
        if (subscriptionListenersByProduct.containsKey(product)) {
            subscriptionListenersByProduct.get(product).remove(purchaseStatus);
        }
    }

    private Completable checkEntitlement() {
        Completable entitlementCheck;
        // Runs only when entitlements are enabled and the user is logged in; otherwise it
        // completes at once and existing ReadingState grants stay.
        if (configurationManager.isEntitlementEnabled() && entitlementManager.isLoggedIn()) {
            ArticleList subscription = new EntitlementProduct();
            String entitlementReceipt = entitlementManager.getAccessToken();
            // Fixed product id, so the entitlement product is indexed under entitlement in
            // subscriptionsById and codesByProduct.
            subscription.setProductId("entitlement");
            Map<String, String> data = new HashMap<>();
            data.put("receipt", entitlementReceipt);
            SubscriptionRegisterRequest request = new SubscriptionRegisterRequest(data, "entitlement");
            entitlementCheck = Completable.fromSingle(registerSubscription(subscription, request)).doOnError(throwable -> {
                log.debug("doOnError={}", throwable.toString());
                // An invalid entitlement is announced on the event bus; the error itself still
                // reaches purchaseIssue, which logs and swallows it.
                if (throwable instanceof InvalidSubscriptionException) {
                    eventBus.post(new EntitlementInvalidatedEvent());
                }
            });
        } else {
            entitlementCheck = Completable.complete();
        }
        return entitlementCheck;
    }

    @VisibleForTesting
    void migrateLegacyCodes() {
        // migrate subscription codes
        // migrate single coupon codes
        final String LEGACY_SUBSCRIPTION_CODE = "subscription_code";
        final String LEGACY_KIOSK_COUPON_CODES = "kiosk_coupon_codes";
        // Reads both older keys: a single code string and a JSON set of coupon codes.
        String subscriptionCode = persistentDataService.getString(LEGACY_SUBSCRIPTION_CODE, null);
        String couponCodes = persistentDataService.getString(LEGACY_KIOSK_COUPON_CODES, null);
        boolean hasLegacyCoupons = !TextUtils.isEmpty(subscriptionCode);
        boolean migrateUserCodes = !TextUtils.isEmpty(couponCodes);
        if (hasLegacyCoupons || migrateUserCodes) {
            Set<String> allCodes = new HashSet<>(4);
            if (hasLegacyCoupons) {
                allCodes.add(subscriptionCode);
            }
            if (migrateUserCodes) {
                try {
                    // A coupon value that cannot be parsed is logged and skipped; the single code
                    // is still migrated.
                    Set<String> userCoupons = gson.fromJson(couponCodes, new TypeToken<Set<String>>() {}.getType());
                    allCodes.addAll(userCoupons);
                } catch (Exception e) {
                    log.warn("Error during migration of coupon codes: {}", e);
                }
            }
            // Replaces whatever is stored under the current key with the merged older codes.
            saveSubscriptionCodes(allCodes);
            // Both older keys are removed after saving, so later constructions find nothing to
            // migrate, even if coupon parsing failed.
            persistentDataService.remove(LEGACY_SUBSCRIPTION_CODE);
            persistentDataService.remove(LEGACY_KIOSK_COUPON_CODES);
        }
    }

    private Completable observePurchases() {
        // Read once, when purchaseIssue builds this Completable, and used as the receipt type for
        // every subscription purchase.
        String receiptType = billingService.getReceiptType();
        // share lets both filtered streams below use one upstream subscription to the billing
        // events.
        Observable<PurchaseEvent> shared = billingService.getPurchaseEvents().share();
        Observable<?> subscriptionPurchases = shared
            .filter(event -> event.getType() == PurchaseType.SUBSCRIPTION)
            .map(PurchaseEvent::getProductId)
            .map(productId -> Pair.create(productId, billingService.getPurchaseData(productId)))
            .filter(pair -> pair.second != null && !((Map) pair.second).isEmpty())
            .observeOn(Schedulers.io())
            .flatMap(pair -> {
                // Missing or empty purchase data was filtered out above, so only products with
                // receipt data reach registration.
                String productId = pair.first;
                Map purchaseData = (Map) pair.second;
                // Adds the product id to the billing service's purchase map itself before it is
                // sent as the request data.
                purchaseData.put("productId", productId);
                // A plain ArticleList, so statusFor grants SubscriptionState.
                ArticleList subscription = new ArticleList();
                subscription.setProductId(productId);
                return registerSubscription(subscription, new SubscriptionRegisterRequest(purchaseData, receiptType))
                    .toObservable()
                    .map(response -> Pair.create(productId, response.body()));
            });

        // Single purchases need no server check: the issues under the product are marked
        // downloadable directly.
        Observable<PurchaseEvent> singlePurchases = shared
            .filter(event -> event.getType() == PurchaseType.SINGLE_PURCHASE)
            .doOnNext(event -> {
                addListenerToPurchases(event.getProductId(), DownloadState2.INSTANCE);
                if (trackingService != null) {
                    trackingService.setProperty("HAS_PURCHASED_ISSUE", true);
                }
            });

        // Completes when both purchase streams complete; purchaseIssue logs and swallows any
        // error.
        return Completable.merge(Completable.fromObservable(subscriptionPurchases), Completable.fromObservable(singlePurchases));
    }
}
