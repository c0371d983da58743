package com.talvotro.welove.timeline.comment;

/**
 * 点击评论的处理接口
 *
 */
public interface TimelineClickCommentCallback {

    /**
     * 当删除某条评论时, 需要控制列表内其他部分的刷新
     * @param feedPosition  微薄position(用于获取当前微薄的对象)
     * @param newCommentsSum    新的评论数量
     */
    public void onCommentDeleted(int feedPosition, int newCommentsSum);


    /**
     * Asks the host to open the reply input for the comment at currentPosition within the feed at
     * feedPosition.
     */
    public void expandKeyboard(long feedId, int feedPosition, int currentPosition);
}
