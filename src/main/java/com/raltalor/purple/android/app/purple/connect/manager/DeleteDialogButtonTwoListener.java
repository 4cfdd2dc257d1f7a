package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.DialogInterface;

/**
 * Shared stateless instance that forwards the second button press and its which code to the delete
 * dialog handler.
 */
final class DeleteDialogButtonTwoListener implements DialogInterface.OnClickListener {

    private static final DeleteDialogButtonTwoListener INSTANCE = new DeleteDialogButtonTwoListener();

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    private DeleteDialogButtonTwoListener() {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PurpleManagerDeleteDialogFragment.onSecondButtonClick(dialog, which);
    }
}
