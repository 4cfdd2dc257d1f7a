/*
 * Keeps its values in a private preferences file apart from the default one, and can switch to a
 * file for one identifier.
 */
package com.raltalor.purple.android.commons.persistence;

import android.content.Context;

/**
 * PersistentDataService over a private preferences file of its own. {@link #initialize(String)}
 * binds it to the file of one app identifier.
 */
public class SecurePersistentDataService extends PersistentDataService {

    private static final String PREFERENCES_NAME = "secure_data";

    public SecurePersistentDataService(Context context) {
        super(context, context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
    }

    public void initialize(String identifier) {
        // Later calls use the new file: identifier abc selects secure_data_abc, and values in the
        // previous file are not copied over.
        preferences = context.getSharedPreferences(PREFERENCES_NAME + "_" + identifier, Context.MODE_PRIVATE);
    }
}
