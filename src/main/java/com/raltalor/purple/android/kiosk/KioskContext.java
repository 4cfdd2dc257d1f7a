/*
 * App-wide holder of kiosk services, which also tracks the foreground activity. The constructor
 * registers it for activity lifecycle callbacks and keeps a stack of activities: create, start and
 * resume move an activity to the top, pause moves it one place down and destroy removes it. The
 * top of the stack is getCurrentActivity, and openFragment and openContentWithTransition route
 * navigation through it. Optional managers are set through setters and can be null. Subclasses
 * supply the app id, the purchase, issue content and kiosk managers, the license notices and the
 * kiosk fragment class.
 */
package com.raltalor.purple.android.kiosk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.RawRes;
import android.support.v4.app.Fragment;

import com.raltalor.purple.android.app.ActionUrlManager;
import com.raltalor.purple.android.app.AppResourcesManager;
import com.raltalor.purple.android.app.ContentAccessCheckDelegate;
import com.raltalor.purple.android.app.DeviceIdManager;
import com.raltalor.purple.android.app.SettingsManager;
import com.raltalor.purple.android.app.SoftBookmarkManager;
import com.raltalor.purple.android.app.TitleHost;
import com.raltalor.purple.android.app.TransitionType;
import com.raltalor.purple.android.app.UserManager;
import com.raltalor.purple.android.app.exceptions.KioskException;
import com.raltalor.purple.android.app.bookmarks.BookmarkManager;
import com.raltalor.purple.android.app.menu.AppMenuManager;
import com.raltalor.purple.android.app.metadata.MetadataManager;
import com.raltalor.purple.android.content.ContentManager;

import de.psdev.licensesdialog.model.Notice;

import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.annotation.Nullable;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class KioskContext implements Application.ActivityLifecycleCallbacks {
    private static final Logger logger = LoggerFactory.getLogger(KioskContext.class);

    public final Application application;
    /**
     * The last element is the current activity; start and resume remove before pushing, so an
     * activity is not listed twice.
     */
    private final Stack<Activity> activityStack;

    protected KioskTrackingService trackingService;
    @Nullable
    protected SoftBookmarkManager softBookmarkManager;
    protected ContentManager contentManager;
    @Nullable
    protected SettingsManager settingsManager;
    @Nullable
    public ActionUrlManager actionUrlManager;
    @Nullable
    public AppMenuManager appMenuManager;
    @Nullable
    protected BookmarkManager bookmarkManager;
    @Nullable
    protected AppResourcesManager appResourcesManager;
    @Nullable
    public DeviceIdManager deviceIdManager;
    @Nullable
    protected ContentAccessCheckDelegate contentAccessCheckDelegate;
    @Nullable
    protected UserManager userManager;
    @Nullable
    protected MetadataManager metadataManager;
    @Nullable
    public PushManager pushManager;
    /**
     * Activity started by openFragment when the current activity is not a KioskActivity; it must
     * be set before that branch runs.
     */
    public Class<? extends Activity> fragmentActivityClass;

    protected KioskContext(final Application application) {
        this.application = application;
        // Tracking calls work before a real service is set, because the default does nothing.
        this.trackingService = new NoOpKioskTrackingService();
        this.activityStack = new Stack<>();

        // An activity created before this point joins the stack at its next start or resume, since
        // removing a missing element does nothing and the push then adds it.
        this.application.registerActivityLifecycleCallbacks(this);
    }

    public void startLifecycleDelegate(KioskCallback callback) {
        // By default it completes at once; subclasses can override it to do work before calling
        // onComplete.
        callback.onComplete();
    }

    public void onAppStarted() {
        // nothing to do
    }

    public void onAppStopped() throws KioskException {
        // nothing to do
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        this.activityStack.push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        this.activityStack.remove(activity);
        this.activityStack.push(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activityStack.remove(activity);
        this.activityStack.push(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Move the paused activity one position down in the stack
        int position = this.activityStack.search(activity);
        int size = this.activityStack.size();

        if (position == -1 || position == size) {
            // activity not in the stack or already at the bottom
            return;
        }

        // This converts to a 0-based index from the bottom. For example, with [A,B,C] and C on
        // top, pausing C gives position 1, size 3 and index 2; C is removed and inserted at 1,
        // giving [A,C,B], so B becomes current.
        int index = size - position;
        // remove(int) removes by index here, not by object.
        this.activityStack.remove(index);
        this.activityStack.add(index - 1, activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // nothing to do
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // nothing to do
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Removal keeps a destroyed activity from staying the target of navigation.
        this.activityStack.remove(activity);
    }

    public abstract String getAppId();

    public void setFragmentActivityClass(Class<? extends Activity> fragmentActivityClass) {
        this.fragmentActivityClass = fragmentActivityClass;
    }

    public void setPushManager(@Nullable final PushManager pushManager) {
        this.pushManager = pushManager;
    }

    public abstract Map<String, String> getExtraParameters();

    public abstract KioskPurchasesManager getPurchasesManager();

    public abstract IssueContentManager getIssueContentManager();

    public abstract KioskManager getKioskManager();

    @Nullable
    public KioskTrackingService getTrackingService() {
        return this.trackingService;
    }

    public void setTrackingService(final KioskTrackingService trackingService) {
        this.trackingService = trackingService;
    }

    @Nullable
    public SoftBookmarkManager getSoftBookmarkManager() {
        return this.softBookmarkManager;
    }

    public void setSoftBookmarkManager(@Nullable final SoftBookmarkManager softBookmarkManager) {
        this.softBookmarkManager = softBookmarkManager;
    }

    public ContentManager getContentManager() {
        return this.contentManager;
    }

    public void setContentManager(@Nullable final ContentManager contentManager) {
        this.contentManager = contentManager;
    }

    @Nullable
    public SettingsManager getSettingsManager() {
        return this.settingsManager;
    }

    public void setSettingsManager(@Nullable final SettingsManager settingsManager) {
        this.settingsManager = settingsManager;
    }

    @Nullable
    public ActionUrlManager getActionUrlManager() {
        return this.actionUrlManager;
    }

    public void setActionUrlManager(final ActionUrlManager actionUrlManager) {
        this.actionUrlManager = actionUrlManager;
    }

    @Nullable
    public AppMenuManager getAppMenuManager() {
        return this.appMenuManager;
    }

    public void setAppMenuManager(final AppMenuManager appMenuManager) {
        this.appMenuManager = appMenuManager;
    }

    @Nullable
    public BookmarkManager getBookmarkManager() {
        return this.bookmarkManager;
    }

    public void setBookmarkManager(final BookmarkManager bookmarkManager) {
        this.bookmarkManager = bookmarkManager;
    }

    @Nullable
    public AppResourcesManager getAppResourcesManager() {
        return this.appResourcesManager;
    }

    public void setAppResourcesManager(final AppResourcesManager appResourcesManager) {
        this.appResourcesManager = appResourcesManager;
    }

    @Nullable
    public DeviceIdManager getDeviceIdManager() {
        return this.deviceIdManager;
    }

    public void setDeviceIdManager(@Nullable final DeviceIdManager deviceIdManager) {
        this.deviceIdManager = deviceIdManager;
    }

    public void setContentAccessCheckDelegate(final ContentAccessCheckDelegate contentAccessCheckDelegate) {
        this.contentAccessCheckDelegate = contentAccessCheckDelegate;
    }

    public void setUserManager(@Nullable final UserManager userManager) {
        this.userManager = userManager;
    }

    @Nullable
    public UserManager getUserManager() {
        return this.userManager;
    }

    public void setMetadataManager(@Nullable final MetadataManager metadataManager) {
        this.metadataManager = metadataManager;
    }

    @Nullable
    public MetadataManager getMetadataManager() {
        return this.metadataManager;
    }

    public abstract Collection<Notice> getLicenseNotices();

    public abstract Class<? extends BaseKioskFragment> getKioskFragmentClass();

    public void openFragment(Fragment fragment) {
        final Activity currentActivity = getCurrentActivity();
        // Only the class name and arguments travel in the intent, so the receiving activity
        // rebuilds the fragment, and any state beyond its arguments is lost.
        if (currentActivity instanceof KioskActivity) {
            ((KioskActivity) currentActivity).showFragment(fragment);
        } else if (currentActivity != null) {
            String fragmentClassName = fragment.getClass().getName();
            Bundle args = fragment.getArguments();
            Intent intent = new Intent(currentActivity, this.fragmentActivityClass);
            intent.putExtra("EXTRA_TARGET_FRAGMENT_CLASSNAME", fragmentClassName);
            intent.putExtra("EXTRA_TARGET_FRAGMENT_ARGS", args);
            // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the target
            // activity forward with the new intent, instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            currentActivity.startActivity(intent);
        } else {
            // The fragment is dropped when no activity is tracked.
            logger.warn("No Activity-Context available to open fragment: {}", fragment);
        }
    }

    public boolean openContent(String contentId, Integer page, String articleId, Bundle parameters) {
        // Uses the FADE transition.
        return openContentWithTransition(contentId, page, articleId, parameters, TransitionType.FADE);
    }

    public boolean openContentWithTransition(String contentId,
            Integer page,
            String articleId,
            Bundle parameters,
            TransitionType transitionType) {
        boolean handled = false;

        Activity activity = getCurrentActivity();

        // Returns false when the current activity is not a TitleHost, and also when the stack is
        // empty, since null fails instanceof.
        if (activity instanceof TitleHost) {
            ((TitleHost) activity).openContent(contentId, page, articleId, parameters, transitionType);
            handled = true;
        } else {
            logger.warn("Tried to open content with mActivity not instance of PurpleActivity");
        }

        return handled;
    }

    /**
     * Parses a raw XML notices resource; any failure is logged and gives an empty list, and the
     * stream is closed in every case, even when opening it threw.
     */
    protected static List<Notice> loadLicenseNotices(Resources resources, @RawRes int resourceId) {
        InputStream notices = null;
        try {
            notices = resources.openRawResource(resourceId);
            return de.psdev.licensesdialog.NoticesXmlParser.parse(notices).getNotices();
        } catch (Exception e) {
            logger.error("Error loading notices: {}", e, e);
        } finally {
            IOUtils.closeQuietly(notices);
        }
        return Collections.emptyList();
    }

    @Nullable
    public Activity getCurrentActivity() {
        // Null when no activity is tracked.
        return !this.activityStack.isEmpty() ? this.activityStack.peek() : null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // To be overridden if needed.
    }
}
