package com.talvotro.welove.tools.scheduler;

import android.os.Handler;
import android.os.Looper;

import com.talvotro.welove.tools.log.WeloveLog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs SerialSchedulerTasks in the background, one queue (one worker thread) per key: tasks of one
 * key (e.g. a database name) run one after another, never at once; different keys run side by side.
 */
public class AsyncSerialSchedulerManager {

    private static AsyncSerialSchedulerManager instance;

    private final Map<String, ExecutorService> queues = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized AsyncSerialSchedulerManager getInstance() {
        if (instance == null) {
            instance = new AsyncSerialSchedulerManager();
        }
        return instance;
    }

    public void execute(final String key, final SerialSchedulerTask<?> task) {
        task.onPreExecute();
        ExecutorService queue;
        synchronized (queues) {
            queue = queues.get(key);
            if (queue == null) {
                queue = Executors.newSingleThreadExecutor();
                queues.put(key, queue);
            }
        }
        queue.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.run(mainHandler);
                } catch (RuntimeException e) {
                    WeloveLog.e("serial task of " + key + " failed", e);
                }
            }
        });
    }
}
