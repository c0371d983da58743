package com.talvotro.welove.rxapi.anniversary.response;

import com.talvotro.welove.rxnetwork.result.BaseResult;

import java.util.ArrayList;
import java.util.List;

/** Answer of v5/anniversary/paper/list: the notes stuck on an anniversary, newest first. */
public class AnniversaryPaperListResult extends BaseResult {

    private List<Paper> papers;

    public List<Paper> getPapers() {
        return papers == null ? new ArrayList<Paper>() : papers;
    }

    /** One note: who wrote it, its text and when (epoch ms). */
    public static class Paper {
        private long paperId;
        private long userId;
        private String text;
        private long time;

        public long getPaperId() {
            return paperId;
        }

        public long getUserId() {
            return userId;
        }

        public String getText() {
            return text;
        }

        public long getTime() {
            return time;
        }
    }
}
