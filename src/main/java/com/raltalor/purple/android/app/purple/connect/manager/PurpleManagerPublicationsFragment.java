/*
 * Lists the account's publications by name and opens a PurpleManagerIssuesFragment for a tapped
 * one. Unlike its siblings it takes the session id from its own arguments rather than from
 * apiClient. Its anonymous subscriber fills the adapter in onNext and attaches it to the list only
 * in onCompleted; errors are logged and passed to showLoadError.
 */
package com.raltalor.purple.android.app.purple.connect.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raltalor.purple.android.commons.adapter.BaseViewHolder;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;

import java.util.List;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Subscriber;

/**
 * The publications of the logged-in account; a tap opens the issues of one.
 */
public class PurpleManagerPublicationsFragment extends PurpleManagerListFragment<ChannelList> {

    static final Logger LOGGER = LoggerFactory.getLogger(PurpleManagerPublicationsFragment.class);

    public static PurpleManagerPublicationsFragment newInstance(String sessionId) {
        final PurpleManagerPublicationsFragment fragment = new PurpleManagerPublicationsFragment();
        final Bundle arguments = new Bundle();
        arguments.putString("sessionId", sessionId);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onInitialize(@Nullable Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);
        // simple_list_item_1 has a TextView as its root, so rootView is cast directly and shows
        // only the name.
        adapter = new ManagerListAdapter<>(getActivity(), android.R.layout.simple_list_item_1, row -> new BaseViewHolder<ChannelList>(row) {
            @Override
            public void bind(ChannelList publication, int position) {
                ((TextView) rootView).setText(publication.getName());
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Until onCompleted the list has no adapter and no row can be tapped; afterwards position
        // indexes that same adapter.
        listView.setOnItemClickListener((parent, row, position, id) ->
            getConnectActivity().showDetailFragment(PurpleManagerIssuesFragment.newInstance(adapter.getItem(position).getId())));
    }

    @Override
    void load() {
        subscribe(apiClient.getApi().getPublications(getArguments().getString("sessionId")), new Subscriber<List<ChannelList>>() {
            @Override
            public void onNext(List<ChannelList> publications) {
                // Clearing first makes a reload after the view is recreated replace the rows
                // rather than append to them.
                adapter.clear();
                adapter.addAll(publications);
            }

            @Override
            public void onCompleted() {
                progressView.setVisibility(View.GONE);
                // Attaching the adapter only now keeps the list empty until the whole answer has
                // arrived; an empty answer shows no rows and no message.
                listView.setAdapter(adapter);
            }

            @Override
            public void onError(Throwable e) {
                LOGGER.error("Could not load publications: {}", e.getMessage(), e);
                showLoadError(e);
            }
        });
    }
}
