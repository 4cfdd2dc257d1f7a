/*
 * Compound view that inflates its own layout and shows one issue. bind sets the cover's transition
 * name, the title, the subtitle and the purchase button, and keeps the issue so the package's
 * screens can read it back through getIssue. The purchase listener is set separately. release
 * clears both the listener and the issue, so getIssue returns null until the next bind.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;

import javax.annotation.Nullable;

/**
 * Cover, title and description of one issue, with a purchase button. The cover carries the
 * issue's transition name, so the grid's thumbnail can move into it.
 */
public class KioskIssueInfoView extends LinearLayout {

    /**
     * PURCHASE offers buying the single issue; PURCHASE_SUBSCRIPTION leaves that to the
     * subscription options below the view.
     */
    public enum DisplayMode {
        PURCHASE,
        PURCHASE_SUBSCRIPTION
    }

    private final View thumbContainer;

    private final TextView titleView;

    private final TextView descriptionView;

    private final Button purchaseButton;

    @Nullable
    private Issue issue;

    /**
     * The inflated layout must contain the four ids below; each view is found once and kept in a
     * final field.
     */
    public KioskIssueInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_kiosk_issue_info, this, true);
        thumbContainer = ViewFinder.findView(this, R.id.container_issue_thumb);
        titleView = ViewFinder.findView(this, R.id.txt_issue_title);
        descriptionView = ViewFinder.findView(this, R.id.txt_issue_description);
        purchaseButton = ViewFinder.findView(this, R.id.btn_issue_purchase);
    }

    public void bind(Issue issue, DisplayMode displayMode) {
        this.issue = issue;
        // Same transition_name_issue_thumb_with_id string as the grid cell, so the grid's
        // thumbnail and this cover carry the same name for a given issue.
        ViewCompat.setTransitionName(thumbContainer, getContext().getString(R.string.transition_name_issue_thumb_with_id, issue.getId()));
        // Falls back to the name when the title is null or empty, as the grid cell does.
        titleView.setText(TextUtils.isEmpty(issue.getTitle()) ? issue.getName() : issue.getTitle());
        descriptionView.setText(issue.getSubtitle());
        final String price = issue.getFormattedPrice();
        // With no formatted price the button shows the generic purchase label; with a price, the
        // price is put into the label.
        purchaseButton.setText(TextUtils.isEmpty(price) ? getContext().getString(R.string.dialog_cannot_open_paid_issue_purchase)
                : getContext().getString(R.string.kiosk_issue_purchase_with_price, price));
        // The button shows only in PURCHASE mode and only for a purchasable issue; otherwise it is
        // GONE and takes no room.
        purchaseButton.setVisibility(displayMode == DisplayMode.PURCHASE && issue.isPurchasable() ? VISIBLE : GONE);
    }

    @Nullable
    Issue getIssue() {
        return issue;
    }

    void setOnPurchaseClickListener(@Nullable OnClickListener listener) {
        purchaseButton.setOnClickListener(listener);
    }

    public void release() {
        // Clears the button's listener so that it no longer refers to whatever the host passed in.
        setOnPurchaseClickListener(null);
        issue = null;
    }
}
