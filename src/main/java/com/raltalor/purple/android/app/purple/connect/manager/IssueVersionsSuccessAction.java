/*
 * A stateless Rx side-effect action, shared through getInstance, that passes each loaded
 * ChannelList unchanged to the static PurpleManagerIssueVersionsFragment.onChannelListLoaded.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;

import rx.functions.Action1;

final class IssueVersionsSuccessAction implements Action1<ChannelList> {

    private static final IssueVersionsSuccessAction INSTANCE = new IssueVersionsSuccessAction();

    public static Action1<ChannelList> getInstance() {
        return INSTANCE;
    }

    private IssueVersionsSuccessAction() {

    }

    @Override
    public void call(final ChannelList channelList) {
        PurpleManagerIssueVersionsFragment.onChannelListLoaded(channelList);
    }
}
