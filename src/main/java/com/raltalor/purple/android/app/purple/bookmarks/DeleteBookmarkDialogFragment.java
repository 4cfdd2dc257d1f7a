/*
 * Confirms deletion of one bookmark, carried in the fragment arguments as a Parcelable, and
 * removes it through BookmarkManager. Once Delete is tapped the dialog locks itself: it can no
 * longer be cancelled and both buttons are disabled, so the removal starts once and the user
 * cannot interrupt it. It dismisses itself when the removal completes or fails, and onDestroyView
 * unsubscribes from any removal still running.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Completable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DeleteBookmarkDialogFragment extends PurpleBaseDialogFragment {

    static final Logger LOG = LoggerFactory.getLogger(DeleteBookmarkDialogFragment.class);
    /**
     * Tag used by BookmarksFragment when showing this dialog.
     */
    public static final String TAG = DeleteBookmarkDialogFragment.class.getSimpleName();
    private static final String ARG_BOOKMARK = "ARG_BOOKMARK";

    @Inject
    BookmarkManager bookmarkManager;

    Bookmark bookmark;

    private Subscription subscription;

    public static DeleteBookmarkDialogFragment newInstance(Bookmark bookmark) {
        DeleteBookmarkDialogFragment fragment = new DeleteBookmarkDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable(ARG_BOOKMARK, bookmark);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading it from the arguments makes the bookmark available again when the fragment is
        // recreated.
        bookmark = getArguments().getParcelable(ARG_BOOKMARK);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setTitle(R.string.bookmarks_delete_title)
            .setMessage(R.string.bookmarks_delete_message)
            .setPositiveButton(R.string.delete, null)
            .setNegativeButton(R.string.cancel, null)
            .create();

        // The positive button is wired up after showing so that the dialog stays open while deleting
        dialog.setOnShowListener(dialogInterface -> dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setOnClickListener(button -> {
                // Locks the dialog before starting work, so neither a second tap nor a back press
                // can start another removal.
                dialog.setCancelable(false);
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
                button.setEnabled(false);
                // Removal runs off the main thread; dismissal happens on the main thread.
                // Dismissal may come after the state is saved; a fragment whose view is gone is
                // not dismissed (see onDestroyView).
                subscription = Completable.fromAction(() -> bookmarkManager.removeBookmark(bookmark))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::dismissAllowingStateLoss, e -> {
                        LOG.warn("Could not delete bookmark: {}", e.getMessage());
                        // A failed removal still closes the dialog; the error is only logged.
                        dismissAllowingStateLoss();
                    });
            }));

        return dialog;
    }

    @Override
    public void onDestroyView() {
        // Null when Delete was never tapped.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroyView();
    }
}
