/*
 * Maps the code-check callbacks onto the fragment's views. A changed status refreshes the code
 * rows, hides the loading overlay and clears the input. A refused code and a failed check both
 * hide the overlay, shake the input and show a short toast with their own message.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions.print;

import android.view.View;
import android.widget.Toast;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.kiosk.KioskPurchaseListenerAdapter;

/**
 * Follows the checks of the subscription codes: a changed status rebuilds the list and clears the
 * input; a refused code or a failed check shakes the input and says so.
 */
class SubscriptionCodesObserver extends KioskPurchaseListenerAdapter {

    /**
     * Reaches the fragment's package-visible overlay, input and refresh method directly.
     */
    final KioskSubscriptionCodesFragment fragment;

    SubscriptionCodesObserver(final KioskSubscriptionCodesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSubscriptionCodeStatusChanged() {
        fragment.refreshCodeViews();
        fragment.loadingOverlay.setVisibility(View.GONE);
        // Cleared only on success; after a failure the typed code stays for correction.
        fragment.codeInput.setText(null);
    }

    @Override
    public void onSubscriptionCodesInvalid() {
        showFailure(R.string.subscription_code_invalid);
    }

    @Override
    public void onSubscriptionCodeError() {
        showFailure(R.string.subscription_code_error);
    }

    /**
     * The message is a string resource id, passed straight to Toast.
     */
    private void showFailure(final int message) {
        fragment.loadingOverlay.setVisibility(View.GONE);
        fragment.shakeEditText();
        Toast.makeText(fragment.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
