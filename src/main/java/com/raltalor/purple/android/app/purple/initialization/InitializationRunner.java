/*
 * Chains the tasks by giving each one a fresh step callback whose completion starts the next
 * index. The field current names the only step whose answers count, so cancel() or a new start()
 * invalidates the callbacks of older runs.
 */
package com.raltalor.purple.android.app.purple.initialization;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs the tasks one after the other on the calling (main) thread. The first error stops the chain
 * and is passed on; after the last task the callback gets onComplete. start() may be called again
 * (Retry), which runs the whole chain from its first task.
 */
public class InitializationRunner {

    private static final Logger log = LoggerFactory.getLogger(InitializationRunner.class);

    private final List<InitializationTask> tasks;

    private final InitializationCallback callback;

    /**
     * Callback of the running step; answers of any other (cancelled or earlier) step are ignored.
     */
    private StepCallback current;

    public InitializationRunner(final List<InitializationTask> tasks, final InitializationCallback callback) {
        this.tasks = tasks;
        this.callback = callback;
    }

    public void start() {
        // A restart while a step is running replaces current, so that older step's late answer is
        // dropped.
        runStep(0);
    }

    public void cancel() {
        // Any pending step callback becomes a no-op, so the outer callback hears nothing more from
        // this run.
        current = null;
    }

    void runStep(final int index) {
        // Example: with two tasks, step 1 completing calls runStep(2), which takes the else branch
        // and reports onComplete. An empty list completes at once.
        if (index < tasks.size()) {
            final InitializationTask task = tasks.get(index);
            log.debug("runStep[{}: {}]", index, task.getClass().getSimpleName());
            // current is set before run, so a task that calls back synchronously is already
            // recognised as the running step.
            current = new StepCallback(index);
            task.run(current);
        } else {
            current = null;
            callback.onComplete();
        }
    }

    private final class StepCallback implements InitializationCallback {

        private final int index;

        StepCallback(final int index) {
            this.index = index;
        }

        @Override
        public void onComplete() {
            if (current == this) {
                runStep(index + 1);
            }
        }

        @Override
        public void onError(final Exception e) {
            if (current == this) {
                current = null;
                log.warn("Initialization step {} failed: {}", index, e.getMessage());
                callback.onError(e);
            }
        }
    }
}
