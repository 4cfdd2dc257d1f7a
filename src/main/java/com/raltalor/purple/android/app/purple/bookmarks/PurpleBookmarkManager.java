/*
 * Persists bookmarks in an ORMLite database through a single DAO obtained in the constructor, and
 * stores each bookmark's thumbnail as a scaled-down image file under the app's files/bookmarks
 * directory. Writes run in a database transaction. Inside it, changes are followed by refreshing
 * the HAS_BOOKMARKS user attribute and storing the current time under pref_bookmark_last_modified.
 * getLastModified exposes that stamp so readers such as BookmarksFragment can tell whether to
 * reload. Database errors are logged and turned into empty lists or false results rather than
 * thrown, except when the DAO cannot be created.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.QueryBuilder;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.purple.tracking.app.BookmarkAddedEvent;
import com.raltalor.purple.android.app.purple.tracking.app.BookmarkDeletedEvent;
import com.raltalor.purple.android.app.tracking.base.TrackingManager;
import com.raltalor.purple.android.commons.persistence.PersistentDataService;
import com.raltalor.purple.android.commons.util.BitmapUtils;
import com.raltalor.purple.android.kiosk.purple.model.ComposerConnectKeys;

import java.io.File;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.RandomStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;

public class PurpleBookmarkManager implements BookmarkManager {

    private static final Logger LOG = LoggerFactory.getLogger(PurpleBookmarkManager.class);

    private final Context context;

    final TrackingManager trackingManager;

    private final PersistentDataService persistentDataService;

    private final BookmarkDatabaseHelper databaseHelper;

    /**
     * Created once in the constructor; if creation fails, the constructor throws (see createDao).
     */
    final Dao<PurpleBookmark, Long> bookmarkDao;

    public PurpleBookmarkManager(Context context, TrackingManager trackingManager, PersistentDataService persistentDataService) {
        this.context = context;
        this.trackingManager = trackingManager;
        this.persistentDataService = persistentDataService;
        this.databaseHelper = new BookmarkDatabaseHelper(context);
        this.bookmarkDao = createDao(PurpleBookmark.class);
    }

    @Override
    public Observable<? extends Bookmark> getBookmarks() {
        // defer runs queryForAll at subscription time, on the subscriber's scheduler. An
        // SQLException becomes an error emission instead of being thrown.
        return Observable.defer(() -> {
            try {
                return Observable.from(bookmarkDao.queryForAll());
            } catch (SQLException e) {
                return Observable.<PurpleBookmark>error(e);
            }
        });
    }

    final File getThumbnailDirectory() {
        File filesDirectory = context.getFilesDir();
        // Thumbnails live in a bookmarks subdirectory of the app's private files directory.
        File thumbnailDirectory = new File(filesDirectory, "bookmarks");
        if (!thumbnailDirectory.mkdirs()) {
            LOG.warn("Could not create bookmark thumbnails directory");
        }
        return thumbnailDirectory;
    }

    @Override
    public List<? extends Bookmark> findByContentId(String contentId) {
        List<PurpleBookmark> list;
        try {
            // Chains three tests on content_id in the order written: it contains no slash, it
            // equals the normalized id, or it equals the id as passed in.
            QueryBuilder<PurpleBookmark, Long> queryBuilder = bookmarkDao.queryBuilder();
            // @formatter:off
            queryBuilder.where()
                .not()
                .like("content_id", "%/%")
                .and()
                .eq("content_id", ComposerConnectKeys.normalizeContentId(contentId))
                .or()
                .eq("content_id", contentId);
            // @formatter:on
            list = queryBuilder.query();
        } catch (SQLException e) {
            LOG.warn("Error: {}", e.getMessage(), e);
            // An SQLException yields an empty list, the same result as no match.
            list = Collections.emptyList();
        }

        return list;
    }

    @Override
    public List<? extends Bookmark> findByContentIdAndPage(String contentId, int page) {
        List<PurpleBookmark> list;
        try {
            // Uses the same content id tests as findByContentId, with the page test chained last.
            QueryBuilder<PurpleBookmark, Long> queryBuilder = bookmarkDao.queryBuilder();
            // @formatter:off
            queryBuilder
                .where()
                .not()
                .like("content_id", "%/%")
                .and()
                .eq("content_id", ComposerConnectKeys.normalizeContentId(contentId))
                .or()
                .eq("content_id", contentId)
                .and()
                .eq("page", page);
            // @formatter:on
            list = queryBuilder.query();
        } catch (SQLException e) {
            LOG.warn("Error: {}", e.getMessage(), e);
            list = Collections.emptyList();
        }

        return list;
    }

    @Override
    public void saveBookmark(Bookmark bookmark) {
        try {
            // The cast means only PurpleBookmark instances can be saved. Any other Bookmark type
            // fails with ClassCastException, which the SQLException handler does not catch.
            final PurpleBookmark purpleBookmark = (PurpleBookmark) bookmark;
            TransactionManager.callInTransaction(bookmarkDao.getConnectionSource(), () -> {
                // The file gets a random five-character alphanumeric name under the thumbnail
                // directory. It is only written when the bookmark has a thumbnail.
                File thumbnailFile = new File(getThumbnailDirectory(), RandomStringUtils.randomAlphanumeric(5).concat(".png"));
                if (bookmark.getThumbnail() != null) {
                    // Store the thumbnail at a third of its original size
                    Matrix matrix = new Matrix();
                    Bitmap thumbnail = bookmark.getThumbnail();
                    int width = thumbnail.getWidth();
                    int height = thumbnail.getHeight();
                    // The division is done on ints before widening to float. A 900x600 thumbnail
                    // gives 300.0x200.0, so the matrix scales by one third, and CENTER keeps the
                    // aspect ratio within that target.
                    float scaledWidth = width / 3;
                    float scaledHeight = height / 3;
                    matrix.setRectToRect(new RectF(0.0F, 0.0F, width, height), new RectF(0.0F, 0.0F, scaledWidth, scaledHeight),
                        Matrix.ScaleToFit.CENTER);
                    Bitmap scaledThumbnail = Bitmap.createBitmap(thumbnail, 0, 0, width, height, matrix, true);
                    FileUtils.writeByteArrayToFile(thumbnailFile, BitmapUtils.toByteArray(scaledThumbnail));
                    // The path is set before createOrUpdate so the stored row points to the
                    // written file.
                    purpleBookmark.setThumbnailPath(thumbnailFile.getAbsolutePath());
                    // The scaled copy is released once its bytes are written; the original
                    // thumbnail is left alone.
                    scaledThumbnail.recycle();
                }
                // createOrUpdate inserts a new row or updates an existing one, and the added event
                // is tracked in both cases.
                bookmarkDao.createOrUpdate(purpleBookmark);
                trackingManager.track(new BookmarkAddedEvent(bookmark));
                // Runs inside the transaction, so the count includes the row just written.
                updateHasBookmarksAttribute();
                updateLastModified();
                return null;
            });
        } catch (SQLException e) {
            LOG.warn("Error: {}", e.getMessage(), e);
        }
    }

    @Override
    public void updateBookmark(Bookmark bookmark) {
        try {
            TransactionManager.callInTransaction(bookmarkDao.getConnectionSource(), () -> {
                // Same persistence path as saveBookmark, without thumbnail handling or tracking.
                bookmarkDao.createOrUpdate((PurpleBookmark) bookmark);
                updateHasBookmarksAttribute();
                updateLastModified();
                return null;
            });
        } catch (SQLException e) {
            LOG.error("Error: {}", e.getMessage(), e);
        }
    }

    @Override
    public boolean removeBookmark(Bookmark bookmark) {
        boolean removed = false;

        try {
            removed = TransactionManager.callInTransaction(bookmarkDao.getConnectionSource(), () -> {
                // Only a delete that removed exactly one row counts as success. In that case the
                // thumbnail file, if any, is deleted quietly, and the deletion is tracked and
                // stamped. Otherwise, or on SQLException, the method returns false and leaves the
                // stamp as it was.
                if (bookmarkDao.delete((PurpleBookmark) bookmark) == 1) {
                    String thumbnailPath = bookmark.getThumbnailPath();
                    if (!TextUtils.isEmpty(thumbnailPath)) {
                        FileUtils.deleteQuietly(new File(thumbnailPath));
                    }
                    trackingManager.track(new BookmarkDeletedEvent(bookmark));
                    updateHasBookmarksAttribute();
                    updateLastModified();
                    return true;
                }
                return false;
            });
        } catch (SQLException e) {
            LOG.error("Error: {}", e.getMessage(), e);
        }
        return removed;
    }

    final void updateHasBookmarksAttribute() {
        try {
            // Counts all rows; true when at least one bookmark remains.
            boolean hasBookmarks = bookmarkDao.countOf() > 0;
            trackingManager.setUserAttribute("HAS_BOOKMARKS", hasBookmarks);
        } catch (SQLException e) {
            LOG.debug("Error updating user attribute: {}", e);
        }
    }

    @Override
    public boolean deleteByContentId(String contentId) {
        boolean deleted = false;

        try {
            deleted = TransactionManager.callInTransaction(bookmarkDao.getConnectionSource(), () -> {
                // Matches content_id exactly as passed, without the normalized form that the
                // finders also try.
                List<PurpleBookmark> bookmarks = bookmarkDao.queryBuilder().where().eq("content_id", contentId).query();
                int deletedCount = 0;
                for (Bookmark bookmark : bookmarks) {
                    if (bookmarkDao.delete((PurpleBookmark) bookmark) == 1) {
                        if (!TextUtils.isEmpty(bookmark.getThumbnailPath())) {
                            FileUtils.deleteQuietly(new File(bookmark.getThumbnailPath()));
                        }
                        trackingManager.track(new BookmarkDeletedEvent(bookmark));
                        deletedCount++;
                    }
                }
                // True when every matched row was deleted, including when nothing matched (0 ==
                // 0). For example, 3 matched and 2 deleted gives false. The attribute and stamp
                // are refreshed in every case.
                boolean allDeleted = deletedCount == bookmarks.size();
                updateHasBookmarksAttribute();
                updateLastModified();
                return allDeleted;
            });
        } catch (SQLException e) {
            LOG.error("Error: {}", e, e);
        }
        return deleted;
    }

    @Override
    public boolean deleteByContentIdAndPage(String contentId, int page) {
        boolean deleted = false;

        try {
            deleted = TransactionManager.callInTransaction(bookmarkDao.getConnectionSource(), () -> {
                // Same steps as deleteByContentId, limited to one page.
                List<PurpleBookmark> bookmarks = bookmarkDao.queryBuilder().where().eq("content_id", contentId).and()
                    .eq("page", page).query();
                int deletedCount = 0;
                for (Bookmark bookmark : bookmarks) {
                    if (bookmarkDao.delete((PurpleBookmark) bookmark) == 1) {
                        if (!TextUtils.isEmpty(bookmark.getThumbnailPath())) {
                            FileUtils.deleteQuietly(new File(bookmark.getThumbnailPath()));
                        }
                        trackingManager.track(new BookmarkDeletedEvent(bookmark));
                        deletedCount++;
                    }
                }
                boolean allDeleted = deletedCount == bookmarks.size();
                updateHasBookmarksAttribute();
                updateLastModified();
                return allDeleted;
            });

        } catch (SQLException e) {
            LOG.error("Error: {}", e, e);
        }
        return deleted;
    }

    @Override
    public Bookmark createBookmark() {
        return new PurpleBookmark();
    }

    @Override
    public Observable<Long> getLastModified() {
        // Observable.just reads the preference when this method is called, not on subscription. If
        // the key was never written, it reports the current time.
        return Observable.just(persistentDataService.getLong("pref_bookmark_last_modified",
                                                             System.currentTimeMillis()));
    }

    final void updateLastModified() {
        // The stamp is wall-clock milliseconds. BookmarksFragment reloads when this value is
        // greater than the one it loaded with.
        persistentDataService.putLong("pref_bookmark_last_modified", System.currentTimeMillis());
    }

    private <T> Dao<T, Long> createDao(Class<T> bookmarkClass) {
        try {
            return databaseHelper.getDao(bookmarkClass);
        } catch (SQLException e) {
            // Wrapping the SQLException in a RuntimeException makes a DAO failure abort
            // construction of the manager.
            throw new RuntimeException(e);
        }
    }
}
