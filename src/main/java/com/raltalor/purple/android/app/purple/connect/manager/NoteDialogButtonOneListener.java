package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.DialogInterface;

/**
 * Shared stateless instance that forwards the first button press and its which code to the note
 * dialog handler.
 */
final class NoteDialogButtonOneListener implements DialogInterface.OnClickListener {

    private static final NoteDialogButtonOneListener INSTANCE = new NoteDialogButtonOneListener();

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    private NoteDialogButtonOneListener() {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PurpleManagerCreateAndEditNoteDialogFragment.onFirstButtonClick(dialog, which);
    }
}
