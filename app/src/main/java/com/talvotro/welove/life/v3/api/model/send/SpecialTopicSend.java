package com.talvotro.welove.life.v3.api.model.send;

import com.talvotro.welove.api.BaseSend;

/**
 * Asks for one special topic (subject_id) and its posts, at the path it is made with.
 */
public class SpecialTopicSend extends BaseSend {

    private int subjectId;

    public SpecialTopicSend(String path) {
        super(path);
    }

    public int getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }
}
