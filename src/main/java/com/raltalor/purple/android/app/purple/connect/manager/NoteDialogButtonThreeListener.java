package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.DialogInterface;

/**
 * Shared stateless instance that forwards the third button press and its which code to the note
 * dialog handler.
 */
final class NoteDialogButtonThreeListener implements DialogInterface.OnClickListener {

    private static final NoteDialogButtonThreeListener INSTANCE = new NoteDialogButtonThreeListener();

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    private NoteDialogButtonThreeListener() {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PurpleManagerCreateAndEditNoteDialogFragment.onThirdButtonClick(dialog, which);
    }
}
