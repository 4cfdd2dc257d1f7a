/*
 * The constructor installs the purchase click listener and release removes it again. The lambda
 * captures the activity and the view, so calling release drops that reference from the view.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.app.Activity;
import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.raltalor.purple.android.kiosk.KioskActivity;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

/**
 * Drives a KioskIssueInfoView inside the purchase screen: its purchase button buys the shown
 * issue through the kiosk's purchases manager.
 */
public class IssueInfoPresenter {

    private final KioskIssueInfoView infoView;

    public IssueInfoPresenter(final Activity activity, final KioskIssueInfoView infoView, final View placeholder, final NestedScrollView scrollView) {
        this.infoView = infoView;
        infoView.setOnPurchaseClickListener(v -> {
            final Issue issue = infoView.getIssue();
            // Nothing happens when the view shows no issue or the activity is not a KioskActivity.
            // Otherwise the issue's product id is bought through the kiosk context's purchases
            // manager, with the activity passed along.
            if (issue != null && activity instanceof KioskActivity) {
                ((KioskActivity) activity).getKioskContext().getPurchasesManager().purchaseProduct(activity, issue.getProductId());
            }
        });
    }

    public void release() {
        infoView.setOnPurchaseClickListener(null);
    }
}
