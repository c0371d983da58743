package com.talvotro.welove.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The life board's messages to a user: replies to the user's posts and comments (list type 1) and
 * notices from the board (list type 2). /v5/bbs/my/msg pages them newest first by time (0 = the
 * newest page, else older than that time); /v5/bbs/msg/delete removes the user's own messages.
 * Messages come in through addMessage.
 */
public class LifeMessageEndpoints {

    /** Replies to the user's posts and comments. */
    public static final int LIST_REPLIES = 1;
    /** Notices from the board. */
    public static final int LIST_NOTICES = 2;

    static final int PAGE_SIZE = 20;

    /** One message; type is its own kind (1 = a comment on the user's post, 2/3 = a reply to a comment). */
    static class Message {
        long msgId;
        int list;
        int type;
        long feedId;
        long itemId;
        long refId;
        long time;
        int tabId;
        String tabName;
        long fromUserId;
        String name;
        String head;
        int sex;
        String content;
        String title;
    }

    private final Backend backend;
    /** User id to that user's messages, oldest first. */
    private final Map<Long, List<Message>> messages = new HashMap<>();
    private long nextMsgId = 1;

    public LifeMessageEndpoints(Backend backend) {
        this.backend = backend;
    }

    /**
     * Puts a message in a user's list (LIST_REPLIES or LIST_NOTICES) and answers its id. tabId 0
     * means the message is about no tab.
     */
    public long addMessage(long toUserId, int list, int type, long feedId, long itemId, long refId, int tabId,
                           String tabName, long fromUserId, String name, String content, String title) {
        synchronized (backend) {
            Message m = new Message();
            m.msgId = nextMsgId++;
            m.list = list;
            m.type = type;
            m.feedId = feedId;
            m.itemId = itemId;
            m.refId = refId;
            m.time = System.currentTimeMillis();
            m.tabId = tabId;
            m.tabName = tabName;
            m.fromUserId = fromUserId;
            m.name = name;
            m.content = content;
            m.title = title;
            messages.computeIfAbsent(toUserId, k -> new ArrayList<>()).add(m);
            return m.msgId;
        }
    }

    /** /v5/bbs/my/msg: access_token, time, type (the list); messages, newest first, up to PAGE_SIZE. */
    public Map<String, Object> list(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long before = parseLong(p.get("time"));
            int list = (int) parseLong(p.get("type"));
            List<Map<String, Object>> page = new ArrayList<>();
            List<Message> mine = messages.getOrDefault(me.userId, new ArrayList<>());
            for (int i = mine.size() - 1; i >= 0 && page.size() < PAGE_SIZE; i--) {
                Message m = mine.get(i);
                if (m.list == list && (before <= 0 || m.time < before)) {
                    page.add(toMap(m));
                }
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("messages", page);
            return reply;
        }
    }

    /** /v5/bbs/msg/delete: access_token, msg_ids (comma separated); ids that are not the user's are left alone. */
    public Map<String, Object> delete(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            String ids = p.get("msg_ids");
            if (ids == null || ids.trim().isEmpty()) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "No message given");
            }
            List<Long> toDelete = new ArrayList<>();
            for (String part : ids.split(",")) {
                toDelete.add(parseLong(part.trim()));
            }
            List<Message> mine = messages.get(me.userId);
            if (mine != null) {
                mine.removeIf(m -> toDelete.contains(m.msgId));
            }
            return Backend.ok();
        }
    }

    private static Map<String, Object> toMap(Message m) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("msg_id", m.msgId);
        map.put("type", m.type);
        map.put("feed_id", m.feedId);
        map.put("item_id", m.itemId);
        map.put("ref_id", m.refId);
        map.put("time", m.time);
        if (m.tabId != 0) {
            Map<String, Object> tab = new LinkedHashMap<>();
            tab.put("tab_id", m.tabId);
            tab.put("name", m.tabName);
            map.put("tab", tab);
        }
        map.put("user_id", m.fromUserId);
        map.put("name", m.name);
        map.put("head", m.head);
        map.put("sex", m.sex);
        map.put("content", m.content);
        map.put("title", m.title);
        return map;
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
