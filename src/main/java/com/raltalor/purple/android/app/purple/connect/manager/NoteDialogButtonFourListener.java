package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.DialogInterface;

/**
 * Shared stateless instance that forwards the fourth button press and its which code to the note
 * dialog handler.
 */
final class NoteDialogButtonFourListener implements DialogInterface.OnClickListener {

    private static final NoteDialogButtonFourListener INSTANCE = new NoteDialogButtonFourListener();

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    private NoteDialogButtonFourListener() {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PurpleManagerCreateAndEditNoteDialogFragment.onFourthButtonClick(dialog, which);
    }
}
