/*
 * Hosts one content's fragment in a toolbar activity whose Dagger graph extends the graph of the
 * content presenter named in the intent. onCreate builds that graph first. On a fresh start it
 * adds the presenter's fragment with the intent extras and records the content as the last issue,
 * unless it is a preview. Several methods walk the nested fragment tree: new intents and activity
 * results go down to the first PresenterAware fragment on each branch, while Back and showFragment
 * look for the innermost resumed, user-visible fragment. Tracking events go to the presenter
 * manager's tracking service.
 */
package com.raltalor.purple.android.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.raltalor.purple.android.app.PresenterAware;
import com.raltalor.purple.android.app.SoftBookmarkManager;
import com.raltalor.purple.android.app.bookmarks.Bookmark;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.app.purple.kiosk.KioskApplication;
import com.raltalor.purple.android.commons.mvp.PresenterHost;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.kiosk.KioskContext;
import com.raltalor.purple.android.kiosk.purple.KioskIssueLookup;
import com.raltalor.purple.android.kiosk.purple.model.ComposerConnectKeys;
import com.raltalor.purple.android.kiosk.purple.model.entities.ChannelList;
import com.raltalor.purple.android.kiosk.purple.model.entities.Issue;
import com.raltalor.purple.android.kiosk.purple.model.entities.IssueBase;
import com.raltalor.purple.android.kiosk.purple.model.entities.PreviewIssue;
import com.raltalor.purple.android.presenter.tracking.TrackingEvent;

import dagger.ObjectGraph;

import de.psdev.stabbedandroid.Injector;

import java.util.List;

import javax.annotation.Nullable;

import rx.functions.Action1;

/**
 * The reader: shows one content (extras EXTRA_CONTENT_ID, EXTRA_CONTENT_VERSION, EXTRA_CONTENT_NAME)
 * in the fragment of the content presenter named by EXTRA_CONTENT_PRESENTER. Its object graph is
 * the presenter's graph plus {@link #getModules()}; it hosts the fragments that show web pages over
 * an issue and is the {@link PresenterContext} of its issues.
 */
public abstract class PresenterActivity extends AppCompatActivity implements PresenterHost, FragmentHost, Injector, PresenterContext {

    /**
     * Read from the application in onCreate, before super.onCreate.
     */
    protected KioskContext kioskContext;

    protected PresenterManager presenterManager;

    @Nullable
    protected Toolbar toolbar;

    private ObjectGraph objectGraph;

    /**
     * Forwards only TrackingEvent instances and drops every other event. presenterManager is read
     * at dispatch time, so dispatching needs onCreate to have run.
     */
    private final EventDispatcher eventDispatcher = event -> {
        if (event instanceof TrackingEvent) {
            presenterManager.getTrackingService().track((TrackingEvent) event);
        }
    };

    protected static Intent createIntent(Context context, Class<? extends PresenterActivity> activityClass, String contentId,
            @Nullable Integer version, String name) {
        Intent intent = new Intent(context, activityClass);
        intent.putExtra("EXTRA_CONTENT_ID", contentId);
        // A null version is stored as -1; openIssue turns any negative version back into null
        // before calling here.
        intent.putExtra("EXTRA_CONTENT_VERSION", version != null ? version : -1);
        intent.putExtra("EXTRA_CONTENT_NAME", name);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Both casts require the application to be a KioskApplication and a PresenterApplication.
        kioskContext = ((KioskApplication) getApplication()).getKioskContext();
        presenterManager = ((PresenterApplication) getApplication()).getPresenterManager();
        ContentPresenter contentPresenter = presenterManager.getContentPresenter(getIntent().getStringExtra("EXTRA_CONTENT_PRESENTER"));
        // Built before super.onCreate, which restores the fragments that are injected from it.
        objectGraph = ((Injector) contentPresenter).getObjectGraph().plus(getModules().toArray());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presenter);
        toolbar = ViewFinder.findView(this, R.id.toolbar_presenter);
        setSupportActionBar(toolbar);
        // Up is shown; navigateUp simply finishes the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(getIntent().getStringExtra("EXTRA_CONTENT_NAME"));
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // the last issue was already recorded.
        if (savedInstanceState == null) {
            // The fragment gets every intent extra as arguments, including the content id, version
            // and name.
            Fragment fragment = Fragment.instantiate(this, contentPresenter.getFragmentClass().getName(), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.container_presenter, fragment).commit();
            if (!getIntent().getBooleanExtra("EXTRA_PREVIEW_CONTENT", false)) {
                // Subscribed only to start the write; the result is not used.
                getSoftBookmarkManager().setLastIssueId(getIntent().getStringExtra("EXTRA_CONTENT_ID")).subscribe();
            }
        }
    }

    /**
     * The modules this activity adds to the graph of its content presenter.
     */
    protected abstract List<Object> getModules();

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent before the fragments are told, so getIntent, used for example by
        // getPublication, already returns the new one.
        setIntent(intent);
        forEachPresenterAware(getSupportFragmentManager(), fragment -> ((PresenterAware) fragment).onNewIntent(intent));
    }

    /**
     * Results of requests this activity started (e.g. the search, request code 1) go to the issues.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // FragmentActivity puts a fragment's index in the upper 16 bits of the request codes it
        // starts; only codes with those bits clear, started by the activity itself, are passed
        // down. E.g. 1 >> 16 is 0 and is passed on, while 0x10001 >> 16 is 1 and is not.
        if (requestCode >> 16 == 0) {
            forEachPresenterAware(getSupportFragmentManager(), fragment -> fragment.onActivityResult(requestCode, resultCode, data));
        }
    }

    /**
     * Back first pops the innermost back stack of the fragments on screen (a page or web page shown
     * over the issue).
     */
    @Override
    public void onBackPressed() {
        // With no visible back stack, the default Back runs, which can finish the activity.
        FragmentManager fragmentManager = findBackStack(getSupportFragmentManager());
        if (fragmentManager != null) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the fragment over the issue on screen, in its container_fragment; Back removes it.
     */
    @Override
    public void showFragment(Fragment fragment) {
        // If no visible fragment has that container, the fragment is not shown at all.
        Fragment host = findFragmentWithContainer(getSupportFragmentManager());
        if (host != null) {
            // Added, not replaced, on the host's child back stack, so findBackStack finds that
            // stack and Back removes the fragment again.
            host.getChildFragmentManager().beginTransaction().add(R.id.container_fragment, fragment).addToBackStack("EXTERNAL_FRAGMENT").commit();
        }
    }

    @Override
    public void injectObject(Object object) {
        // Requires onCreate to have built the graph.
        objectGraph.inject(object);
    }

    @Override
    public ObjectGraph getObjectGraph() {
        return objectGraph;
    }

    @Override
    public void navigateUp() {
        finish();
    }

    @Override
    public EventDispatcher getEventDispatcher() {
        return eventDispatcher;
    }

    @Override
    public SoftBookmarkManager getSoftBookmarkManager() {
        return kioskContext.getSoftBookmarkManager();
    }

    /**
     * Replaces this reader by one for the other issue.
     */
    @Override
    public void openIssue(String contentId, int version, String name, @Nullable Bundle metadata, @Nullable Bookmark bookmark) {
        // Relaunches the same activity class; a negative version becomes null and so -1 again in
        // the extras.
        Intent intent = createIntent(this, getClass(), contentId, version < 0 ? null : version, name);
        intent.putExtra("EXTRA_CONTENT_METADATA", metadata);
        if (bookmark != null) {
            intent.putExtra("EXTRA_BOOKMARK", bookmark);
        }
        startActivity(intent);
        // Finishing right after starting means the new reader takes this one's place.
        finish();
    }

    @Override
    @Nullable
    public ChannelList getPublication() {
        // The content id is turned into the kiosk's issue key before the lookup.
        String issueKey = ComposerConnectKeys.toIssueKey(getIntent().getStringExtra("EXTRA_CONTENT_ID"));
        IssueBase issue = KioskIssueLookup.findIssue(kioskContext.getKioskManager().getCurrentIssue(), issueKey);
        if (issue instanceof PreviewIssue) {
            // A preview is unwrapped, so it reports the publication of its full issue.
            issue = ((PreviewIssue) issue).getIssue();
        }
        // Anything that is not an Issue, including a lookup that found nothing, gives null.
        return issue instanceof Issue ? ((Issue) issue).getPublication() : null;
    }

    private static void forEachPresenterAware(FragmentManager fragmentManager, Action1<Fragment> action) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            // Depth-first; the walk stops at a PresenterAware fragment, so its own children are
            // not visited.
            if (fragment instanceof PresenterAware) {
                action.call(fragment);
            } else {
                forEachPresenterAware(fragment.getChildFragmentManager(), action);
            }
        }
    }

    /**
     * The innermost fragment on screen whose view has a container_fragment.
     */
    @Nullable
    private static Fragment findFragmentWithContainer(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            // Only resumed fragments with the user-visible hint count, so fragments that are not
            // on screen, such as pager pages other than the current one, are skipped.
            if (fragment.isResumed() && fragment.getUserVisibleHint()) {
                // Children are tried first, so the deepest match wins over its parent.
                Fragment child = findFragmentWithContainer(fragment.getChildFragmentManager());
                if (child != null) {
                    return child;
                }
                View view = fragment.getView();
                if (view != null && view.findViewById(R.id.container_fragment) != null) {
                    return fragment;
                }
            }
        }
        return null;
    }

    /**
     * The innermost fragment manager on screen with a back stack.
     */
    @Nullable
    private static FragmentManager findBackStack(FragmentManager fragmentManager) {
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment.isResumed() && fragment.getUserVisibleHint()) {
                // The deepest visible manager with a back stack wins over its parents.
                FragmentManager child = findBackStack(fragment.getChildFragmentManager());
                if (child != null) {
                    return child;
                }
            }
        }
        // Reached only when no visible child has a back stack; an empty stack here gives null, so
        // the caller falls back to the default Back.
        return fragmentManager.getBackStackEntryCount() > 0 ? fragmentManager : null;
    }
}
