/*
 * Turns each emitted bookmark list into the bookmark menu item's icon and visibility.
 */
package com.raltalor.purple.android.presenter.storytelling;

import java.util.List;

import rx.functions.Action1;

/**
 * Sets the bookmark icon of the bound view from each emitted list of bookmarks.
 */
final class BookmarkMenuItemAction implements Action1 {
    private final IssuePagerView owner;

    private BookmarkMenuItemAction(IssuePagerView owner) {
        this.owner = owner;
    }

    @Override
    public void call(Object list) {
        // An empty list means no bookmark matched, so the item offers adding; any entry makes it
        // offer deleting. Either way the item is then shown.
        if (((List) list).isEmpty()) {
            owner.setBookmarkMenuItemAdd();
        } else {
            owner.setBookmarkMenuItemDelete();
        }
        owner.setBookmarkMenuItemVisible(true);
    }

    public static Action1 of(IssuePagerView owner) {
        return new BookmarkMenuItemAction(owner);
    }
}
