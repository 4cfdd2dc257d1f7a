/*
 * Shows one editable note in an alert dialog and picks its buttons by whether the "note" argument
 * holds text. onCreateDialog inflates the edit view, fills it for an existing note and wires the
 * buttons to shared listener instances. The static click methods only dismiss or cancel the
 * dialog, and Delete first empties the field it finds in the dialog.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;

/**
 * Writes a new note (Save, Cancel) or edits one (Save, Delete). Its host (an
 * OnDialogFragmentListener) gets RESULT_OK, with the note emptied after Delete, or
 * RESULT_CANCELED.
 */
public class PurpleManagerCreateAndEditNoteDialogFragment extends PurpleBaseDialogFragment {

    public static final String TAG = "PurpleManagerCreateAndEditNoteDialogFragment";

    /**
     * Set in onCreateDialog; the inflated root is cast directly, so the layout's root element must
     * be the EditText.
     */
    private EditText noteView;

    /**
     * New note, Save: the dismiss that follows reports RESULT_OK.
     */
    static void onNewNoteSaveClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * New note, Cancel.
     */
    static void onNewNoteCancelClick(DialogInterface dialog, int which) {
        // Cancel rather than dismiss is what sets RESULT_CANCELED apart from RESULT_OK here.
        dialog.cancel();
    }

    /**
     * Edited note, Save.
     */
    static void onEditedNoteSaveClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Edited note, Delete: saves it empty.
     */
    static void onEditedNoteDeleteClick(DialogInterface dialog, int which) {
        ((EditText) ((Dialog) dialog).findViewById(R.id.edit_manager_note)).setText("");
        // The text is cleared before this dismiss, so the result comes as a Save whose note is
        // empty.
        dialog.dismiss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is built; a missing "note" key yields null, and
        // any string, even an empty one, means editing.
        final String note = getArguments().getString("note");
        noteView = (EditText) View.inflate(getActivity(), R.layout.dialog_manager_note, null);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.manager_note_title).setView(noteView);
        // Example: note "Check page 4" gives a prefilled field with Save and Delete, and no note
        // gives an empty field with Save and Cancel.
        if (note == null) {
            builder.setPositiveButton(R.string.manager_note_save, NewNoteSaveClickListener.getInstance())
                .setNegativeButton(R.string.cancel, NewNoteCancelClickListener.getInstance());
        } else {
            noteView.setText(note);
            builder.setPositiveButton(R.string.manager_note_save, EditedNoteSaveClickListener.getInstance())
                .setNegativeButton(R.string.delete, EditedNoteDeleteClickListener.getInstance());
        }
        return builder.create();
    }
}
