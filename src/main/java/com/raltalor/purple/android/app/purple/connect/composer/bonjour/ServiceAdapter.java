/*
 * An ArrayAdapter that shows each ServiceItem through its toString, which is the service name, in
 * a single-choice row layout.
 */
package com.raltalor.purple.android.app.purple.connect.composer.bonjour;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Lists the found services by name, one choice at a time.
 */
public class ServiceAdapter extends ArrayAdapter<ServiceItem> {

    public ServiceAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_single_choice);
    }
}
