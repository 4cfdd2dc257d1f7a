/*
 * Static helpers that read the orientation, the display density and the files directory from a
 * Context.
 */
package com.raltalor.purple.android.commons.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;

import java.io.File;

/**
 * Helpers needing a Context.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static float dpToPx(Context context, float dp) {
        // Multiplies by the display density: 16 dp on a screen of density 2.0 gives 32 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The file itself when absolute, else the file inside the app's files directory.
     */
    public static File resolveFile(Context context, File file) {
        // A relative images/a.png becomes images/a.png under getFilesDir(), while an absolute path
        // is returned as it is.
        return file.isAbsolute() ? file : new File(context.getFilesDir(), file.getPath());
    }
}
