/*
 * Checks the default action URL manager's dispatch order: handlers are asked from the last
 * registered back to the first, the first one to take a URL ends the search, and adding a handler
 * again or removing it changes who is asked.
 */
package com.raltalor.purple.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActionUrlDispatchTest {

    private final List<String> calls = new ArrayList<>();

    /**
     * Each handler records every URL it is asked about, and takes only the open-app-menu URL, and
     * only when it was built to take it.
     */
    private ActionUrlHandler handler(final String name, final boolean takes) {
        return uri -> {
            calls.add(name + " " + uri);
            return takes && ActionUrlHandler.PATTERN_OPEN_APP_MENU.matcher(uri.toString()).matches();
        };
    }

    @Test
    public void urlGoesToTheLastRegisteredHandlerThatTakesIt() {
        DefaultActionUrlManager manager = new DefaultActionUrlManager();
        ActionUrlHandler first = handler("first", true);
        manager.addActionUrlHandler(first);
        manager.addActionUrlHandler(handler("second", false));

        assertTrue(manager.handleActionUrl("purple://app/menu/open"));
        assertEquals(List.of("second purple://app/menu/open", "first purple://app/menu/open"), calls);

        calls.clear();
        // Adding first again makes it the first one asked, so second is never reached.
        manager.addActionUrlHandler(first);
        assertTrue(manager.handleActionUrl("purple://app/menu/open"));
        assertEquals(List.of("first purple://app/menu/open"), calls);

        manager.removeActionUrlHandler(first);
        // With first removed, only second is left, and it declines, so the URL goes unhandled.
        assertFalse(manager.handleActionUrl("purple://app/menu/open"));
        // An empty string is taken by no handler.
        assertFalse(manager.handleActionUrl(""));
    }
}
