package com.raltalor.purple.android.app.purple;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.raltalor.purple.android.app.ActionUrlHandler;
import com.raltalor.purple.android.app.purple.config.AppConfigurationManager;
import com.raltalor.purple.android.app.purple.connect.composer.ComposerConnectActivity;
import com.raltalor.purple.android.app.purple.bookmarks.BookmarksFragment;
import com.raltalor.purple.android.app.purple.feedback.FeedbackEmailConfig;
import com.raltalor.purple.android.app.purple.feedback.FeedbackEmailHelper;
import com.raltalor.purple.android.app.purple.feedback.FeedbackEmailRecipients;
import com.raltalor.purple.android.app.purple.kiosk.KioskApplication;
import com.raltalor.purple.android.commons.util.ExternalIntentHelper;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.presenter.PresenterApplication;

import java.net.URI;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Handles the app's own action URLs (app menu entries): the bookmark list, the About screen, a web
 * page as menu content and the feedback mail. Screens open through the kiosk context in the
 * current activity.
 */
public class AppActionUrlHandler implements ActionUrlHandler {

    private static final Logger logger = LoggerFactory.getLogger(AppActionUrlHandler.class);

    /**
     * matches() needs the whole string to match, so these URLs must not carry a query or a
     * trailing slash.
     */
    static final Pattern PATTERN_OPEN_BOOKMARKS = Pattern.compile("purple://app/bookmarks/open");
    static final Pattern PATTERN_OPEN_ABOUT = Pattern.compile(AboutFragment.ACTION_URL);
    static final Pattern PATTERN_SEND_FEEDBACK = Pattern.compile("purple://app/feedback/open");
    static final Pattern PATTERN_OPEN_COMPOSER_CONNECT = Pattern.compile("purple://app/composer/open");
    /**
     * Query: url (absolute, or relative to the backend URL), title, controls (true shows the web
     * controls).
     */
    static final Pattern PATTERN_OPEN_WEB = Pattern.compile("purple://app/web/open/?(\\?.*)?");

    /**
     * Used to read the backend_url string when resolving web targets.
     */
    private final Application application;

    private final KioskContext kioskContext;

    private final FeedbackEmailHelper feedbackEmailHelper;

    /**
     * Requires the application to be both a KioskApplication and a PresenterApplication.
     */
    public AppActionUrlHandler(Application application, AppConfigurationManager configManager) {
        this.application = application;
        this.kioskContext = ((KioskApplication) application).getKioskContext();
        // the Composer Connect entry shows only while the feature is enabled
        kioskContext.getAppMenuManager().addEntryFilter(entry -> PATTERN_OPEN_COMPOSER_CONNECT.matcher(entry.getUrl()).matches()
                && !configManager.isComposerConnectEnabled());
        // Built once per handler, so every feedback request reuses the same helper.
        this.feedbackEmailHelper = new FeedbackEmailHelper(application, kioskContext.getAppResourcesManager(),
                kioskContext.getDeviceIdManager(), kioskContext, ((PresenterApplication) application).getPresenterManager());
    }

    @Override
    public boolean handleActionUrl(Uri actionUrl) {
        // Stays true unless no branch below takes the URL.
        boolean handled = true;
        String url = actionUrl.toString();
        // The branches are tested top to bottom and the first match wins. A URL that matches a
        // pattern but fails its extra condition falls through to later patterns and then to false.
        if (PATTERN_OPEN_BOOKMARKS.matcher(url).matches()) {
            kioskContext.openFragment(BookmarksFragment.newInstance());
        } else if (PATTERN_OPEN_ABOUT.matcher(url).matches()) {
            kioskContext.openFragment(AboutFragment.newInstance());
        } else if (PATTERN_SEND_FEEDBACK.matcher(url).matches()) {
            sendFeedback();
        } else if (PATTERN_OPEN_COMPOSER_CONNECT.matcher(url).matches() && kioskContext.getCurrentActivity() != null) {
            kioskContext.getCurrentActivity().startActivity(ComposerConnectActivity.createIntent(kioskContext.getCurrentActivity()));
        } else if (PATTERN_OPEN_WEB.matcher(url).matches() && actionUrl.getQueryParameter("url") != null) {
            // Standard URI resolution is used. If the backend URL ends in /app/, a url of
            // page.html becomes that backend path plus page.html. A value starting with / replaces
            // the whole path, and an absolute URL is kept unchanged.
            String targetUrl = URI.create(application.getString(R.string.backend_url)).resolve(actionUrl.getQueryParameter("url")).toString();
            // The title is null when the query has none. controls is false when missing, and also
            // when its value is false or 0; any other value counts as true.
            kioskContext.openFragment(DynamicMenuContentFragment.newInstance(url, targetUrl, actionUrl.getQueryParameter("title"), true,
                    actionUrl.getBooleanQueryParameter("controls", false)));
        } else {
            // Tells the caller that this handler did not take the URL.
            handled = false;
        }
        return handled;
    }

    /**
     * Opens the mail app with the feedback mail: recipients from the config, subject and body from
     * their templates.
     */
    private void sendFeedback() {
        // zip waits for the config, subject and body and builds the intent only when all three
        // have arrived. An error from any one skips the intent and is only logged. Loading runs on
        // the io scheduler and delivery happens on the main thread, where activities may be
        // started. The subscription is not kept, so it runs to the end even after the screen
        // changes.
        Observable.zip(feedbackEmailHelper.getEmailConfig(), feedbackEmailHelper.getEmailSubject(), feedbackEmailHelper.getEmailBody(),
                AppActionUrlHandler::createFeedbackIntent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(intent -> {
                    // The activity is read when the intent arrives, not when the request was made.
                    // If no activity is current by then, the mail is dropped silently.
                    Activity activity = kioskContext.getCurrentActivity();
                    if (activity != null) {
                        ExternalIntentHelper.startActivity(activity, intent);
                    }
                }, e -> logger.warn("Could not create the feedback mail: {}", e.getMessage(), e));
    }

    /**
     * mailto with no address makes ACTION_SENDTO target mail apps, and the recipients travel in
     * the extras. An empty recipient list becomes an empty array.
     */
    private static Intent createFeedbackIntent(FeedbackEmailConfig config, String subject, String body) {
        FeedbackEmailRecipients recipients = config.getRecipients();
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
                .putExtra(Intent.EXTRA_EMAIL, recipients.getTo().toArray(new String[0]))
                .putExtra(Intent.EXTRA_CC, recipients.getCc().toArray(new String[0]))
                .putExtra(Intent.EXTRA_BCC, recipients.getBcc().toArray(new String[0]))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, body);
    }
}
