package com.talvotro.welove.emotion.custom.group;

/**
 * A custom emotion group of the old emotion panel: the group id (its tab) and the cache key under
 * which its stickers are kept and its pages are added to the pager.
 */
public class EmotionGroup {

    private final int groupId;
    private final int cacheKey;

    public EmotionGroup(int groupId, int cacheKey) {
        this.groupId = groupId;
        this.cacheKey = cacheKey;
    }

    public int getGroupId() {
        return groupId;
    }

    public int getCacheKey() {
        return cacheKey;
    }
}
