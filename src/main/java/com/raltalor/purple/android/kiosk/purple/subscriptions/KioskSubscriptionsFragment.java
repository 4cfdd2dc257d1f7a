/*
 * Shows subscriptions as rows added by hand to a plain ViewGroup, one row per subscription id,
 * which is also the row's tag. restoreOrLoad starts an Rx chain, run only when subscribed, that
 * flattens to single subscriptions, drops hidden ones and emits them as one sorted list.
 * addSubscriptions draws the rows at once and again after the store's price query completes;
 * addSubscription adds or updates a single row. Purchase callbacks are registered only between
 * onStart and onStop. All Rx work is held in one CompositeSubscription that is released in
 * onDestroy, and row updates are skipped once releaseViews has cleared the container.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.StabbedBaseFragment;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.KioskManager;
import com.raltalor.purple.android.kiosk.KioskPurchasesManager;
import com.raltalor.purple.android.kiosk.purple.FragmentVisibilityListener;
import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.raltalor.purple.android.kiosk.purple.model.entities.PurchaseProduct;

import de.psdev.asyncotto.EventBus;

import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;
import rx.subscriptions.CompositeSubscription;

/**
 * The store subscriptions of the issue's publication (or of all publications), with their store
 * prices and whether they are active. A tap buys a subscription, or selects an active one. The
 * rows follow the purchase callbacks.
 */
public class KioskSubscriptionsFragment extends StabbedBaseFragment {

    private static final Logger logger = LoggerFactory.getLogger(KioskSubscriptionsFragment.class);

    /**
     * Absent when newInstance got null; subscriptions of all publications are then offered.
     */
    private static final String ARG_ISSUE_ID = "ARG_ISSUE_ID";

    @Inject
    KioskPurchasesManager purchasesManager;

    @Inject
    KioskManager kioskManager;

    @Inject
    EventBus eventBus;

    /**
     * The subscription last tapped. addSubscription marks a row active only when its subscription
     * is this same object, compared by reference.
     */
    @Nullable
    ArticleList selectedSubscription;

    /**
     * The sorted, visible subscriptions of the last load; the redraw after the price query walks
     * this same list.
     */
    List<ArticleList> subscriptions;

    /**
     * Null when no issue id was passed; getPublications then uses every publication.
     */
    @Nullable
    private Issue issue;

    private LayoutInflater layoutInflater;

    private ViewGroup listView;

    /**
     * Created with the fragment and registered only while the fragment is started.
     */
    private final SubscriptionStatusCallback statusCallback = new SubscriptionStatusCallback(this);

    /**
     * Holds every load and price query. After unsubscribe, anything added is unsubscribed at once,
     * so late additions cannot run.
     */
    private final CompositeSubscription loading = new CompositeSubscription();

    /**
     * Only the id goes into the arguments, and onCreate looks the issue up again, so a recreated
     * fragment finds it the same way.
     */
    public static KioskSubscriptionsFragment newInstance(@Nullable final Issue issue) {
        final KioskSubscriptionsFragment fragment = new KioskSubscriptionsFragment();
        final Bundle args = new Bundle();
        if (issue != null) {
            args.putString(ARG_ISSUE_ID, issue.getId());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so addSubscription can inflate rows long after onCreateView.
        layoutInflater = LayoutInflater.from(getActivity());
        if (getArguments().containsKey(ARG_ISSUE_ID)) {
            // The id must name an Issue, because the lookup result is cast to Issue.
            issue = (Issue) KioskIssueLookup.findIssue(kioskManager.getCurrentIssue(), getArguments().getString(ARG_ISSUE_ID));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_subscriptions, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Rows are added straight to this container, not through an adapter.
        listView = ViewFinder.findView(view, R.id.container_subscriptions_list);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void restoreOrLoad(@Nullable final Bundle savedInstanceState) {
        super.restoreOrLoad(savedInstanceState);
        // Runs whether or not there is saved state, so each call loads again. defer reads the data
        // at subscribe time; toSortedList emits a single list only after the source completes.
        loading.add(Observable.defer(SubscriptionsSupplier.create(this))
                .map(SubscriptionInfoFunc.create(this))
                .flatMap(SubscriptionListToObservable.create())
                .flatMap(SubscriptionPurchaseFunc.create())
                .filter(subscription -> !((ArticleList) subscription).isHidden())
                .toSortedList(SubscriptionPairFunc.create())
                .subscribe(SubscriptionListAction.create(this)));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Purchase callbacks reach the rows only between this call and onStop, which removes the
        // listener before calling super.
        purchasesManager.addListener(statusCallback);
    }

    @Override
    public void onStop() {
        purchasesManager.removeListener(statusCallback);
        super.onStop();
    }

    @Override
    protected void releaseViews() {
        // addSubscription returns early while this is null, so results that arrive without a view
        // are dropped.
        listView = null;
    }

    @Override
    public void onDestroy() {
        // Done in onDestroy, not with the views, so a load can outlive a view rebuild.
        loading.unsubscribe();
        super.onDestroy();
    }

    /**
     * Marks the row of the subscription as the selected one.
     */
    void selectSubscription(final ArticleList subscription) {
        // Matches rows by their id tag and never adds rows; exactly the rows with this id are
        // activated and all others cleared. TextUtils.equals counts two nulls as equal.
        selectedSubscription = subscription;
        for (int i = 0; i < listView.getChildCount(); i++) {
            final View row = listView.getChildAt(i);
            row.setActivated(TextUtils.equals((String) row.getTag(), subscription.getId()));
        }
    }

    static void onSubscriptionClick(final KioskSubscriptionsFragment fragment, final ArticleList subscription, final View view) {
        // An owned product is only selected. Otherwise it is remembered as selected before the
        // purchase flow starts, so the next redraw of that same object shows it active.
        if (fragment.purchasesManager.isProductOwned(subscription.getProductId())) {
            fragment.selectSubscription(subscription);
        } else {
            fragment.selectedSubscription = subscription;
            fragment.purchasesManager.purchaseProduct(fragment.getActivity(), subscription.getProductId());
        }
    }

    static Object observeKiosk(final KioskSubscriptionsFragment fragment) {
        // Emits the current issue list once, as it is at call time.
        return Observable.just(fragment.kioskManager.getCurrentIssue());
    }

    /**
     * The publications whose subscriptions are offered: the issue's, or all.
     */
    static Object getPublications(final KioskSubscriptionsFragment fragment, final IssueList issueList) {
        // An issue with a publication narrows the list to that publication; no issue, or an issue
        // without one, gives all publications of the list.
        return fragment.issue != null && fragment.issue.getPublication() != null
                ? Collections.singletonList(fragment.issue.getPublication())
                : issueList.getPublications();
    }

    static Object observeSubscriptions(final ChannelList publication) {
        return Observable.from(publication.getSubscriptions());
    }

    static Object observePublications(final IssueList issueList) {
        return Observable.from(issueList.getPublications());
    }

    static Integer compareSubscriptions(final ArticleList first, final ArticleList second) {
        // String.valueOf turns a null name into the text null, so a nameless entry sorts as that
        // word instead of throwing; case is ignored, e.g. alpha comes before Beta.
        return String.valueOf(first.getName()).compareToIgnoreCase(String.valueOf(second.getName()));
    }

    @Nullable
    static Object getSubscriptionPrice(final IssueBase issue) {
        // Only a PurchaseProduct has a formatted price; anything else gives null.
        return issue instanceof PurchaseProduct ? ((PurchaseProduct) issue).getFormattedPrice() : null;
    }

    /**
     * Lists the subscriptions, then their prices once the store has answered.
     */
    @SuppressWarnings("unchecked")
    static void addSubscriptions(final KioskSubscriptionsFragment fragment, final List subscriptions) {
        // Kept so the redraw after the price query covers the same subscriptions.
        fragment.subscriptions = subscriptions;
        // First pass: rows appear at once, before any price is known.
        fragment.loading.add(Observable.from(fragment.subscriptions).subscribe(new SubscriptionObserver(fragment)));
        final Fragment parent = fragment.getParentFragment();
        // A parent that tracks visibility is told to hide this fragment when there is nothing to
        // show.
        if (parent instanceof FragmentVisibilityListener) {
            ((FragmentVisibilityListener) parent).setFragmentVisible(fragment, !subscriptions.isEmpty());
        }
        // Results are observed on the main thread because rows are views. Emitted items are
        // ignored and a failure only logs, leaving the first rows as drawn; on completion every
        // row is drawn again to show the prices.
        fragment.loading.add(fragment.purchasesManager.queryProducts(fragment.subscriptions)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Actions.empty(),
                        e -> logger.warn("Could not load subscription prices: {}", e.getMessage()),
                        () -> Observable.from(fragment.subscriptions).subscribe(new SubscriptionObserver(fragment))));
    }

    static void handleSubscription(final KioskSubscriptionsFragment fragment, final ArticleList subscription) {
        addSubscription(fragment, subscription);
    }

    /**
     * Shows the subscription's row, or brings it up to date.
     */
    static void addSubscription(final KioskSubscriptionsFragment fragment, final ArticleList subscription) {
        // Skips the update when the views are gone, e.g. a result after releaseViews.
        if (fragment.listView == null) {
            return;
        }
        // Looked up by id tag, so a second call for the same id updates its row; new rows are
        // appended in the order first seen.
        View row = fragment.listView.findViewWithTag(subscription.getId());
        if (row == null) {
            row = fragment.layoutInflater.inflate(R.layout.list_item_kiosk_subscription, fragment.listView, false);
            row.setTag(subscription.getId());
            fragment.listView.addView(row);
        }
        final TextView nameView = ViewFinder.findView(row, R.id.txt_subscription_name);
        nameView.setText(subscription.getName());
        final TextView statusView = ViewFinder.findView(row, R.id.txt_subscription_status);
        statusView.setText((String) getStatusText(fragment, subscription));
        // Compared by reference: another object with the same id is not marked.
        row.setActivated(subscription == fragment.selectedSubscription);
        // A new listener each time, bound to the latest subscription object for this row.
        row.setOnClickListener(SubscriptionClickListener.create(fragment, subscription));
    }

    /**
     * The status text of a row: active, its price, or that no price is known.
     */
    static Object getStatusText(final KioskSubscriptionsFragment fragment, final ArticleList subscription) {
        // Ownership comes first: an owned subscription shows active, never a price.
        if (fragment.purchasesManager.isProductOwned(subscription.getProductId())) {
            return fragment.getString(R.string.kiosk_subscription_active);
        }
        final String price = subscription.getPurchaseProduct().getFormattedPrice();
        // A null or empty formatted price, e.g. before the store has answered, shows the no-price
        // text.
        return TextUtils.isEmpty(price) ? fragment.getString(R.string.kiosk_subscription_no_price) : price;
    }
}
