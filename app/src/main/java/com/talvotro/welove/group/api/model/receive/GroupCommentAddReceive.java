package com.talvotro.welove.group.api.model.receive;

import com.talvotro.welove.group.api.model.GroupComment;
import com.talvotro.welove.network.BaseReceive;

/** The answer of /v4/life/group/comment/add: the new comment. */
public class GroupCommentAddReceive extends BaseReceive {
    private GroupComment comment;

    public GroupComment getComment() { return comment; }
}
