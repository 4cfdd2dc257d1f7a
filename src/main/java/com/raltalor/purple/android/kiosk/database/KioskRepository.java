package com.raltalor.purple.android.kiosk.database;

import android.database.sqlite.SQLiteDatabase;

import com.raltalor.purple.android.kiosk.purple.model.entity.ArticleList;
import com.raltalor.purple.android.kiosk.purple.model.entity.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entity.IssueList;

import javax.annotation.CheckReturnValue;

import rx.Observable;
import rx.c.j;

public interface KioskRepository {
    
    @CheckReturnValue
    Observable<IssueList> observeIssues();
    
    @CheckReturnValue
    <T> Observable<T> query(j<SQLiteDatabase, T> query);
    
    @CheckReturnValue
    Observable<ChannelList> observeChannels();
    
    @CheckReturnValue
    Observable<ArticleList> observeArticles();
}
