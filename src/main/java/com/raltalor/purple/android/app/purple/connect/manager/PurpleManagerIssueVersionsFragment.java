/*
 * Lists the versions of one issue and downloads a chosen one for the reader. load() sends the
 * versions request through mapper and action objects into IssueVersionsSubscriber, and the static
 * helpers here turn a response into its ChannelList, log it and build the row entries.
 * onVersionSelected fetches one version the same way and hands its Issue to
 * IssueVersionDownloadSubscriber. When the download dialog later reports its positive button,
 * onDialogResult opens the content under the issue's name.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.connect.DownloadProgressDialogFragment;
import com.raltalor.purple.android.app.purple.connect.manager.model.IssueEntry;
import com.raltalor.purple.android.app.purple.connect.manager.model.IssueVersionEntry;
import com.raltalor.purple.android.commons.OnDialogFragmentListener;
import com.raltalor.purple.android.content.ContentManager;
import com.raltalor.purple.android.content.ContentPackageState;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Property;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The versions of one issue. A tapped version opens in the reader when it is a published release
 * stored here, else it is downloaded first (and opened once the download finished).
 */
public class PurpleManagerIssueVersionsFragment extends PurpleManagerListFragment<IssueVersionEntry> implements OnDialogFragmentListener {

    static final Logger LOGGER = LoggerFactory.getLogger(PurpleManagerIssueVersionsFragment.class);

    /**
     * Package states of a version that cannot be read here.
     */
    static final Set<ContentPackageState> NOT_READY_STATES = EnumSet.complementOf(EnumSet.of(ContentPackageState.READY));

    @Inject
    ContentManager contentManager;

    /**
     * Read from the "issue" argument in onInitialize; load(), onVersionSelected and onDialogResult
     * all need it, so onInitialize must have run first.
     */
    IssueEntry issue;

    List<IssueVersionEntry> versions;

    /**
     * The entry travels as a Serializable argument so the fragment can be recreated with it, which
     * means IssueEntry must stay Serializable.
     */
    public static PurpleManagerIssueVersionsFragment newInstance(IssueEntry issue) {
        final PurpleManagerIssueVersionsFragment fragment = new PurpleManagerIssueVersionsFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable("issue", issue);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The versions come as the one publication of a kiosk.
     */
    static ChannelList toChannelList(IssueList issueList) {
        // Only the first publication is used, and an answer with none throws
        // IndexOutOfBoundsException.
        return issueList.getPublications().get(0);
    }

    /**
     * One entry per Issue, in list order; both flags come from isTrue, so a version lacking those
     * properties counts as unpublished.
     */
    static List<IssueVersionEntry> toIssueVersionEntries(ChannelList channelList) {
        final List<IssueVersionEntry> entries = new ArrayList<>();
        for (Issue version : channelList.getIssues()) {
            entries.add(new IssueVersionEntry(version.getVersion(), version.getDate(), isTrue(version, "publishedRelease"), isTrue(version, "publishedReview")));
        }
        return entries;
    }

    static void onChannelListLoaded(ChannelList channelList) {
        LOGGER.debug("Loaded {} versions of {}", channelList.getIssues().size(), channelList.getId());
    }

    /**
     * Only the first property with the key counts, and Boolean.parseBoolean accepts only "true" in
     * any case. Example: "TRUE" gives true, while "yes", "1", null or a missing key give false.
     */
    private static boolean isTrue(Issue issue, String key) {
        for (Property property : issue.getProperties()) {
            if (key.equals(property.getKey())) {
                return Boolean.parseBoolean(property.getValue());
            }
        }
        return false;
    }

    @Override
    protected void onInitialize(@Nullable Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        issue = (IssueEntry) getArguments().getSerializable("issue");
        // Each row holder gets this fragment so its rows can call back into it.
        adapter = new ManagerListAdapter<>(getActivity(), R.layout.list_item_manager_issue_version, row -> new IssueVersionViewHolder(row, this));
    }

    @Override
    void load() {
        // The session id is read at each load, so a newer login is used next time; cast turns a
        // mapper result that is not an IssueList into onError.
        subscribe(apiClient.getApi().getIssueVersions(issue.getId(), apiClient.getSessionId())
            .map(KioskDtoMapper.getInstance())
            .cast(IssueList.class)
            .map(IssueVersionsMapper.getInstance())
            .doOnNext(IssueVersionsSuccessAction.getInstance())
            .map(IssueVersionsLoadedMapper.getInstance()), new IssueVersionsSubscriber(this));
    }

    void onVersionSelected(IssueVersionEntry entry) {
        // Same chain as load() but for one version number; the first Issue of the first
        // publication is taken, so an empty answer ends in onError. The entry goes along to the
        // subscriber.
        subscribe(apiClient.getApi().getIssueVersion(issue.getId(), entry.getVersion(), apiClient.getSessionId())
            .map(KioskDtoMapper.getInstance())
            .cast(IssueList.class)
            .map(issueList -> toChannelList(issueList).getIssues().get(0)), new IssueVersionDownloadSubscriber(this, entry));
    }

    void openPublishedVersion(String issueId, int version, String name) {
        // Goes through the host activity, so the fragment must still be attached.
        getConnectActivity().openContent(issueId, version, name);
    }

    @Override
    public void onDialogResult(DialogFragment dialog, @DialogResult int result) {
        // Only a positive result from a download dialog opens content; the title is this
        // fragment's issue name, not a value from the download.
        if (dialog instanceof DownloadProgressDialogFragment && result == DialogInterface.BUTTON_POSITIVE) {
            final DownloadProgressDialogFragment.Result download = ((DownloadProgressDialogFragment) dialog).getResult();
            openPublishedVersion(download.getContentId(), download.getVersion(), issue.getName());
        }
    }
}
