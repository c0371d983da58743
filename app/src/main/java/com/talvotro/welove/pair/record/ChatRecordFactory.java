package com.talvotro.welove.pair.record;

/**
 * Makes the ChatRecords of the chat's message kinds. Every form starts with (id, user id, client id,
 * feed type) and ends with (feed id, time in ms, state); the fields between are the kind's content.
 */
public class ChatRecordFactory {

    private static ChatRecord base(long id, long userId, String clientId, int feedType, long feedId, long time, int state) {
        ChatRecord record = new ChatRecord();
        record.setId(id);
        record.setUserId(userId);
        record.setClientId(clientId);
        record.setFeedType(feedType);
        record.setFeedId(feedId);
        record.setTime(time);
        record.setState(state);
        return record;
    }

    /** Text (7): the text and its flags. */
    public static ChatRecord create(long id, long userId, String clientId, int feedType, String text, int flags,
                                    long feedId, long time, int state) {
        ChatRecord record = base(id, userId, clientId, feedType, feedId, time, state);
        record.setText(text);
        record.setExtra(flags);
        return record;
    }

    /** Report (6): the report id and its flags. */
    public static ChatRecord create(long id, long userId, String clientId, int feedType, int subType, int flags,
                                    long feedId, long time, int state) {
        ChatRecord record = base(id, userId, clientId, feedType, feedId, time, state);
        record.setSubType(subType);
        record.setExtra(flags);
        return record;
    }

    /** Sweet emotion (5): the emotion id and its flags. */
    public static ChatRecord createSweet(long id, long userId, String clientId, int feedType, int subType, int flags,
                                         long feedId, long time, int state) {
        return create(id, userId, clientId, feedType, subType, flags, feedId, time, state);
    }

    /** Custom emotion (27): the emotion id, its page and its flags. */
    public static ChatRecord create(long id, long userId, String clientId, int feedType, int emotionId, int page,
                                    int flags, long feedId, long time, int state) {
        ChatRecord record = base(id, userId, clientId, feedType, feedId, time, state);
        record.setSubType(emotionId);
        record.setExtra(page);
        return record;
    }

    /** Location (9): place name, latitude, longitude, other-place flag, flags. */
    public static ChatRecord create(long id, long userId, String clientId, int feedType, String name, double latitude,
                                    double longitude, int otherPlace, int flags, long feedId, long time, int state) {
        ChatRecord record = base(id, userId, clientId, feedType, feedId, time, state);
        record.setText(name);
        record.setLatitude(latitude);
        record.setLongitude(longitude);
        record.setExtra(otherPlace);
        return record;
    }

    /** Photo (8): package type (1 = original), photo id, local path, url, original path, width, height, flags. */
    public static ChatRecord create(long id, long userId, String clientId, int feedType, int packageType, long photoId,
                                    String localPath, String url, String originPath, int width, int height, int flags,
                                    long feedId, long time, int state) {
        ChatRecord record = base(id, userId, clientId, feedType, feedId, time, state);
        record.setExtra(packageType);
        record.setMediaId(photoId);
        record.setLocalPath(localPath);
        record.setRemoteUrl(url);
        record.setOriginPath(originPath);
        record.setWidth(width);
        record.setHeight(height);
        return record;
    }

    /**
     * Video (28): local path, local thumbnail, url, thumbnail url, video id, seconds, sub type, size
     * in bytes, width, height, local flag, flags.
     */
    public static ChatRecord create(long id, long userId, String clientId, int feedType, String localPath,
                                    String thumbPath, String url, String thumbUrl, long videoId, double duration,
                                    int subType, int size, int width, int height, int local, int flags,
                                    long feedId, long time, int state) {
        ChatRecord record = base(id, userId, clientId, feedType, feedId, time, state);
        record.setLocalPath(localPath);
        record.setOriginPath(thumbPath);
        record.setRemoteUrl(url);
        record.setThumbUrl(thumbUrl);
        record.setMediaId(videoId);
        record.setDuration(duration);
        record.setSubType(subType);
        record.setSize(size);
        record.setWidth(width);
        record.setHeight(height);
        record.setExtra(local);
        return record;
    }

    /** Audio (18): audio id, name, local path, url, seconds, effect type, flags. */
    public static ChatRecord create(long id, long userId, String clientId, int feedType, long audioId, String name,
                                    String localPath, String url, int duration, int effType, int flags,
                                    long feedId, long time, int state) {
        ChatRecord record = base(id, userId, clientId, feedType, feedId, time, state);
        record.setMediaId(audioId);
        record.setText(name);
        record.setLocalPath(localPath);
        record.setRemoteUrl(url);
        record.setDuration(duration);
        record.setEffType(effType);
        return record;
    }
}
