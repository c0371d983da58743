/*
 * Runs one piece of work off the main thread, with callbacks on the main thread, in the manner of
 * AsyncTask. executeOnExecutor moves status from PENDING to RUNNING, calls onPreExecute on the
 * calling thread, then hands a Runnable to the executor. Both that Runnable and cancel can end the
 * task through finishOnMain, where the finished flag lets only the first caller post the final
 * callback. That callback sets FINISHED and calls onCancelled or onPostExecute, depending on the
 * cancelled flag.
 */
package com.talvotro.welove.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A background task in the manner of AsyncTask: onPreExecute on the caller's (main) thread,
 * doInBackground on an executor, then onPostExecute, or onCancelled when it was cancelled, on the
 * main thread; publishProgress reaches onProgressUpdate on the main thread.
 */
public abstract class ModernAsyncTask<Params, Progress, Result> {

    /** Runs tasks one after another on one background thread. */
    public static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();
    /** Runs tasks side by side. */
    public static final ExecutorService THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();

    public enum Status {
        PENDING, RUNNING, FINISHED
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final AtomicBoolean cancelled = new AtomicBoolean();
    private volatile Status status = Status.PENDING;
    /**
     * Set only when the executor is an ExecutorService. With a plain Executor it stays null, so
     * cancel only raises the flag and the Runnable decides how the task ends.
     */
    private volatile Future<?> future;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }

    @SuppressWarnings("unchecked")
    protected void onProgressUpdate(Progress... values) {
    }

    protected void onCancelled() {
    }

    /**
     * The default hands over to the no-argument form, so a subclass may override either one.
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    public final Status getStatus() {
        return status;
    }

    public final boolean isCancelled() {
        return cancelled.get();
    }

    /** Cancels the task; a running doInBackground is interrupted when mayInterruptIfRunning. */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        // first is true only for the call that raised the flag; a repeated call returns false but
        // still reaches the future.
        boolean first = cancelled.compareAndSet(false, true);
        Future<?> f = future;
        if (f != null) {
            f.cancel(mayInterruptIfRunning);
            // E.g. cancel(true) during doInBackground: the future reports cancelled, so
            // onCancelled(null) is posted now. The Runnable's own later finishOnMain(result) then
            // finds finished set and drops its result.
            if (status == Status.PENDING || f.isCancelled()) {
                finishOnMain(null);
            }
        }
        return first;
    }

    @SafeVarargs
    public final ModernAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    @SafeVarargs
    public final ModernAsyncTask<Params, Progress, Result> executeOnExecutor(Executor executor, final Params... params) {
        if (status != Status.PENDING) {
            throw new IllegalStateException("the task was already started");
        }
        status = Status.RUNNING;
        onPreExecute();
        Runnable work = () -> {
            Result result = null;
            try {
                if (!isCancelled()) {
                    result = doInBackground(params);
                }
            } catch (final Throwable e) {
                if (isCancelled()) {
                    finishOnMain(null);
                } else {
                    // A failure that is not a cancellation is rethrown on the main thread, since
                    // submit would otherwise keep it unseen inside the future.
                    MAIN.post(() -> {
                        throw new RuntimeException("An error occurred while executing doInBackground()", e);
                    });
                }
                return;
            }
            finishOnMain(result);
        };
        if (executor instanceof ExecutorService) {
            future = ((ExecutorService) executor).submit(work);
        } else {
            executor.execute(work);
        }
        return this;
    }

    private final AtomicBoolean finished = new AtomicBoolean();

    private void finishOnMain(final Result result) {
        // Stops the second ending when both cancel and the Runnable get here.
        if (!finished.compareAndSet(false, true)) {
            return;
        }
        MAIN.post(() -> {
            status = Status.FINISHED;
            if (isCancelled()) {
                onCancelled(result);
            } else {
                onPostExecute(result);
            }
        });
    }

    @SafeVarargs
    protected final void publishProgress(final Progress... values) {
        // Checked only when posting, so an update already queued still runs after cancel.
        if (!isCancelled()) {
            MAIN.post(() -> onProgressUpdate(values));
        }
    }
}
