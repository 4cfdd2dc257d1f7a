/*
 * Wires the Save button of the new-note dialog to PurpleManagerCreateAndEditNoteDialogFragment.
 * The static handler gets only the DialogInterface and the button code, so one shared instance
 * holds no fragment.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.DialogInterface;

/**
 * Shared stateless instance that forwards a press on Save (new note) and its which code to the note
 * dialog handler.
 */
final class NewNoteSaveClickListener implements DialogInterface.OnClickListener {

    private static final NewNoteSaveClickListener INSTANCE = new NewNoteSaveClickListener();

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    private NewNoteSaveClickListener() {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PurpleManagerCreateAndEditNoteDialogFragment.onNewNoteSaveClick(dialog, which);
    }
}
