/* Stand-in for the Tencent push (TPNS / XG) SDK's XGPushClickedResult: what the user did with a notification. */
package com.tencent.android.tpush;

/** A notification the user acted on: the action (a NotificationAction type) and the notification's data. */
public class XGPushClickedResult {

    private final long msgId;
    private final int actionType;
    private final String title;
    private final String content;
    private final String customContent;

    public XGPushClickedResult(long msgId, int actionType, String title, String content, String customContent) {
        this.msgId = msgId;
        this.actionType = actionType;
        this.title = title;
        this.content = content;
        this.customContent = customContent;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getActionType() {
        return actionType;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    /** The custom JSON the sender attached, e.g. {"url": "..."}. */
    public String getCustomContent() {
        return customContent;
    }
}
