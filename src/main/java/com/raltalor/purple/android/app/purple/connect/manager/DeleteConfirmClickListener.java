/*
 * Connects the dialog's Delete button to PurpleManagerDeleteDialogFragment through a static
 * handler that gets only the DialogInterface and the button code, so the listener keeps no
 * reference to a fragment or activity.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.DialogInterface;

/**
 * Shared stateless instance that forwards a press on Delete and its which code to the delete
 * dialog handler.
 */
final class DeleteConfirmClickListener implements DialogInterface.OnClickListener {

    private static final DeleteConfirmClickListener INSTANCE = new DeleteConfirmClickListener();

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    private DeleteConfirmClickListener() {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PurpleManagerDeleteDialogFragment.onDeleteClick(dialog, which);
    }
}
