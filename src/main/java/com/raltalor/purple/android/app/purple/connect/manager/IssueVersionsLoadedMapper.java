/*
 * An Rx map step that turns a ChannelList into the list of IssueVersionEntry rows by delegating to
 * PurpleManagerIssueVersionsFragment.toIssueVersionEntries. It holds no state, so getInstance
 * returns one shared instance.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import com.raltalor.purple.android.app.purple.connect.manager.model.IssueVersionEntry;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;

import java.util.List;

import rx.functions.Func1;

final class IssueVersionsLoadedMapper implements Func1<ChannelList, List<IssueVersionEntry>> {

    private static final IssueVersionsLoadedMapper INSTANCE = new IssueVersionsLoadedMapper();

    public static Func1<ChannelList, List<IssueVersionEntry>> getInstance() {
        return INSTANCE;
    }

    private IssueVersionsLoadedMapper() {
    }

    @Override
    public List<IssueVersionEntry> call(final ChannelList channelList) {
        return PurpleManagerIssueVersionsFragment.toIssueVersionEntries(channelList);
    }
}
