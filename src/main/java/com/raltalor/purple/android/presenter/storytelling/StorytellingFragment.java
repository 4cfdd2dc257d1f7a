/*
 * Fragment that runs the storytelling engine for one piece of content and relays engine callbacks
 * as events on a named event bus. In onCreate it builds its own object graph before the base class
 * runs, parented to the enclosing fragment or activity when either is an Injector. The engine
 * config starts from the injected config and adds per-content variables taken from the arguments.
 * Ready, failure, stage, scene and animated-action callbacks are posted to the bus. In non-debug
 * builds whose mode string is "test", engine log messages from a two-second window are shown in a
 * dialog. The fragment can also suppress state saving and lay a purchase or download suggestion
 * over preview content.
 */
package com.raltalor.purple.android.presenter.storytelling;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.raltalor.purple.android.app.purple.R;
import com.raltalor.purple.android.commons.bundle.BundleUtils;
import com.raltalor.purple.android.commons.bundle.Content;
import com.raltalor.purple.android.commons.graph.GraphHolder;
import com.raltalor.purple.android.commons.util.DrawableTinter;
import com.raltalor.purple.android.commons.util.PathUtils;
import com.raltalor.purple.android.commons.view.ViewFinder;
import com.raltalor.purple.android.presenter.storytelling.event.ContentReadyEvent;
import com.raltalor.purple.android.presenter.storytelling.event.LoadFailedEvent;
import com.raltalor.purple.android.presenter.storytelling.event.ProceedClickedEvent;
import com.raltalor.purple.android.presenter.storytelling.event.SceneStartedEvent;
import com.raltalor.purple.android.presenter.storytelling.event.StageStartedEvent;
import com.raltalor.purple.storytellingengine.android.BaseStorytellingFragment;
import com.raltalor.purple.storytellingengine.android.LogListener;
import com.raltalor.purple.storytellingengine.android.StorytellingConfig;
import com.raltalor.purple.storytellingengine.android.StorytellingConfigBuilder;
import com.raltalor.purple.storytellingengine.android.StorytellingEngine;
import com.raltalor.purple.storytellingengine.android.StorytellingEngineArguments;
import com.raltalor.purple.storytellingengine.android.StorytellingLog;
import com.raltalor.purple.storytellingengine.android.StorytellingLog.LogMessage;
import com.raltalor.purple.storytellingengine.android.util.IdUtils;
import com.raltalor.purple.storytellingengine.android.widget.action.StorytellingAction;
import com.raltalor.purple.storytellingengine.android.widget.scene.STScene;
import com.raltalor.purple.storytellingengine.android.widget.stage.STStage;
import com.raltalor.purple.storytellingengine.android.widget.style.STStyle;

import dagger.ObjectGraph;

import de.psdev.asyncotto.EventBus;
import de.psdev.stabbedandroid.Injector;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx.Emitter;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class StorytellingFragment extends BaseStorytellingFragment implements Injector {

    static final Logger logger = LoggerFactory.getLogger(StorytellingFragment.class);

    private final GraphHolder graphHolder = new GraphHolder();

    @Inject
    @Named("StorytellingPresenterEventBus")
    EventBus eventBus;

    @Inject
    StorytellingConfig config;

    /**
     * When true, onSaveInstanceState skips the base class completely.
     */
    private boolean saveStateDisabled;

    /**
     * Set only for preview content. createEngine brings it in front of the engine's views.
     */
    @Nullable
    private View suggestionOverlay;

    /**
     * Assigned in onCreateView only when args exist, yet onReady uses it without a null check.
     */
    private View backgroundContainer;

    /**
     * The running log gathering. It is cleared when gathering completes or the engine pauses.
     */
    @Nullable
    Subscription logSubscription;

    /**
     * Makes sure log gathering starts at most once until onPaused resets it while a
     * gathering is still pending.
     */
    private final AtomicBoolean logStarted = new AtomicBoolean();

    @Override
    protected StorytellingEngineArguments createArguments(Bundle bundle) {
        // Every cast of args to StorytellingArguments in this class relies on this method and its
        // override hook returning that type.
        return wrapArguments(bundle);
    }

    public static StorytellingFragment newInstance(StorytellingEngineArguments args) {
        StorytellingFragment fragment = new StorytellingFragment();
        // The arguments travel as a bundle and are turned back into StorytellingArguments through
        // createArguments.
        fragment.setArguments(args.toBundle());
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent graph comes from the parent fragment first, then the activity. If neither
        // implements Injector, the graph has no parent, and because getModules() is empty by default,
        // eventBus and config must then come from a subclass's modules.
        Injector host = null;
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof Injector) {
            host = (Injector) parentFragment;
        } else if (getActivity() instanceof Injector) {
            host = (Injector) getActivity();
        }
        // The graph is created before super.onCreate, so it already exists during the base class's
        // own onCreate work.
        graphHolder.create(host, getModules(), this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (args != null) {
            // Preview content gets the suggestion overlay added to the root view returned by the
            // base class.
            if (((StorytellingArguments) args).getContent().isPreview()) {
                addSuggestionOverlay(inflater, (ViewGroup) view);
            }
            backgroundContainer = view.findViewById(R.id.container_storytelling);
            // This is the initial background. onReady replaces it with the model's root
            // style color when one is given.
            backgroundContainer.setBackgroundColor(((StorytellingArguments) args).getBackgroundColor());
        }
        return view;
    }

    @Override
    protected void saveStateToBundle(Bundle savedInstanceState) {
        // do nothing
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (!saveStateDisabled) {
            super.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewFinder.tintProgress(progressBar, R.color.presenter_progress_color);
    }

    protected StorytellingArguments wrapArguments(Bundle bundle) {
        return new StorytellingArguments(bundle);
    }

    @Override
    protected StorytellingConfig createConfig() {
        // Starts from the injected config, so injection must have happened before the engine asks
        // for its config.
        StorytellingConfigBuilder builder = config.toBuilder();
        if (args != null) {
            Content content = ((StorytellingArguments) args).getContent();
            // An empty storytelling id leaves the id from the injected config in place.
            if (!TextUtils.isEmpty(content.getStorytellingId())) {
                builder.withId(IdUtils.parse(content.getStorytellingId()));
            }
            builder.withVariable("page_id", content.getId());
            builder.withVariable("page_alias", content.getAlias());
            builder.withVariable("page_title", BundleUtils.getString(content.getTitle()));
            builder.withVariable("page_index", String.valueOf(content.getIndex()));
            // Only the last path segment is kept. For example, "content/issue/page.html" becomes
            // "page.html".
            builder.withVariable("page_filename", Uri.parse(content.getUrl()).getLastPathSegment());
        }
        // The container id is applied even when there are no args.
        builder.withContainerId(R.id.container_scrim_inset);
        return builder.build();
    }

    @Override
    protected String getFileName() {
        // Returns null when args or their content are missing. Otherwise it returns the file path
        // derived from the content URL.
        return args == null ? null : ((StorytellingArguments) args).getContent() == null ? null
            : PathUtils.getFilePath(((StorytellingArguments) args).getContent().getUrl());
    }

    @Override
    protected boolean shouldShowProgress() {
        // Unlike the other overrides, this one assumes args is non-null.
        return ((StorytellingArguments) args).isLoadingIndicator();
    }

    @Override
    protected void createEngine() {
        super.createEngine();
        if (suggestionOverlay != null) {
            suggestionOverlay.bringToFront();
        }
        // The parent is told only after the engine exists, so it receives a fragment whose engine
        // is already created.
        if (getParentFragment() instanceof FragmentConsumer) {
            ((FragmentConsumer) getParentFragment()).onFragmentReady(this);
        }
    }

    @Override
    public void onReady(final StorytellingEngine engine) {
        super.onReady(engine);
        // The event carries the content's index so listeners can tell which page became ready.
        eventBus.post(new ContentReadyEvent(((StorytellingArguments) args).getContent().getIndex()));

        final STStyle style = engine.getStageController().getWidget().getStyle();
        if (style != null) {
            int backgroundColor = DrawableTinter.parseColor(style.getBackgroundColor());
            // A parsed value of 0 is treated as no colour, which leaves the background set in
            // onCreateView.
            if (backgroundColor != 0) {
                backgroundContainer.setBackgroundColor(backgroundColor);
            }
        }

        hideProgress();
    }

    @Override
    public void onLoadFailed(String url, Exception e) {
        super.onLoadFailed(url, e);
        eventBus.post(new LoadFailedEvent());
    }

    @Override
    public void onStarted(StorytellingEngine engine) {
        super.onStarted(engine);
        logger.debug("onStart[storytellingEngine={}]", engine);
        boolean isRelease = !getResources().getBoolean(R.bool.debug_build);
        boolean isTestMode = "test".equalsIgnoreCase(getResources().getString(R.string.mode));
        // compareAndSet runs first, so the flag becomes true on the first start whatever the build
        // or mode. Later starts skip gathering until onPaused clears it, and onPaused does that
        // only while a subscription is live.
        if (logStarted.compareAndSet(false, true) && isTestMode && isRelease) {
            if (logSubscription != null) {
                logSubscription.unsubscribe();
                logSubscription = null;
            }
            final StorytellingLog engineLog = engine.getLog();
            // Messages already in the log are merged with ones that arrive later through a
            // listener. Only the first two-second buffer is taken, so anything logged afterwards
            // is ignored, and an empty buffer shows no dialog.
            logSubscription = Observable.from(engineLog.getMessages())
                .mergeWith(
                    Observable
                        .create(emitter -> {
                            LogListener listener = emitter::onNext;
                            // The cancellation is registered before the listener is added, so the
                            // listener is removed when take(1) ends the stream or the subscription
                            // is cancelled.
                            emitter.setCancellation(() -> engineLog.removeListener(listener));
                            engineLog.addListener(listener);
                        }, Emitter.BackpressureMode.BUFFER)
                )
                .buffer(2000L, TimeUnit.MILLISECONDS)
                .take(1)
                .filter(list -> !list.isEmpty())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    this::showMissingFontsDialog,
                    throwable -> logger.warn("Could not gather log messages: {}", throwable.getMessage(), throwable),
                    () -> logSubscription = null
                );
        }
    }

    @Override
    public void onStageChanged(STStage stage) {
        eventBus.post(new StageStartedEvent(stage));
    }

    @Override
    public void onSceneChanged(STScene scene) {
        eventBus.post(new SceneStartedEvent(scene));
    }

    @Override
    public void onPaused(StorytellingEngine engine) {
        logger.debug("onPause[storytellingEngine={}]", engine);
        super.onPaused(engine);
        // Pausing before the window ends cancels the gathering and resets the flag, so the next
        // start gathers again.
        if (logSubscription != null) {
            logStarted.set(false);
            logSubscription.unsubscribe();
            logSubscription = null;
        }
    }

    @Override
    public void onAction(StorytellingAction storytellingAction) {
        // Only animated actions reach the bus. The base class handles every action after that.
        if (storytellingAction.isAnimated()) {
            eventBus.post(storytellingAction);
        }
        super.onAction(storytellingAction);
    }

    @Override
    public void injectObject(Object object) {
        graphHolder.inject(object);
    }

    @Override
    public ObjectGraph getObjectGraph() {
        return graphHolder.getObjectGraph();
    }

    public Content getContent() {
        // Before createArguments has run, the raw argument bundle is wrapped on the spot so the
        // content can still be read.
        return args == null ? new StorytellingArguments(getArguments()).getContent() : ((StorytellingArguments) args).getContent();
    }

    public void setSaveStateDisabled(boolean disabled) {
        saveStateDisabled = disabled;
    }

    protected List<Object> getModules() {
        // Empty by default, which leaves eventBus and config to come from the parent graph.
        return Collections.emptyList();
    }

    private void addSuggestionOverlay(LayoutInflater inflater, ViewGroup view) {
        // The activity intent's flag chooses between the download and the purchase texts.
        final boolean purchasedContent = getActivity().getIntent().getBooleanExtra("EXTRA_PURCHASED_CONTENT", false);
        View overlay = inflater.inflate(R.layout.inc_content_preview_suggestion_overlay, view, false);
        ((TextView) ViewFinder.findView(overlay, R.id.txt_message))
            .setText(purchasedContent ? R.string.download_suggestion_message : R.string.purchase_suggestion_message);
        // Cancel only hides the overlay. Proceed posts an event and leaves the overlay shown.
        ViewFinder.findView(overlay, R.id.btn_cancel).setOnClickListener(v -> overlay.setVisibility(View.GONE));
        Button purchase = ViewFinder.findView(overlay, R.id.btn_proceed);
        purchase.setText(purchasedContent ? R.string.download : R.string.purchase);
        purchase.setOnClickListener(v -> eventBus.post(new ProceedClickedEvent()));
        view.addView(overlay);
        suggestionOverlay = overlay;
    }

    void showMissingFontsDialog(List<LogMessage> missingFontLogs) {
        // Each message is mapped by LogMessageTextFunction, nulls are skipped, and the rest are
        // joined with "\n- ". For example, texts A and B give "A\n- B".
        String missingFonts = Joiner.on("\n- ").skipNulls().join(Iterables.transform(missingFontLogs, new LogMessageTextFunction()));
        // A null listener on the positive button makes OK simply dismiss the dialog.
        new android.support.v7.app.AlertDialog.Builder(getActivity())
            .setMessage(getString(R.string.missing_fonts_dialog_message_android, missingFonts))
            .setPositiveButton(android.R.string.ok, null)
            .show();
    }

}
