/*
 * Runs call() on an executor and moves each callback to the main thread, blocking the worker until
 * that callback finishes, so callbacks happen strictly in order. Any failure in onPreExecute,
 * call() or onSuccess skips the remaining steps. It then goes to onInterrupted or onException.
 * onFinally always runs last. Failures thrown by onException, onInterrupted or onFinally are only
 * logged.
 */
package com.raltalor.purple.android.commons;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs {@link #call()} on an executor. onPreExecute runs on the main thread and is waited for
 * before call(); onSuccess, onException (or onInterrupted) and onFinally are run on the main thread
 * too, and the task waits for each. Exceptions from onPreExecute and onSuccess go to onException.
 */
public abstract class SafeAsyncTask<T> implements Callable<T> {

    private static final Logger logger = LoggerFactory.getLogger(SafeAsyncTask.class);

    /**
     * Bound to the main looper no matter which thread creates the task, so posted callbacks always
     * run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Defaults to AsyncTask's shared thread pool; executor() must be called before execute() to
     * have any effect.
     */
    private Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;

    private FutureTask<Void> future;

    public SafeAsyncTask<T> executor(Executor executor) {
        this.executor = executor;
        return this;
    }

    public void execute() {
        // Each call creates a new FutureTask, so calling execute twice runs call() twice, and
        // cancel then reaches only the latest one.
        future = new FutureTask<>(this::run, null);
        executor.execute(future);
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        // Returns false before execute(). A FutureTask cancelled before it starts never runs
        // run(), so no callback fires, not even onFinally.
        return future != null && future.cancel(mayInterruptIfRunning);
    }

    protected void onPreExecute() throws Exception {
    }

    protected void onSuccess(T result) throws Exception {
    }

    /**
     * Defaults to the general error path, so subclasses that override only onException still see
     * interruptions.
     */
    protected void onInterrupted(Exception e) {
        onException(e);
    }

    protected void onException(Exception e) throws RuntimeException {
        logger.error("Exception in task {}", getClass().getSimpleName(), e);
    }

    protected void onFinally() throws RuntimeException {
    }

    private void run() {
        try {
            // A failure in onPreExecute is rethrown here, so call() is skipped and onException
            // receives it.
            runOnMainThread(() -> {
                onPreExecute();
                return null;
            });
            final T result = call();
            runOnMainThread(() -> {
                onSuccess(result);
                return null;
            });
        } catch (final InterruptedException e) {
            runOnMainThreadQuietly(() -> {
                onInterrupted(e);
                return null;
            });
        } catch (final Exception e) {
            runOnMainThreadQuietly(() -> {
                onException(e);
                return null;
            });
        } finally {
            runOnMainThreadQuietly(() -> {
                onFinally();
                return null;
            });
        }
    }

    private void runOnMainThreadQuietly(Callable<Void> callable) {
        try {
            runOnMainThread(callable);
        } catch (Exception e) {
            logger.error("Callback of task {} failed", getClass().getSimpleName(), e);
        }
    }

    /**
     * Runs the callable on the main thread and waits for it, passing on what it throws.
     */
    private void runOnMainThread(final Callable<Void> callable) throws Exception {
        // On the main thread the callable runs inline; posting and then waiting would deadlock,
        // because the posted job could run only after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callable.call();
            return;
        }
        // The one-element array lets the posted lambda hand its exception back to the waiting
        // thread; the latch's countDown and await make that write visible.
        final Exception[] error = new Exception[1];
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(() -> {
            try {
                callable.call();
            } catch (Exception e) {
                error[0] = e;
            } finally {
                latch.countDown();
            }
        });
        // Blocks the worker until the main thread has run the callable; an interrupt here throws
        // InterruptedException, which run() sends to onInterrupted.
        latch.await();
        if (error[0] != null) {
            throw error[0];
        }
    }
}
