/*
 * Lists the issues of the publication whose id was passed to newInstance, loading them with the
 * current session and handing the response to IssuesSubscriber. Each row holder gets this
 * fragment, and the two callbacks open either the versions list or the workspace list of the
 * chosen issue as the activity's detail screen.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.os.Bundle;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.connect.manager.model.IssueEntry;

import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The issues of one publication: each row opens the issue's versions or its workspace.
 */
public class PurpleManagerIssuesFragment extends PurpleManagerListFragment<IssueEntry> {

    static final Logger LOGGER = LoggerFactory.getLogger(PurpleManagerIssuesFragment.class);

    List<IssueEntry> issues;

    public static PurpleManagerIssuesFragment newInstance(String publicationId) {
        final PurpleManagerIssuesFragment fragment = new PurpleManagerIssuesFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("publicationId", publicationId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onInitialize(@Nullable Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        adapter = new ManagerListAdapter<>(getActivity(), R.layout.list_item_manager_issue, row -> new IssueViewHolder(row, this));
    }

    @Override
    void load() {
        // The publication id is read from the arguments at each load, so it survives recreation,
        // and the response reaches the subscriber unmapped.
        subscribe(apiClient.getApi().getIssues(getArguments().getString("publicationId"), apiClient.getSessionId()), new IssuesSubscriber(this));
    }

    void onIssueSelected(IssueEntry issue) {
        getConnectActivity().showDetailFragment(PurpleManagerIssueVersionsFragment.newInstance(issue));
    }

    void onWorkspaceSelected(IssueEntry issue) {
        getConnectActivity().showDetailFragment(PurpleManagerWorkspaceFragment.newInstance(issue));
    }
}
