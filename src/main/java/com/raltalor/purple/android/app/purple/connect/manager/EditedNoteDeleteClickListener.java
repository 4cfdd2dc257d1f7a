/*
 * Wires the Delete button of the edited-note dialog to
 * PurpleManagerCreateAndEditNoteDialogFragment. Because the static handler receives only the
 * DialogInterface and the button code, one instance serves every dialog and holds no fragment
 * reference.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.DialogInterface;

/**
 * Shared stateless instance that forwards a press on Delete (edited note) and its which code to the note
 * dialog handler.
 */
final class EditedNoteDeleteClickListener implements DialogInterface.OnClickListener {

    private static final EditedNoteDeleteClickListener INSTANCE = new EditedNoteDeleteClickListener();

    public static DialogInterface.OnClickListener getInstance() {
        return INSTANCE;
    }

    private EditedNoteDeleteClickListener() {
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        PurpleManagerCreateAndEditNoteDialogFragment.onEditedNoteDeleteClick(dialog, which);
    }
}
