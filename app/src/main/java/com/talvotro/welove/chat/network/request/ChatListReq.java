/*
 * Builds the form fields for one page of the couple's chat from the values set before the call,
 * and hands them to ChatApiService.list when the base request asks for its observable. The fields
 * are read only inside getObservable, so every setter must run before the request is made.
 */
package com.talvotro.welove.chat.network.request;

import com.talvotro.welove.chat.network.services.ChatApiService;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Asks for a page of the couple's chat: love space, the time window (begin/end time as the server
 * writes them, either may be open), start and count, and order (0: newest first, before endTime).
 */
public class ChatListReq extends BaseRequest {

    private long loveSpaceId;
    /**
     * Null leaves that side of the time window open, because the field is then left out of the
     * form.
     */
    private String beginTime;
    private String endTime;
    /**
     * Offset into the page list; left unset it goes out as 0.
     */
    private int start;
    /**
     * An Integer rather than an int so that unset can be told from zero: null sends the default of
     * 20, while a count set to 0 goes out as 0.
     */
    private Integer count;
    /**
     * Left unset it is 0, which lists newest first.
     */
    private int order;

    public ChatListReq(ApiCallback apiCallback, RxAppCompatActivity activity) {
        super(apiCallback, activity);
    }

    public void setLoveSpaceId(long loveSpaceId) {
        this.loveSpaceId = loveSpaceId;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public Observable getObservable() {
        Map<String, String> fields = new HashMap<>();
        fields.put("love_space_id", String.valueOf(loveSpaceId));
        // Begin and end times go out only when set, so a request with neither asks for the window
        // open on both sides.
        if (beginTime != null) {
            fields.put("begin_time", beginTime);
        }
        if (endTime != null) {
            fields.put("end_time", endTime);
        }
        fields.put("start", String.valueOf(start));
        // With count never set this sends "20"; after setCount(50) it sends "50".
        fields.put("count", String.valueOf(count == null ? 20 : count));
        fields.put("order", String.valueOf(order));
        return ServiceManager.getInstance().create(ChatApiService.class).list(fields);
    }
}
