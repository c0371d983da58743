/*
 * Declares how the reply input panel is opened for a feed or comment, hidden, and its send button
 * enabled.
 */
package com.talvotro.welove.timeline.comment;

/**
 * 回复留言框
 *
 */
public interface TimelineInputCallback {


    public void expandChatInputPanel(int feedPosition, long feedId, int commentPosition, int msgType);
    public boolean hideChatInputPanel();
    public void setInputBarSendStatus(boolean enabled);


}
