/*
 * Hosts a storytelling engine inside a support Fragment and ties it to the fragment lifecycle and
 * to user visibility. onActivityCreated runs a shared PDF library init on an io thread. Then, on
 * the main thread, it creates the engine, loads the subclass's file and adds the engine view to
 * the layout. A start requested before the engine is ready waits in pendingStart, and a jump waits
 * in pendingJump; onReady and onStarted replay them. A static counter of live views releases the
 * PDF library when the last view goes, while savedState and savedBundle carry state across a lost
 * view.
 */
package com.raltalor.purple.storytellingengine.android;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.radaee.pdf.Global;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.storytellingengine.android.util.ViewUtils;
import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;
import com.raltalor.purple.storytellingengine.android.widget.scene.STScene;
import com.raltalor.purple.storytellingengine.android.widget.stage.JumpToElementAlignment;
import com.raltalor.purple.storytellingengine.android.widget.stage.STStage;
import com.raltalor.purple.storytellingengine.android.widget.stage.StageController;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Completable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseStorytellingFragment<A extends StorytellingEngineArguments> extends Fragment implements StorytellingListener, WidgetActionHandler {

    /* package */ static final Logger LOG = LoggerFactory.getLogger(BaseStorytellingFragment.class);

    /* package */ static final AtomicBoolean radaeeInitialized = new AtomicBoolean();
    /* package */ static final AtomicInteger fragmentCount = new AtomicInteger();

    @Nullable
    protected ProgressBar progressBar;
    @Nullable
    protected View errorView;

    @Nullable
    protected StorytellingEngine engine;
    @Nullable
    protected A args;

    private int orientation;

    @Nullable
    private Pair<String, JumpToElementAlignment> pendingJump;

    /**
     * Set by startEngine. Each consumer clears it with compareAndSet, so one request leads to at
     * most one queued start.
     */
    private final AtomicBoolean pendingStart = new AtomicBoolean();

    /**
     * Cleared in onDestroyView, so a pending init no longer creates an engine once the view is
     * gone.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    /* package */ StorytellingState savedState;
    /**
     * Snapshot taken when the view is destroyed but the fragment stays. onSaveInstanceState uses
     * it while the views are gone.
     */
    private Bundle savedBundle;

    public BaseStorytellingFragment() {
        /* Fragment Default */
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        args = createArguments(getArguments());

        orientation = getOrientation();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final @Nullable ViewGroup container, final @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_storytelling, container, false);
    }

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressBar = (ProgressBar) ViewUtils.findView(view, R.id.progress_page_loading);
        errorView = ViewUtils.findView(view, R.id.txt_loading_error);
    }

    @Override
    public final void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        onActivityReady();

        // Counted here, not in the background init, so that the decrement in releaseRadaee is
        // balanced even when the view goes before the init has run.
        fragmentCount.incrementAndGet();
        // Global.Init runs off the main thread. Engine creation touches views, so it is observed
        // back on the main thread.
        subscriptions.add(createInitCompletable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(() -> {
                // A state passed earlier through setEngineState is replaced only if the instance
                // state holds the key.
                if (savedInstanceState != null && savedInstanceState.containsKey("STATE_ENGINE")) {
                    savedState = savedInstanceState.getParcelable("STATE_ENGINE");
                }
                // The engine created now holds the state; the snapshot of a former view is dropped.
                savedBundle = null;
                createEngine();
            }));
    }

    protected void onActivityReady() {
        /* subclass override */
    }

    private Completable createInitCompletable() {
        return Completable.fromAction(() -> initRadaee());
    }

    // initializes the PDF library once for all fragments
    private void initRadaee() {
        // The lock makes a second fragment's init wait until the first has finished Global.Init
        // before it goes on to create its engine.
        synchronized (radaeeInitialized) {
            if (radaeeInitialized.compareAndSet(false, true)) {
                try {
                    final StorytellingConfig config = createConfig();
                    final String userName = config.getRadaeeUserName();
                    final String serialNumber = config.getRadaeeSerialNumber();
                    final String licenseKey = config.getRadaeeLicenseKey();
                    Global.Init(getActivity(), userName, serialNumber, licenseKey);
                } catch (UnsatisfiedLinkError e) {
                    LOG.warn("Could not init radaee: {}", e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fragment that is not visible stays paused here. onUserVisibilityChanged resumes it
        // when it becomes visible.
        if (this.engine != null && getUserVisibleHint()) {
            this.engine.resume();
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (engine != null && engine.getStageController() != null) {
            engine.getStageController().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (this.engine != null) {
            this.engine.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // Done first, so an init still running cannot create an engine for a view that is being
        // torn down.
        subscriptions.clear();

        // Takes a snapshot, with the engine state, only when the view goes but the fragment stays
        // (no configuration change, not removing). onSaveInstanceState reuses it once the views
        // are gone. It is taken before the engine is torn down below.
        if (!getActivity().isChangingConfigurations() && !isRemoving()) {
            final Bundle bundle = new Bundle();
            bundle.putParcelable("STATE_ENGINE", getEngineState());
            saveStateToBundle(bundle);
            savedBundle = bundle;
        }

        releaseRadaee();

        destroyEngine();

        // With the views nulled, later show and hide calls do nothing.
        clearViews();
        super.onDestroyView();
    }

    protected void clearViews() {
        progressBar = null;
        errorView = null;
    }

    private static void releaseRadaee() {
        // Two fragments count 1 then 2; destroying the first gives 1 and keeps the library,
        // destroying the second gives 0 and releases it once on an io thread.
        if (fragmentCount.decrementAndGet() == 0) {
            if (radaeeInitialized.compareAndSet(true, false)) {
                Completable.fromAction(RadaeeReleaseAction.create())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe();
            }
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        // if we already have an engine, save it
        if (engine != null) {
            final StorytellingState state = engine.saveState();
            outState.putParcelable("STATE_ENGINE", state);
        }
        // While the view is gone the engine is null, and savedBundle supplies both the engine
        // state and the subclass values. Otherwise the subclass writes fresh values. putAll would
        // overwrite the engine entry if both held one.
        if (savedBundle != null) {
            outState.putAll(savedBundle);
        } else {
            final Bundle bundle = new Bundle();
            saveStateToBundle(bundle);
            outState.putAll(bundle);
        }
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        // Read before the super call, which updates the hint. Setting the same value again
        // therefore triggers nothing.
        final boolean changed = getUserVisibleHint() != isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
        if (changed) {
            onUserVisibilityChanged(isVisibleToUser);
        }
    }

    private void onUserVisibilityChanged(final boolean isVisibleToUser) {
        final String fileName = getFileName();
        if (fileName != null) {
            LOG.debug("onUserVisibilityChanged[isVisibleToUser={}] for file {}", isVisibleToUser, fileName);
            if (engine != null) {
                if (isVisibleToUser) {
                    // A paused engine resumes and a ready one starts. Otherwise a queued start, if
                    // there is one, is used up and carried out now.
                    if (this.engine.isPaused()) { // if engine is paused
                        this.engine.resume();
                    } else if (this.engine.isReady()) { // if engine is ready
                        this.engine.start();
                    } else if (pendingStart.compareAndSet(true, false)) {
                        this.engine.start();
                    }
                } else { // if engine is not visible
                    if (this.engine.isRunning()) {
                        this.engine.pause();
                    }
                }
            }
        } else {
            // Without a file name the queued-start path is used, so a start can wait for
            // onReady.
            LOG.warn("onUserVisibilityChanged[isVisibleToUser={}] for NULL file", isVisibleToUser);
            if (isVisibleToUser) {
                startEngine();
            } else {
                stopEngine();
            }
        }
    }

    //region StorytellingListener

    @Override
    public void onLoadStarted(final String fileName, final StorytellingEngine engine) {
        showProgress();
    }

    @Override
    public void onReady(final StorytellingEngine engine) {
        hideProgress();

        // The compareAndSet is evaluated first, so a queued start is always cleared here, even
        // when the visibility hint alone would have started the engine.
        if (pendingStart.compareAndSet(true, false) || getUserVisibleHint()) {
            LOG.debug("starting engine due to previous request for file: {}", getFileName());
            startEngine();
        }
    }

    @Override
    public void onLoadFailed(final String fileName, final Exception e) {
        showError();
    }

    @Override
    public void onStarted(final StorytellingEngine engine) {
        // pending jump
        if (pendingJump != null) {
            // Cleared before replaying: if jumpToElement finds the engine neither ready nor
            // running, it stores the jump again rather than losing it.
            final Pair<String, JumpToElementAlignment> jump = pendingJump;
            pendingJump = null;
            jumpToElement(jump.first, jump.second);
        }
    }

    @Override
    public void onPaused(final StorytellingEngine engine) { /* subclass override */ }

    @Override
    public void onStopped(final StorytellingEngine engine) { /* subclass override */ }

    @Override
    public void onDestroyed(final StorytellingEngine engine) {
        // The engine reports its own destruction, so the field is cleared even when destroyEngine
        // was not the caller.
        this.engine = null;
    }

    @Override
    public void onStageChanged(final STStage stage) {
        /* Subclass override */
    }

    @Override
    public void onSceneChanged(final STScene scene) {
        /* Subclass override */
    }

    @Override
    public void onAction(final StorytellingAction action) {
        /* Subclass override */
    }

    //endregion

    //region WidgetActionHandler

    @Override
    public void handleAction(final StorytellingAction action) {
        // Both action routes end in onAction, so a subclass handles actions in one place.
        onAction(action);
    }

    @Override
    public void onStorytellingAction(final StorytellingAction action) {
        onAction(action);
    }

    //endregion

    public void jumpToElement(final String guid, final JumpToElementAlignment alignment) {
        if (engine != null && (engine.isReady() || engine.isRunning())) {
            engine.getStageController().jumpToElement(guid, alignment);
        } else {
            // Replaces any earlier pending jump. onStarted replays it.
            pendingJump = new Pair<>(guid, alignment);
        }
    }

    @Nullable
    public StorytellingState getEngineState() {
        // Gives null without an engine, and onDestroyView then stores null under the state key.
        return engine != null ? engine.saveState() : null;
    }

    public void setEngineState(final StorytellingState state) {
        if (engine != null) {
            // Without an engine the state is kept and loaded by the next createEngine.
            engine.restoreState(state);
        } else {
            savedState = state;
        }
    }

    public void setStageBounds(final Rect rect) {
        if (engine != null) {
            final StageController stageController = engine.getStageController();
            if (stageController != null) {
                stageController.setBounds(rect);
            }
        }
    }

    @Nullable
    public StorytellingEngine getEngine() {
        return engine;
    }

    protected A createArguments(final Bundle args) {
        // Unchecked cast. A subclass whose A is narrower than StorytellingEngineArguments must override
        // this, or using args as A throws ClassCastException.
        return (A) new StorytellingEngineArguments(args);
    }

    // override to change
    protected int getOrientation() {
        return getActivity().getResources().getConfiguration().orientation;
    }

    protected void createEngine() {
        // One engine at a time. After destroyEngine or onDestroyed a new one can be created.
        if (engine == null) {
            final String fileName = getFileName();
            final StorytellingConfig config = createConfig()
                .toBuilder()
                .withId(String.format("%s_%s", fileName, UUID.randomUUID().toString()))
                .withListener(this)
                .withActionHandler(this)
                .build();
            final StorytellingEngine engine = EngineEnvironment.getInstance(getActivity()).createEngine(config);
            // savedState is not cleared, so every later engine of this fragment loads from it too.
            engine.load(fileName, savedState);

            // The engine view goes into the config's container, behind the progress and error views.
            final View container = getView() != null && getView().findViewById(config.getContainerId()) != null
                ? getView().findViewById(config.getContainerId()) : getView();
            // Without a view, or when neither the container nor the root is a ViewGroup, the
            // engine runs with its view not attached.
            if (container instanceof ViewGroup) {
                ((ViewGroup) container).addView(engine.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            this.engine = engine;
        }
    }

    protected void destroyEngine() {
        if (engine != null) {
            // Destroyed before the field is cleared; onDestroyed may already have set it to null.
            engine.destroy();
            engine = null;
        }
    }

    protected void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    protected void showProgress() {
        // The subclass can turn progress off; hideProgress still works either way.
        if (progressBar != null && shouldShowProgress()) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected void showError() {
        hideProgress();
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * start engine
     */
    protected void startEngine() {
        LOG.debug("start for file {}", getFileName());
        // Only a ready engine is started. A running or paused one leaves the request queued
        // instead.
        if (engine != null && engine.isReady()) {
            engine.start();
        } else {
            // Queued; onReady or a later visibility change performs the start.
            pendingStart.compareAndSet(false, true);
        }
    }

    /**
     * stop engine
     */
    protected void stopEngine() {
        LOG.debug("stop for file {}", getFileName());
        // A running engine is reset. A paused engine is neither reset nor has a queued start
        // cancelled, because pendingStart is only checked when it is not running.
        if (engine != null && engine.isRunning()) {
            engine.reset();
        } else if (pendingStart.compareAndSet(true, false)) {
            LOG.debug("Cancelled queued start for file {}", getFileName());
        }
    }

    @Nullable
    protected abstract String getFileName();

    /**
     * @return the StorytellingConfig
     */
    protected abstract StorytellingConfig createConfig();

    /**
     * Called from onDestroyView before the views are cleared, and from onSaveInstanceState when no
     * snapshot exists.
     */
    protected abstract void saveStateToBundle(final Bundle outState);

    /**
     * Consulted on every showProgress call.
     */
    protected abstract boolean shouldShowProgress();
}
