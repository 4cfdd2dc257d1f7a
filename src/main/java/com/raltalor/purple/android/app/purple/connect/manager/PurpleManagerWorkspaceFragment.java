/*
 * Lists an issue's saved workspace states and opens a chosen one in the reader. load() requests
 * them with the issue id and the current session, fills the adapter and attaches it once the
 * request completes; errors go to showLoadError. onVersionSelected requests one state by name,
 * maps it to the first Issue of the first publication and gives it to WorkspaceDownloadSubscriber.
 * The download dialog then reports to onDialogResult, which opens the content under this issue's
 * name.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.connect.DownloadProgressDialogFragment;
import com.raltalor.purple.android.app.purple.connect.manager.model.IssueEntry;
import com.raltalor.purple.android.app.purple.connect.manager.model.WorkspaceVersionEntry;
import com.raltalor.purple.android.commons.OnDialogFragmentListener;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueList;

import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscriber;

/**
 * The saved workspace versions of one issue; a tapped one is downloaded and opened in the reader.
 */
public class PurpleManagerWorkspaceFragment extends PurpleManagerListFragment<WorkspaceVersionEntry> implements OnDialogFragmentListener {

    static final Logger LOGGER = LoggerFactory.getLogger(PurpleManagerWorkspaceFragment.class);

    /**
     * Set from the arguments in onInitialize; load(), onVersionSelected and onDialogResult all
     * read it.
     */
    private IssueEntry issue;

    public static PurpleManagerWorkspaceFragment newInstance(IssueEntry issue) {
        final PurpleManagerWorkspaceFragment fragment = new PurpleManagerWorkspaceFragment();
        final Bundle arguments = new Bundle();
        arguments.putSerializable("issue", issue);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onInitialize(@Nullable Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        issue = (IssueEntry) getArguments().getSerializable("issue");
        // Each row holder gets this fragment so its rows can call back into it.
        adapter = new ManagerListAdapter<>(getActivity(), R.layout.list_item_manager_workspace_version, row -> new WorkspaceVersionViewHolder(row, this));
    }

    @Override
    void load() {
        subscribe(apiClient.getApi().getWorkspaceVersions(issue.getId(), apiClient.getSessionId()), new Subscriber<List<WorkspaceVersionEntry>>() {
            @Override
            public void onNext(List<WorkspaceVersionEntry> versions) {
                // Clearing first makes a reload replace the rows rather than append to them.
                adapter.clear();
                adapter.addAll(versions);
            }

            @Override
            public void onCompleted() {
                progressView.setVisibility(View.GONE);
                // An empty answer still ends here, with the progress hidden, no rows and no
                // message.
                listView.setAdapter(adapter);
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.error("Could not load workspace versions: {}", e.getMessage(), e);
                showLoadError(e);
            }
        });
    }

    void onVersionSelected(WorkspaceVersionEntry entry) {
        // The state is addressed by its name, not a number; cast turns a wrong mapper result into
        // onError, and an answer with no publication or no issue also ends in onError through map.
        subscribe(apiClient.getApi().getWorkspaceVersion(issue.getId(), entry.getName(), apiClient.getSessionId())
            .map(KioskDtoMapper.getInstance())
            .cast(IssueList.class)
            .map(issueList -> issueList.getPublications().get(0).getIssues().get(0)), new WorkspaceDownloadSubscriber(this));
    }

    @Override
    public void onDialogResult(DialogFragment dialog, @DialogResult int result) {
        // Only a positive result from a download dialog opens content, and cancels or other
        // dialogs are ignored.
        if (dialog instanceof DownloadProgressDialogFragment && result == DialogInterface.BUTTON_POSITIVE) {
            final DownloadProgressDialogFragment.Result download = ((DownloadProgressDialogFragment) dialog).getResult();
            getConnectActivity().openContent(download.getContentId(), download.getVersion(), issue.getName());
        }
    }
}
