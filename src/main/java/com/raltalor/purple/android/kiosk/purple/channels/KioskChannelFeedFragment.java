/*
 * Frame for the channel feed screen: it inflates a container layout and places one
 * KioskChannelFragment in it as a child fragment.
 */
package com.raltalor.purple.android.kiosk.purple.channels;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raltalor.purple.android.app.purple.R;

/**
 * The channel feed screen (purple://kiosk/feed/open): hosts the list of all channel articles.
 */
public class KioskChannelFeedFragment extends Fragment {

    public static KioskChannelFeedFragment newInstance() {
        return new KioskChannelFeedFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_kiosk_channel_feed, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adds the child only on a first creation. After a restore, the child fragment manager
        // brings back the earlier child itself, and adding it again would stack a second list.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().add(R.id.container_channel_feed, KioskChannelFragment.newInstance()).commit();
        }
    }
}
