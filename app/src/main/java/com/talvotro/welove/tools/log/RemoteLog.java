package com.talvotro.welove.tools.log;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Traces of things that should not happen, kept for a report: each is written to the log and
 * the newest MAX_TRACES are held in memory (getTraces). The flags say whether the trace was asked
 * to go to the server at once and whether it was asked to carry the device's state; this build
 * sends no reports.
 */
public class RemoteLog {

    public static final int MAX_TRACES = 50;
    private static final String TAG = "RemoteLog";
    private static final Deque<String> traces = new ArrayDeque<>();

    public static void traceCritical(String message, boolean uploadNow) {
        traceCritical(message, uploadNow, false);
    }

    public static void traceCritical(String message, boolean uploadNow, boolean withState) {
        Log.e(TAG, String.valueOf(message));
        synchronized (traces) {
            traces.addLast(System.currentTimeMillis() + " " + message);
            while (traces.size() > MAX_TRACES) {
                traces.removeFirst();
            }
        }
    }

    /** The traces held, oldest first. */
    public static List<String> getTraces() {
        synchronized (traces) {
            return new ArrayList<>(traces);
        }
    }
}
