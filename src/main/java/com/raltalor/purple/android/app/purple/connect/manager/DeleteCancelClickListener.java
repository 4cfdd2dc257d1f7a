/*
 * Wires a dialog's Cancel button to PurpleManagerDeleteDialogFragment without an inner class. The
 * static handler receives only the DialogInterface and the button code, so this listener holds no
 * fragment or activity reference.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.DialogInterface;

/**
 * Shared stateless instance that forwards a press on Cancel and its which code to the delete
 * dialog handler.
 */
final class DeleteCancelClickListener implements DialogInterface.OnClickListener {

    private static final DeleteCancelClickListener INSTANCE = new DeleteCancelClickListener();

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    private DeleteCancelClickListener() {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PurpleManagerDeleteDialogFragment.onCancelClick(dialog, which);
    }
}
