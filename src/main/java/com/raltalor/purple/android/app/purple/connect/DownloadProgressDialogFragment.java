/*
 * Runs one content package download inside a dialog. The fragment is injected in onAttach,
 * registers with the ContentManager in onCreate and from then on receives state and progress
 * events for every package, keeping only those of its own package id and version. The download
 * starts once, either in onCreate or from startDownload for a deferred dialog, and the started
 * flag makes those two paths meet. The outcome, finished or cancelled, reaches the parent fragment
 * at most once through the reported flag, and after a finish getResult holds the id and version.
 */
package com.raltalor.purple.android.app.purple.connect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.OnDialogFragmentListener;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentManagerListener;
import com.raltalor.purple.android.content.ContentPackage;
import com.raltalor.purple.android.content.DownloadState;

import de.psdev.stabbedandroid.Injector;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads one content package through the ContentManager and shows its progress. A finished
 * download reports BUTTON_POSITIVE to the parent fragment (an OnDialogFragmentListener) and
 * closes; Cancel, also after an error, cancels the download and reports BUTTON_NEGATIVE. A
 * deferred dialog waits for {@link #startDownload(ContentPackage, String)}.
 */
public class DownloadProgressDialogFragment extends DialogFragment implements ContentManagerListener, DialogInterface.OnClickListener {

    public static final String TAG = "DownloadProgressDialogFragment";

    private static final Logger LOG = LoggerFactory.getLogger(DownloadProgressDialogFragment.class);

    /**
     * Set in onAttach and null until then, which is why startDownload checks it before
     * downloading.
     */
    @Inject
    ContentManager contentManager;

    @Nullable
    private ContentPackage contentPackage;

    @Nullable
    private String contentId;

    /**
     * When true, onCreate waits for startDownload instead of downloading; startDownload clears it.
     */
    private boolean deferred;

    /**
     * Set by the first download call so the package is handed to the ContentManager only once;
     * cancel reads it to decide whether there is a download to cancel.
     */
    private boolean started;

    /**
     * Guards report so the parent hears only one result, even when onClick and onCancel both run
     * or a finish follows a cancel.
     */
    private boolean reported;

    /**
     * Null until the FINISHED event of the current package arrives.
     */
    @Nullable
    private Result result;

    /**
     * Both views exist only after onCreateDialog; events that arrive before that leave the screen
     * unchanged.
     */
    private ProgressBar progressBar;

    private TextView messageView;

    /**
     * Sets the fields directly on the new instance, so a deferred dialog may start with both
     * values null and get them later from startDownload.
     */
    public static DownloadProgressDialogFragment newInstance(@Nullable ContentPackage contentPackage, @Nullable String contentId, boolean deferred) {
        final DownloadProgressDialogFragment fragment = new DownloadProgressDialogFragment();
        fragment.contentPackage = contentPackage;
        fragment.contentId = contentId;
        fragment.deferred = deferred;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The parent fragment does the injecting when it is an Injector, otherwise the host
        // context does; the cast fails if neither is one.
        final Fragment parentFragment = getParentFragment();
        ((Injector) (parentFragment instanceof Injector ? parentFragment : context)).injectObject(this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers before starting so no state change of this download is missed; onDestroy
        // unregisters.
        contentManager.addListener(this);
        if (!deferred) {
            download();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // No root is given, so the layout's own parameters are dropped and the AlertDialog places
        // the view.
        final View view = View.inflate(getActivity(), R.layout.dialog_download_progress, null);
        progressBar = ViewFinder.findView(view, R.id.progress_download);
        messageView = ViewFinder.findView(view, R.id.txt_download_message);
        // There is only a Cancel button, because success closes the dialog from
        // onDownloadStateChanged rather than from a button.
        return new AlertDialog.Builder(getActivity())
            .setTitle(R.string.download_progress_title)
            .setView(view)
            .setNegativeButton(R.string.cancel, this)
            .create();
    }

    @Override
    public void onDestroy() {
        contentManager.removeListener(this);
        super.onDestroy();
    }

    /**
     * Starts the download now, or once the dialog is created when it is not yet.
     */
    public void startDownload(ContentPackage contentPackage, String contentId) {
        this.contentPackage = contentPackage;
        this.contentId = contentId;
        this.deferred = false;
        // Before onAttach there is no ContentManager yet, and with deferred now cleared, onCreate
        // starts the download. If onCreate has already run, the download starts here. Either way,
        // started keeps it to one call.
        if (contentManager != null) {
            download();
        }
    }

    public void showError(String message) {
        // Before the view exists, the message is dropped.
        if (messageView != null) {
            messageView.setText(message);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Nullable
    public Result getResult() {
        return result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog has only the negative button, so any click means cancel.
        cancel();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or a touch outside cancels the same way the button does; report keeps the parent
        // from hearing about it twice.
        cancel();
    }

    @Override
    public void onDownloadStateChanged(ContentPackage changed, DownloadState previousState, DownloadState newState, @Nullable Object data) {
        // Events for any other package, or for another version of this one, are ignored.
        if (!isCurrent(changed)) {
            return;
        }
        if (newState == DownloadState.FINISHED) {
            // The version comes from the event's package, which matches this dialog's version
            // because isCurrent has already checked it.
            result = new Result(contentId, changed.getVersion());
            report(DialogInterface.BUTTON_POSITIVE);
            // State loss is allowed because the event can arrive after the host has saved its
            // state; dismissing does not call onCancel, so the positive result stands.
            dismissAllowingStateLoss();
        } else if (newState == DownloadState.FAILED) {
            // The dialog stays open and shows the error. Only Cancel ends it, which then cancels
            // the download and reports BUTTON_NEGATIVE.
            LOG.warn("Download of {} failed: {}", changed, data);
            showError(getString(R.string.download_progress_error));
        }
    }

    @Override
    public void onDownloadProgress(ContentPackage changed, int progress, long currentSize, long finalSize) {
        if (isCurrent(changed) && progressBar != null) {
            // The bar starts with no value; the first progress event turns it into a determinate
            // bar.
            progressBar.setIndeterminate(false);
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void onContentVersionDeleted(String packageId, int version) {
    }

    @Override
    public void onContentDeleted(String packageId) {
    }

    private void download() {
        // Does nothing when there is no package or the download has already started.
        if (contentPackage != null && !started) {
            started = true;
            contentManager.download(contentPackage);
        }
    }

    private void cancel() {
        // A deferred dialog that never got a package only reports, since nothing was asked of the
        // ContentManager.
        if (started && contentPackage != null) {
            contentManager.cancelDownload(contentPackage.getId());
        }
        report(DialogInterface.BUTTON_NEGATIVE);
    }

    private boolean isCurrent(ContentPackage changed) {
        // Both id and version must match: events for version 4 of the same package id do not count
        // when this dialog downloads version 3.
        return contentPackage != null && contentPackage.getId().equals(changed.getId()) && contentPackage.getVersion() == changed.getVersion();
    }

    private void report(@OnDialogFragmentListener.DialogResult int which) {
        // The parent fragment must implement OnDialogFragmentListener or the cast fails; the flag
        // is set before the call, so a report made from inside that call stays silent.
        if (!reported) {
            reported = true;
            ((OnDialogFragmentListener) getParentFragment()).onDialogResult(this, which);
        }
    }

    /**
     * The downloaded content: its id and version (a null version opens what the kiosk knows).
     */
    public static class Result {

        private final String contentId;

        /**
         * Boxed so that it can be null.
         */
        private final Integer version;

        Result(String contentId, Integer version) {
            this.contentId = contentId;
            this.version = version;
        }

        public String getContentId() {
            return contentId;
        }

        /**
         * The version of the downloaded package.
         */
        public Integer getVersion() {
            return version;
        }
    }
}
