package com.talvotro.welove.model.send;

import com.talvotro.welove.api.BaseSend;

/**
 * The parameters of Weibo's @-mention suggestions: app key (source), the user's Weibo token, the
 * search text (q), how many users and the range (2: everyone the user may mention).
 */
public class SinaSuggestionsSend extends BaseSend {

    private String source;
    private String q;
    private int count;
    private int range;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getQ() {
        return q;
    }

    public void setQ(String q) {
        this.q = q;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRange() {
        return range;
    }

    public void setRange(int range) {
        this.range = range;
    }
}
