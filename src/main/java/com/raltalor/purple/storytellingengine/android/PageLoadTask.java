/*
 * Loads one named page for StorytellingEngineImpl and hands the result back to it. runInBackground
 * has the engine register its services, fetches the "storytellingLoader" service and builds an
 * STStage from the page name and the config's settings. BaseLoadTask then passes the outcome to
 * onSuccess, onError or onInterrupted, and these call back into the engine to show the stage or
 * record the failure.
 */
package com.raltalor.purple.storytellingengine.android;

import com.raltalor.purple.storytellingengine.android.task.BaseLoadTask;
import com.raltalor.purple.storytellingengine.android.widget.stage.STStage;

import javax.annotation.Nullable;

class PageLoadTask extends BaseLoadTask<Void, Void, STStage> {

    private final StorytellingEngineImpl engine;

    private final String pageName;

    PageLoadTask(final StorytellingEngineImpl engine, final String pageName) {
        this.engine = engine;
        this.pageName = pageName;
    }

    @Nullable
    @Override
    public STStage runInBackground(final Void... params) throws Exception {
        STStage stage = null;

        // A task cancelled before this check returns null without touching any service, so
        // onSuccess receives null and shows nothing.
        if (isCancelled()) {
            StorytellingEngineImpl.LOGGER.debug("Loading of {} cancelled", pageName);
        } else {
            engine.initServices();
            final StorytellingLoader loader = engine.getService(
                    "storytellingLoader");
            if (loader != null) {
                stage = loader.loadStage(
                        pageName,
                        engine.getConfig().getSettings()
                );
            }
        }

        return stage;
    }

    @Override
    protected void onSuccess(@Nullable final STStage result) {
        if (result != null) {
            engine.showStage(result);
        }
    }

    @Override
    protected void onError(Exception e) {
        StorytellingEngineImpl.LOGGER.error(e.getMessage(), e);
        engine.failLoad(pageName, e);
    }

    @Override
    protected void onInterrupted(Exception e) {
        StorytellingEngineImpl.LOGGER.info("onInterrupted");
    }

}
