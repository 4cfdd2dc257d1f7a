/*
 * Declares the kiosk data store: observable streams of the issue, channel and article lists, a
 * generic query that applies a caller's function to the SQLite database and emits its result, and
 * a write that stores feed XML. Each Observable method is flagged so that ignoring its result is
 * reported.
 */
package com.raltalor.purple.android.kiosk.database;

import android.database.sqlite.SQLiteDatabase;

import com.raltalor.purple.android.kiosk.purple.model.entities.ArticleList;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import javax.annotation.CheckReturnValue;

import rx.Observable;
import rx.functions.Func1;

public interface KioskRepository {
    
    @CheckReturnValue
    Observable<IssueList> observeIssues();
    
    @CheckReturnValue
    <T> Observable<T> query(Func1<SQLiteDatabase, T> query);
    
    @CheckReturnValue
    Observable<ChannelList> observeChannels();
    
    @CheckReturnValue
    Observable<ArticleList> observeArticles();

    /**
     * Stores the XML of a synchronized kiosk feed in place of the one before.
     */
    void saveKiosk(String xml);
}
