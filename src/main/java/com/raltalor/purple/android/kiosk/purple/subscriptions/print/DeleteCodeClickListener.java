/*
 * Click listener for the delete button of one subscription-code row. It holds the fragment and
 * that row's code, and on click opens a KioskDeleteSubscriptionCodeDialogFragment for the code on
 * the fragment's child fragment manager. The fragment's onDialogResult handles results from that
 * dialog type and performs the deletion.
 */
package com.raltalor.purple.android.kiosk.purple.subscriptions.print;

import android.view.View;

import com.raltalor.purple.android.kiosk.purple.KioskDeleteSubscriptionCodeDialogFragment;

final class DeleteCodeClickListener implements View.OnClickListener {

    private final KioskSubscriptionCodesFragment fragment;

    private final String code;

    private DeleteCodeClickListener(final KioskSubscriptionCodesFragment fragment, final String code) {
        this.fragment = fragment;
        this.code = code;
    }

    public static View.OnClickListener create(final KioskSubscriptionCodesFragment fragment, final String code) {
        return new DeleteCodeClickListener(fragment, code);
    }

    @Override
    public void onClick(final View v) {
        KioskDeleteSubscriptionCodeDialogFragment dialogFragment = KioskDeleteSubscriptionCodeDialogFragment.newInstance(code);
        dialogFragment.show(fragment.getChildFragmentManager(), KioskDeleteSubscriptionCodeDialogFragment.TAG);
    }
}
