package com.talvotro.welove.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Reports on the life board: /v5/bbs/report/post records that the user reports a feed
 * (comment_id 0) or one of its comments / replies, with the reason picked. The board's moderators
 * read them elsewhere; here they are kept in order and can be read through getReports.
 */
public class LifeReportEndpoints {

    /** One report as the user sent it. */
    public static class Report {
        public long reporterId;
        public long feedId;
        public long commentId;
        public String reason;
        public long time;
    }

    private final Backend backend;
    private final List<Report> reports = new ArrayList<>();

    public LifeReportEndpoints(Backend backend) {
        this.backend = backend;
    }

    /** /v5/bbs/report/post: access_token, feed_id, comment_id, reason. */
    public Map<String, Object> report(Map<String, String> p) {
        synchronized (backend) {
            Backend.Account me = backend.authorize(p);
            if (me == null) {
                return Backend.tokenError();
            }
            long feedId = parseLong(p.get("feed_id"));
            if (feedId <= 0) {
                return Backend.error(Backend.ERROR_BAD_PARAMS, "No feed given");
            }
            Report r = new Report();
            r.reporterId = me.userId;
            r.feedId = feedId;
            r.commentId = parseLong(p.get("comment_id"));
            r.reason = p.get("reason");
            r.time = System.currentTimeMillis();
            reports.add(r);
            return Backend.ok();
        }
    }

    /** The reports received so far, oldest first. */
    public List<Report> getReports() {
        synchronized (backend) {
            return Collections.unmodifiableList(new ArrayList<>(reports));
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
