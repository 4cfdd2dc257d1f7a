/*
 * Wires the Save button of the edited-note dialog to PurpleManagerCreateAndEditNoteDialogFragment.
 * The static handler gets only the DialogInterface and the button code, so one instance serves
 * every dialog without holding a fragment.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.DialogInterface;

/**
 * Shared stateless instance that forwards a press on Save (edited note) and its which code to the note
 * dialog handler.
 */
final class EditedNoteSaveClickListener implements DialogInterface.OnClickListener {

    private static final EditedNoteSaveClickListener INSTANCE = new EditedNoteSaveClickListener();

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    private EditedNoteSaveClickListener() {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PurpleManagerCreateAndEditNoteDialogFragment.onEditedNoteSaveClick(dialog, which);
    }
}
