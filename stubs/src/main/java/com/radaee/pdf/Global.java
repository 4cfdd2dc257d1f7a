/*
 * Plain stand-in for com.radaee.pdf.Global, the entry point of a native PDF renderer that is not
 * served: its licence initialisation does nothing, so the engine runs without PDF widgets.
 */
package com.radaee.pdf;

import android.app.Activity;

public class Global {

    /**
     * Returns false for any key, while the library's Init reports whether the licence could be
     * activated.
     */
    public static boolean Init(final Activity activity, final String company, final String email, final String key) {
        return false;
    }
}
