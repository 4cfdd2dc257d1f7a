/*
 * Wires the Cancel button of the new-note dialog to PurpleManagerCreateAndEditNoteDialogFragment.
 * The static handler gets only the DialogInterface and the button code, so one instance serves
 * every dialog without holding a fragment.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.DialogInterface;

/**
 * Shared stateless instance that forwards a press on Cancel (new note) and its which code to the note
 * dialog handler.
 */
final class NewNoteCancelClickListener implements DialogInterface.OnClickListener {

    private static final NewNoteCancelClickListener INSTANCE = new NewNoteCancelClickListener();

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    private NewNoteCancelClickListener() {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PurpleManagerCreateAndEditNoteDialogFragment.onNewNoteCancelClick(dialog, which);
    }
}
