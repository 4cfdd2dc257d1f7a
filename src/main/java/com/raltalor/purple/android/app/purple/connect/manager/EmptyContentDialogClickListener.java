/*
 * Adapts a dialog button press into a call on PurpleManagerEmptyContentDialogFragment: create
 * wraps the fragment, and onClick forwards that fragment, the dialog and the pressed button index
 * to the fragment's static onButtonClick.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.DialogInterface;

final class EmptyContentDialogClickListener implements DialogInterface.OnClickListener {

    public static DialogInterface.OnClickListener create(final PurpleManagerEmptyContentDialogFragment fragment) {
        return new EmptyContentDialogClickListener(fragment);
    }

    private final PurpleManagerEmptyContentDialogFragment fragment;

    private EmptyContentDialogClickListener(final PurpleManagerEmptyContentDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PurpleManagerEmptyContentDialogFragment.onButtonClick(fragment, dialog, which);
    }
}
