/*
 * Dialog listing the kiosk categories. It reads every category element of categories.xml, from the
 * app resources, into two parallel lists of names and tags. Tapping a name hands that name and the
 * tags at the same index to the kiosk manager. Cancel only closes the dialog. A missing file or a
 * parse error leaves the lists empty or partly filled.
 */
package com.raltalor.purple.android.kiosk.purple.categories;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Xml;

import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.PurpleBaseDialogFragment;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.purple.PurpleKioskManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xmlpull.v1.XmlPullParser;

/**
 * Lets the user pick the kiosk category. The categories come from the app resource
 * categories.xml ({@code <categories><category name="…" tags="…"/></categories>}); the choice is
 * saved by the kiosk manager, which then syncs the kiosk for the category's tags.
 */
public class KioskCategoryChooserDialogFragment extends PurpleBaseDialogFragment {

    private static final Logger logger = LoggerFactory.getLogger(KioskCategoryChooserDialogFragment.class);

    @Inject
    PurpleKioskManager purpleKioskManager;

    @Inject
    KioskContext kioskContext;

    public static KioskCategoryChooserDialogFragment newInstance() {
        return new KioskCategoryChooserDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Parallel lists: a category's name and its tags share one index.
        final List<String> names = new ArrayList<>();
        final List<String> tags = new ArrayList<>();
        readCategories(names, tags);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.kiosk_category_chooser_title)
                .setItems(names.toArray(new String[names.size()]), (dialog, which) ->
                        purpleKioskManager.saveCategorySelection(names.get(which), tags.get(which)))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.cancel())
                .create();
    }

    private void readCategories(List<String> names, List<String> tags) {
        final AppResourcesManager resourcesManager = kioskContext.getAppResourcesManager();
        final File file = resourcesManager != null ? resourcesManager.getResourceFile("categories.xml") : null;
        // With no resources manager or no categories file, both lists stay empty and the dialog
        // shows no items.
        if (file == null) {
            return;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            final XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Counts every category element at any depth; a missing name or tags attribute adds
            // null, which keeps the two lists the same length.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "category".equals(parser.getName())) {
                    names.add(parser.getAttributeValue(null, "name"));
                    tags.add(parser.getAttributeValue(null, "tags"));
                }
            }
        } catch (Exception e) {
            logger.warn("Could not read the categories: {}", e.getMessage());
        } finally {
            // closeQuietly also handles the null left when opening the file failed.
            IOUtils.closeQuietly(in);
        }
    }
}
