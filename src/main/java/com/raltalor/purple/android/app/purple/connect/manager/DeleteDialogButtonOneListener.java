package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.DialogInterface;

/**
 * Shared stateless instance that forwards the first button press and its which code to the delete
 * dialog handler.
 */
final class DeleteDialogButtonOneListener implements DialogInterface.OnClickListener {

    private static final DeleteDialogButtonOneListener INSTANCE = new DeleteDialogButtonOneListener();

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    private DeleteDialogButtonOneListener() {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PurpleManagerDeleteDialogFragment.onFirstButtonClick(dialog, which);
    }
}
