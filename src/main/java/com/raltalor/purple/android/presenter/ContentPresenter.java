/*
 * Base for the kinds of content the reader can show. Subclasses supply the object graph, metadata,
 * licence notices and fragment class. The application is set by the constructor and set again by
 * init, which then builds the graph, so init must run before anything that needs the graph.
 * loadNotices is a helper that parses a notices XML from a raw resource.
 */
package com.raltalor.purple.android.presenter;

import android.app.Application;
import android.content.res.Resources;
import android.support.annotation.RawRes;

import com.raltalor.purple.android.kiosk.purple.BasePresenterFragment;

import de.psdev.licensesdialog.NoticesXmlParser;
import de.psdev.licensesdialog.model.Notice;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A kind of content the reader can show: it builds its object graph, names the fragment that shows
 * the content and reports its version and licences for the about text.
 */
public abstract class ContentPresenter {

    private static final Logger logger = LoggerFactory.getLogger(ContentPresenter.class);

    protected Application application;

    protected ContentPresenter(Application application) {
        this.application = application;
    }

    public void init(Application application) {
        // Replaces the constructor's application before the graph is built, so initObjectGraph
        // sees the new one.
        this.application = application;
        initObjectGraph();
    }

    public abstract void initObjectGraph();

    public abstract Map<String, String> getMetadata();

    public abstract Collection<Notice> getLicenses();

    public abstract Class<? extends BasePresenterFragment> getFragmentClass();

    /**
     * Any failure while reading or parsing is logged and gives an empty list.
     */
    protected static List<Notice> loadNotices(Resources resources, @RawRes int resourceId) {
        // Null until opened, so closeQuietly in finally copes with a failed open as well as a
        // failed parse.
        InputStream notices = null;
        try {
            notices = resources.openRawResource(resourceId);
            return NoticesXmlParser.parse(notices).getNotices();
        } catch (Exception e) {
            // The exception fills the placeholder and, as the last argument, is also logged with
            // its stack trace by SLF4J.
            logger.error("Error loading notices: {}", e, e);
            return Collections.emptyList();
        } finally {
            IOUtils.closeQuietly(notices);
        }
    }
}
