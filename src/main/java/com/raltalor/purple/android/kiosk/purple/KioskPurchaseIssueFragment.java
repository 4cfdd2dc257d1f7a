/*
 * Shows the purchase screen for one issue, chosen by an id argument and resolved against the kiosk
 * manager's current issue data. The view hooks run first and wire the info view, placeholder,
 * scroll view and a presenter. onActivityCreated then resolves the issue, adds the payment-options
 * child fragment on a fresh start and binds the info view. While started, a status listener is
 * registered on the event bus, a print subscription status change re-binds the view, and each
 * start sends a purchase tracking event.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.NestedScrollView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.android.app.ActivityCallbacks;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.KioskTrackingService;
import com.raltalor.purple.android.kiosk.database.KioskRepository;
import com.raltalor.purple.android.kiosk.purple.tracking.events.issue.IssuePurchaseEvent;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KioskPurchaseIssueFragment extends PurpleKioskBaseFragment {
    private static final Logger logger = LoggerFactory.getLogger(KioskPurchaseIssueFragment.class);

    @Inject
    PurpleKioskManager purpleKioskManager;

    @Inject
    KioskRepository kioskRepository;

    @Inject
    KioskContext kioskContext;

    protected KioskIssueInfoView issueInfoView;

    private NestedScrollView scrollView;

    private IssueInfoPresenter presenter;

    private View placeholder;

    private Issue issue;

    private boolean hidePurchaseButton;

    private final StatusListener statusListener = new StatusListener(this);

    /**
     * Stores the id and flag under the same keys that onActivityCreated reads back, so both sides
     * must change together.
     */
    public static KioskPurchaseIssueFragment newInstance(String issueId, boolean hidePurchaseButton) {
        KioskPurchaseIssueFragment fragment = new KioskPurchaseIssueFragment();
        Bundle args = new Bundle();
        args.putString("issue_id", issueId);
        args.putBoolean("hidePurchaseButton", hidePurchaseButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts this fragment into options menu callbacks.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_purchase_issue, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These views are kept only until releaseViews; the presenter receives them directly
        // rather than through the fields.
        scrollView = ViewFinder.findView(view, R.id.scroller_purchase_options);
        issueInfoView = ViewFinder.findView(view, R.id.kiosk_issue_info);
        setIssueInfoView(issueInfoView);
        placeholder = ViewFinder.findView(view, R.id.preview_issue_info_placeholder);
        presenter = new IssueInfoPresenter(getActivity(), issueInfoView, placeholder, scrollView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle bundle = getArguments();
        final String issueId = bundle.getString("issue_id");
        // Throws if the lookup returns anything other than an Issue, including null, so the screen
        // never runs without a purchasable issue.
        final IssueBase issueBase = KioskIssueLookup.findIssue(purpleKioskManager.getCurrentIssue(), issueId);
        if (issueBase instanceof Issue) {
            issue = (Issue) issueBase;
        } else {
            throw new IllegalStateException(String.format("Cannot purchase issue: %s", issueBase));
        }
        hidePurchaseButton = bundle.getBoolean("hidePurchaseButton");
        // On recreation the child fragment manager restores the payment options fragment itself;
        // the id lookup also prevents adding a second copy into the container.
        if (savedInstanceState == null) {
            final FragmentManager childFragmentManager = getChildFragmentManager();
            final Fragment paymentOptionsFragment = childFragmentManager.findFragmentById(R.id.container_payment_options);
            if (paymentOptionsFragment == null) {
                childFragmentManager.beginTransaction().add(R.id.container_payment_options, KioskPaymentOptionsFragment.newInstance(issue)).commit();
            }
        }
        // Safe here because onViewCreated runs before onActivityCreated, so issueInfoView is
        // already set.
        updateDisplayMode();
    }

    @Override
    public void onStart() {
        super.onStart();
        logger.debug("onStart");
        // Registered only while started and removed in onStop, so status events cannot re-bind the
        // view while the fragment is stopped.
        eventBus.register(statusListener);
        final KioskTrackingService trackingService = kioskContext.getTrackingService();
        if (trackingService != null) {
            // Runs on every start, so returning to this screen sends another purchase event;
            // tracking is skipped when the context has no tracking service.
            trackingService.track(new IssuePurchaseEvent(issue));
        }
    }

    @Override
    public void onStop() {
        eventBus.unregister(statusListener);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Null check plus reset makes a second release harmless if this hook runs again.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }
        super.onDestroyView();
    }

    @Override
    protected void restoreState(final Bundle savedInstanceState) {
    }

    @Override
    protected void releaseViews() {
        // After this, issueInfoView is null, so updateDisplayMode may only run between
        // onViewCreated and this release.
        scrollView = null;
        if (issueInfoView != null) {
            issueInfoView.release();
            issueInfoView = null;
        }
        placeholder = null;
    }

    @Nullable
    @Override
    public ActivityCallbacks getActivityCallbacks() {
        // A new instance is built on every call.
        return new ActivityCallbacks(true, false, false, null, true, false, true, false);
    }

    @SuppressWarnings("WeakerAccess")
    protected void onPrintAboStatusChanged(PrintAboStatusEvent event) {
        logger.debug("onPrintAboStatusChanged");
        // Re-binds the same issue so the view reflects the new subscription status.
        updateDisplayMode();
    }

    private void updateDisplayMode() {
        // With the flag true the view binds in PURCHASE_SUBSCRIPTION mode; with false it binds in
        // PURCHASE mode.
        if (hidePurchaseButton) {
            issueInfoView.bind(issue, KioskIssueInfoView.DisplayMode.PURCHASE_SUBSCRIPTION);
        } else {
            issueInfoView.bind(issue, KioskIssueInfoView.DisplayMode.PURCHASE);
        }
    }

}
