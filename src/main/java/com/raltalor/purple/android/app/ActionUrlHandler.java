package com.raltalor.purple.android.app;

import android.net.Uri;

import java.util.regex.Pattern;

/**
 * Handles {@code purple://} action URLs. Each pattern must match the whole URL string.
 */
public interface ActionUrlHandler {

    // app menu
    Pattern PATTERN_OPEN_APP_MENU = Pattern.compile("purple://app/menu/open");
    Pattern PATTERN_CLOSE_APP_MENU = Pattern.compile("purple://app/menu/close");
    Pattern PATTERN_TOGGLE_APP_MENU = Pattern.compile("purple://app/menu/toggle");

    // kiosk screens
    Pattern PATTERN_ACTION_OPEN_KIOSK = Pattern.compile("purple://kiosk/open");
    Pattern PATTERN_OPEN_SUBSCRIPTIONS = Pattern.compile("purple://kiosk/subscriptions/open");
    Pattern PATTERN_OPEN_CHANNEL_FEED = Pattern.compile("purple://kiosk/feed/open");
    Pattern PATTERN_CHANGE_KIOSK_CATEGORY = Pattern.compile("purple://kiosk/category/chooser/open");
    /** Group 1: issue key or alias. */
    Pattern PATTERN_OPEN_ISSUE_DETAIL = Pattern.compile("purple://kiosk/issue/([^/?#]+)/preview");
    /** Group 1: product id. */
    Pattern PATTERN_PURCHASE = Pattern.compile("purple://kiosk/purchase/([^/?#]+)");
    /**
     * These fixed patterns have no optional tail, so under a whole-string match a trailing slash
     * or query makes them fail; the login and logout forms below accept both.
     */
    Pattern PATTERN_KIOSK_ENTITLEMENT_OPEN = Pattern.compile("purple://kiosk/entitlement/open");
    /** Query: login_name, token, roles, success_url. */
    Pattern PATTERN_KIOSK_ENTITLEMENT_LOGIN = Pattern.compile("purple://kiosk/entitlement/login/?(\\?.*)?");
    /** Query: success_url. */
    Pattern PATTERN_KIOSK_ENTITLEMENT_LOGOUT = Pattern.compile("purple://kiosk/entitlement/logout/?(\\?.*)?");

    // issues: the key is an issue key, "current" or an alias (PATTERN_BY_ALIAS); element id = URI fragment
    /** Group 1: issue key; also matches the issue-and-page form. */
    Pattern PATTERN_OPEN_ISSUE = Pattern.compile("purple://kiosk/issue/([^/?#]+)(/page/[^/?#]+)?/?([?#].*)?");
    /** Group 1: issue key, group 2: page id, alias or "current". Query: align. */
    Pattern PATTERN_OPEN_ISSUE_AND_PAGE = Pattern.compile("purple://kiosk/issue/([^/?#]+)/page/([^/?#]+)/?([?#].*)?");
    /** Group 1: external id. Query: fallback_url, target. */
    Pattern PATTERN_OPEN_ISSUE_BY_EXTERNAL_ID = Pattern.compile("purple://kiosk/issue/external/([^/?#]+)/?([?#].*)?");
    /** Applied to an issue key or page id. Group 1: alias. */
    Pattern PATTERN_BY_ALIAS = Pattern.compile("alias:(.+)");

    // current content in the presenter
    /** Group 1: page alias. */
    Pattern PATTERN_NAVIGATE_BY_ALIAS = Pattern.compile("purple://content/page/alias/([^/?#]+)");
    /** Group 1: page index. */
    Pattern PATTERN_NAVIGATE_BY_INDEX = Pattern.compile("purple://content/page/index/(\\d+)");
    Pattern PATTERN_ACTION_OPEN_TOC = Pattern.compile("purple://content/toc/open");
    /** Group 1: page alias, or "." for the current page. */
    Pattern PATTERN_SHARE_CONTENT_PAGE_BY_ALIAS = Pattern.compile("purple://content/share/([^/?#]+)");

    /**
     * Returns true when this handler took the URL; false leaves it to the next handler.
     */
    boolean handleActionUrl(Uri actionUrl);
}
