package com.talvotro.welove.rxapi.dynamic.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/** Answer of v5/moments/list: one member's moments, newest first. */
public class MomentListResult extends BaseResult {

    private List<Moment> moments = new ArrayList<>();

    public List<Moment> getMoments() {
        return moments;
    }

    /** One moment: what was done (its text) and when (seconds since the epoch). */
    public static class Moment {
        private long momentId;
        private String content;
        private long time;

        public long getMomentId() {
            return momentId;
        }

        public String getContent() {
            return content;
        }

        public long getTime() {
            return time;
        }
    }
}
