package com.talvotro.welove.server;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * Today's love task in the backend stand-in: one of a few tasks, chosen by the day, and which
 * partner has done it (the one whose timeline feed completed it, see /v5/lovetask/complete).
 */
public class LoveTaskEndpoints {

    /** Each task: content, key word, button name, tips for him, tips for her. */
    private static final String[][] TASKS = {
            {"Take a photo of something that made you smile today", "smile", "Do it",
                    "Show her what made you smile", "Show him what made you smile"},
            {"Write down one thing you love about your partner", "love", "Do it",
                    "Tell her in a few words", "Tell him in a few words"},
            {"Share the place you would like to visit together", "travel", "Do it",
                    "Pick a place for the two of you", "Pick a place for the two of you"},
    };

    private final Backend backend;
    private final TimelineEndpoints timeline;

    public LoveTaskEndpoints(Backend backend, TimelineEndpoints timeline) {
        this.backend = backend;
        this.timeline = timeline;
    }

    /**
     * /v5/lovetask/today: access_token. love_task {love_task_id, content, key_word, button_name,
     * tips_male, tips_female}, self_done and lover_done (1 when that partner completed it).
     */
    public Map<String, Object> today(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            if (backend.space(me.loveSpaceId) == null) {
                return Backend.error(HomeEndpoints.ERROR_NO_SPACE, "You are not in a love space");
            }
            int index = (int) (LocalDate.now().toEpochDay() % TASKS.length);
            long taskId = index + 1;
            long author = timeline.loveTaskAuthor(me.loveSpaceId, taskId);
            Map<String, Object> task = new HashMap<>();
            task.put("love_task_id", taskId);
            task.put("content", TASKS[index][0]);
            task.put("key_word", TASKS[index][1]);
            task.put("button_name", TASKS[index][2]);
            task.put("tips_male", TASKS[index][3]);
            task.put("tips_female", TASKS[index][4]);
            Map<String, Object> reply = Backend.ok();
            reply.put("love_task", task);
            reply.put("self_done", author == me.userId ? 1 : 0);
            reply.put("lover_done", author != 0 && author != me.userId ? 1 : 0);
            return reply;
        }
    }
}
