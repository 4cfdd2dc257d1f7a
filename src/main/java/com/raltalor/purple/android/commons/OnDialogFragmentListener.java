/*
 * Implemented by a host activity or parent fragment to learn how a dialog fragment closed; the int
 * result is tagged with the DialogResult annotation.
 */
package com.raltalor.purple.android.commons;

import android.support.v4.app.DialogFragment;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Receives the result of a dialog fragment: a button id (DialogInterface.BUTTON_*) or an
 * Activity.RESULT_* code.
 */
public interface OnDialogFragmentListener {

    /**
     * Source retention: the annotation only documents the int parameter and does no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface DialogResult {
    }

    void onDialogResult(DialogFragment dialog, @DialogResult int result);
}
