/*
 * Opens bookmarks.db through ORMLite and creates the bookmark table when the file is new.
 */
package com.raltalor.purple.android.app.purple.bookmarks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The bookmark database: one table of {@link PurpleBookmark} rows.
 */
class BookmarkDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "bookmarks.db";

    /**
     * Raising this number makes the helper call onUpgrade on existing databases, and onUpgrade
     * currently changes nothing.
     */
    private static final int DATABASE_VERSION = 1;

    BookmarkDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // Runs only when the database file is created; the checked SQLException is rethrown
            // unchecked because the override cannot declare it.
            TableUtils.createTable(connectionSource, PurpleBookmark.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // only one version so far
    }
}
