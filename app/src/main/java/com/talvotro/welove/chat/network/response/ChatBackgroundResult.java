package com.talvotro.welove.chat.network.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.List;

/** The answer listing the chat backgrounds one may choose: their cover ids and pictures. */
public class ChatBackgroundResult extends BaseResult {

    private List<Cover> covers;

    public List<Cover> getCovers() {
        return covers;
    }

    /** One background: its id and picture url. */
    public static class Cover {
        private int coverId;
        private String coverUrl;

        public int getCoverId() {
            return coverId;
        }

        public String getCoverUrl() {
            return coverUrl;
        }
    }
}
