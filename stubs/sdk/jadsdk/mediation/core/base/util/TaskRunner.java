package jadsdk.mediation.core.base.util;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for the JD ad mediation SDK's task runner: runs a task on the main thread, after the current one. */
public final class TaskRunner {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskRunner() {
    }

    public static void post(Runnable task) {
        MAIN.post(task);
    }
}
