package com.talvotro.welove.tools.scheduler;

/**
 * A piece of work for AsyncSerialSchedulerManager: doAsync runs on the queue's worker thread, then
 * onCompletedOnMainThread gets its result on the main thread.
 */
public abstract class SerialSchedulerTask<T> {

    protected abstract T doAsync();

    protected abstract void onCompletedOnMainThread(T result);

    /** Called where the task is handed to the manager (the main thread), before its work. */
    protected void onPreExecute() {
    }

    /** Runs the task: the work here, the answer posted to the main thread. */
    final void run(android.os.Handler mainHandler) {
        final T result = doAsync();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onCompletedOnMainThread(result);
            }
        });
    }
}
