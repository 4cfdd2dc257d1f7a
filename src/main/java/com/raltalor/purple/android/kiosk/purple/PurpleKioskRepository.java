/*
 * Stores the kiosk feed XML in a one-row SQLite table and reads it back as RxJava streams.
 * observeIssues reads the row, parses the XML into a feed DTO and maps it to an issue list.
 * observeChannels and observeArticles flatten that list into its publications, and those into
 * their subscriptions. Every read goes through query, which touches the readable database only
 * when the stream is subscribed.
 */
package com.raltalor.purple.android.kiosk.purple;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.raltalor.purple.android.kiosk.database.KioskRepository;
import com.raltalor.purple.android.kiosk.purple.model.KioskMapper;
import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.raltalor.purple.android.kiosk.purple.model.network.KioskDto;

import org.simpleframework.xml.Serializer;

import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

/**
 * The last kiosk feed received (its XML), kept in a database so the kiosk shows at start before
 * it is synced. Empty until the first sync.
 */
public class PurpleKioskRepository extends SQLiteOpenHelper implements KioskRepository {

    private static final String TABLE_KIOSK = "kiosk";

    private final Serializer serializer;

    public PurpleKioskRepository(Context context, Serializer serializer) {
        // Database file kiosk.db at schema version 1; SQLiteOpenHelper calls onUpgrade only when
        // this number is raised.
        super(context, "kiosk.db", null, 1);
        this.serializer = serializer;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE kiosk (id INTEGER PRIMARY KEY, xml TEXT NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // only one version so far
    }

    @Override
    public void saveKiosk(String xml) {
        ContentValues values = new ContentValues();
        // Always id 1, so replace overwrites the single row on each save instead of adding a row
        // per sync.
        values.put("id", 1);
        values.put("xml", xml);
        getWritableDatabase().replace(TABLE_KIOSK, null, values);
    }

    @Override
    public Observable<IssueList> observeIssues() {
        return query(db -> {
            try (Cursor cursor = db.query(TABLE_KIOSK, new String[] {"xml"}, null, null, null, null, null)) {
                // With no row yet the result is null, and the filter below drops it, so before the
                // first save the stream completes without emitting.
                return cursor.moveToFirst() ? cursor.getString(0) : null;
            }
        }).filter(xml -> xml != null).map(xml -> {
            try {
                return KioskMapper.toIssueList(this.serializer.read(KioskDto.class, xml));
            } catch (Exception e) {
                // serializer.read throws checked exceptions; propagate rethrows them unchecked, so
                // a bad feed ends the stream with onError.
                throw Exceptions.propagate(e);
            }
        });
    }

    @Override
    public <T> Observable<T> query(Func1<SQLiteDatabase, T> query) {
        // fromCallable defers the call, so the database is opened and queried at subscription
        // time, on the subscribing thread.
        return Observable.fromCallable(() -> query.call(getReadableDatabase()));
    }

    @Override
    public Observable<ChannelList> observeChannels() {
        return observeIssues().flatMap(kiosk -> Observable.from(kiosk.getPublications()));
    }

    @Override
    public Observable<ArticleList> observeArticles() {
        return observeChannels().flatMap(channel -> Observable.from(channel.getSubscriptions()));
    }
}
