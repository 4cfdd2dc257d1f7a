/*
 * An Rx map step that turns an IssueList into a ChannelList by delegating to the static
 * PurpleManagerIssueVersionsFragment.toChannelList. It holds no state, so it is served as a single
 * shared instance through getInstance.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import rx.functions.Func1;

final class IssueVersionsMapper implements Func1<IssueList, ChannelList> {

    private static final IssueVersionsMapper INSTANCE = new IssueVersionsMapper();

    public static Func1<IssueList, ChannelList> getInstance() {
        return INSTANCE;
    }

    private IssueVersionsMapper() {
    }

    @Override
    public ChannelList call(final IssueList issueList) {
        return PurpleManagerIssueVersionsFragment.toChannelList(issueList);
    }
}
