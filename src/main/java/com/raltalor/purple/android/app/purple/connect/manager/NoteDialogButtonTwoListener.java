package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.DialogInterface;

/**
 * Shared stateless instance that forwards the second button press and its which code to the note
 * dialog handler.
 */
final class NoteDialogButtonTwoListener implements DialogInterface.OnClickListener {

    private static final NoteDialogButtonTwoListener INSTANCE = new NoteDialogButtonTwoListener();

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    private NoteDialogButtonTwoListener() {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PurpleManagerCreateAndEditNoteDialogFragment.onSecondButtonClick(dialog, which);
    }
}
