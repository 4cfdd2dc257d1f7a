/*
 * A base dialog fragment that injects itself from its host on attach, copies the host's fullscreen
 * flag to the dialog window on start, and turns cancel and dismiss into one result for the host.
 * The cancelled and viewDestroyed flags exist because Android also dismisses a dialog after
 * cancelling it. With them, a cancel reports only RESULT_CANCELED, and a dismissal caused by
 * destroying the view reports nothing.
 */
package com.raltalor.purple.android.commons;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Window;
import android.view.WindowManager;

import de.psdev.stabbedandroid.Injector;

/**
 * Base dialog fragment. Its @Inject fields are injected from the host (parent fragment, else
 * activity) when that is an Injector. When the dialog closes it reports to the host's
 * {@link OnDialogFragmentListener}: Activity.RESULT_CANCELED when it was cancelled, else
 * Activity.RESULT_OK (= DialogInterface.BUTTON_POSITIVE).
 */
public abstract class PurpleBaseDialogFragment extends DialogFragment {

    /**
     * Whether the dialog keeps the host's fullscreen mode (hides the status bar like the host).
     */
    protected boolean fullscreen = true;

    /**
     * Never reset, so a cancel suppresses the RESULT_OK of every later dismiss of this instance.
     */
    private boolean cancelled;

    private boolean viewDestroyed;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Fragment parentFragment = getParentFragment();
        // The parent fragment wins over the activity, so a nested dialog gets the parent's graph;
        // when neither is an Injector, no injection happens.
        if (parentFragment instanceof Injector) {
            ((Injector) parentFragment).injectObject(this);
        } else if (context instanceof Injector) {
            ((Injector) context).injectObject(this);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (fullscreen && dialog != null && dialog.getWindow() != null) {
            Window hostWindow = getActivity().getWindow();
            // The flag is copied only when the host window has it; otherwise the dialog keeps its
            // own window flags.
            if ((hostWindow.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0) {
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed with the view here (e.g. on rotation): that is no result.
        viewDestroyed = true;
        super.onDestroyView();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Set before notifying because onDismiss follows a cancel and must not also report
        // RESULT_OK.
        cancelled = true;
        notifyResult(Activity.RESULT_CANCELED);
        super.onCancel(dialog);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Example: a back press gives onCancel with RESULT_CANCELED, then onDismiss, which is
        // skipped; dismiss() from a button gives only RESULT_OK; a rotation gives onDestroyView,
        // then onDismiss, and nothing is reported.
        if (!cancelled && !viewDestroyed) {
            notifyResult(Activity.RESULT_OK);
        }
        super.onDismiss(dialog);
    }

    /**
     * Uses the same host order as injection, parent fragment first and then the activity; if
     * neither is a listener, the result is dropped.
     */
    private void notifyResult(int result) {
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof OnDialogFragmentListener) {
            ((OnDialogFragmentListener) parentFragment).onDialogResult(this, result);
        } else if (getActivity() instanceof OnDialogFragmentListener) {
            ((OnDialogFragmentListener) getActivity()).onDialogResult(this, result);
        }
    }
}
