package com.talvotro.welove.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The partner's likes of the backend stand-in: v5/pushlike/like records that the user liked (or
 * otherwise reacted to) one of the partner's new things (type such as "wish_create", action, the
 * thing's id); v5/pushlike/latest hands the user the likes the partner left them that they have
 * not seen yet, oldest first, and marks them seen. Bubbles are the partner's new things
 * (recorded with addAction when one adds a wish or a timeline feed; a like of one names its text):
 * v5/bubble/list pages the unread ones after flag_id, v5/bubble/read
 * marks one read. All need a valid access_token.
 */
public class CircleEndpoints {

    /** Liking needs a partner. */
    public static final int ERROR_NO_PARTNER = 1501;

    /** One like: who left it for whom, on what. */
    static class Like {
        int pushLikeId;
        long fromUserId;
        long toUserId;
        long loveSpaceId;
        String type;
        String action;
        long objectId;
        long createTime;
        boolean seen;
    }

    /** One thing a partner did in the space, shown to the other as a bubble. */
    static class Action {
        long actionFeedId;
        long loveSpaceId;
        long userId;
        String type;
        long objectId;
        String objectText;
        String albumName;
        long albumId;
        long createTime;
        boolean read;
    }

    private final Backend backend;
    private final List<Action> actions = new ArrayList<>();
    private long nextActionId = 1;
    private final List<Like> likes = new ArrayList<>();
    private int nextLikeId = 1;

    public CircleEndpoints(Backend backend) {
        this.backend = backend;
    }

    /** /v5/pushlike/like: access_token, type, action, object_id. */
    public Map<String, Object> like(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long partner = backend.partnerOf(me.userId);
            if (partner == 0) {
                return Backend.error(ERROR_NO_PARTNER, "Pair up first");
            }
            if (Backend.isEmpty(p.get("type")) || Backend.isEmpty(p.get("object_id"))) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "type and object_id are needed");
            }
            Like like = new Like();
            like.pushLikeId = nextLikeId++;
            like.fromUserId = me.userId;
            like.toUserId = partner;
            like.loveSpaceId = me.loveSpaceId;
            // A bubble names the thing by how it was made ("wish_publish"), a push card by its kind
            // ("wish_create"); the partner's likes list names it by its kind.
            like.type = p.get("type").replace("_publish", "_create").replace("anniversary_edit", "anniversary_create");
            like.action = p.get("action") == null ? "" : p.get("action");
            try {
                like.objectId = Long.parseLong(p.get("object_id"));
            } catch (NumberFormatException e) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "object_id is not a number");
            }
            like.createTime = System.currentTimeMillis();
            likes.add(like);
            Map<String, Object> reply = Backend.ok();
            reply.put("push_like_id", like.pushLikeId);
            return reply;
        }
    }

    /** /v5/pushlike/latest: access_token; the unseen likes left for the user (then seen). */
    public Map<String, Object> latest(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            List<Object> data = new ArrayList<>();
            for (Like like : likes) {
                if (like.toUserId != me.userId || like.seen) {
                    continue;
                }
                like.seen = true;
                Map<String, Object> pushLike = new LinkedHashMap<>();
                pushLike.put("push_like_id", like.pushLikeId);
                pushLike.put("love_space_id", like.loveSpaceId);
                pushLike.put("user_id", like.fromUserId);
                pushLike.put("lover_id", like.toUserId);
                pushLike.put("type", like.type);
                pushLike.put("action", like.action);
                pushLike.put("action_content", like.action);
                pushLike.put("object_id", like.objectId);
                pushLike.put("create_time", format.format(new Date(like.createTime)));
                Map<String, Object> object = new LinkedHashMap<>();
                object.put("object_id", like.objectId);
                Action thing = actionOf(like.type, like.objectId, like.toUserId);
                if (thing != null) {
                    object.put("object_text", thing.objectText);
                    object.put("create_time", thing.createTime);
                    object.put("album_name", thing.albumName);
                }
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("push_like", pushLike);
                item.put("object", object);
                data.add(item);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("data", data);
            return reply;
        }
    }

    /** Records that the user did something in their space (type such as "wish_create"); returns its id. */
    public long addAction(long userId, String type, long objectId, String objectText, long albumId, String albumName) {
        synchronized (backend) {
            Backend.Account account = backend.account(userId);
            Action action = new Action();
            action.actionFeedId = nextActionId++;
            action.loveSpaceId = account == null ? 0 : account.loveSpaceId;
            action.userId = userId;
            action.type = type;
            action.objectId = objectId;
            action.objectText = objectText;
            action.albumId = albumId;
            action.albumName = albumName;
            action.createTime = System.currentTimeMillis();
            actions.add(action);
            return action.actionFeedId;
        }
    }

    /** /v5/bubble/list: access_token, flag_id (list after this id; 0 = from the start), size. */
    public Map<String, Object> bubbleList(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long flag = parseLong(p.get("flag_id"), 0);
            int size = (int) parseLong(p.get("size"), 20);
            List<Object> bubbles = new ArrayList<>();
            for (Action action : actions) {
                if (bubbles.size() >= size) {
                    break;
                }
                if (action.read || action.userId == me.userId || action.loveSpaceId != me.loveSpaceId
                        || action.actionFeedId <= flag) {
                    continue;
                }
                Map<String, Object> object = new LinkedHashMap<>();
                object.put("object_id", action.objectId);
                object.put("object_text", action.objectText);
                object.put("create_time", action.createTime);
                object.put("album_id", action.albumId);
                object.put("album_name", action.albumName);
                Map<String, Object> bubble = new LinkedHashMap<>();
                bubble.put("action_feed_id", action.actionFeedId);
                bubble.put("type", action.type);
                bubble.put("object", object);
                bubbles.add(bubble);
            }
            Map<String, Object> reply = Backend.ok();
            reply.put("bubbles", bubbles);
            return reply;
        }
    }

    /** /v5/bubble/read: access_token, action_feed_id; the partner's action is seen. */
    public Map<String, Object> bubbleRead(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long id = parseLong(p.get("action_feed_id"), -1);
            for (Action action : actions) {
                if (action.actionFeedId == id && action.loveSpaceId == me.loveSpaceId && action.userId != me.userId) {
                    action.read = true;
                }
            }
            return Backend.ok();
        }
    }

    /** The user's action that made the thing of this kind ("wish_create": a wish_... action), or null. */
    private Action actionOf(String type, long objectId, long userId) {
        String kind = type.substring(0, type.indexOf('_') + 1);
        for (Action action : actions) {
            if (action.userId == userId && action.objectId == objectId && action.type.startsWith(kind)) {
                return action;
            }
        }
        return null;
    }

    private static long parseLong(String value, long fallback) {
        try {
            return value == null ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
