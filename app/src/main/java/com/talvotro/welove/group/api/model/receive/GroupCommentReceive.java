package com.talvotro.welove.group.api.model.receive;

import com.talvotro.welove.group.api.model.GroupComment;
import com.talvotro.welove.network.BaseReceive;

import java.util.ArrayList;
import java.util.List;

/** The answer of /v4/life/group/comment/list: a page of comments and the pinned ones. */
public class GroupCommentReceive extends BaseReceive {
    private List<GroupComment> comments = new ArrayList<>();
    private List<GroupComment> topComments = new ArrayList<>();

    public List<GroupComment> getComments() { return comments; }
    public List<GroupComment> getTopComments() { return topComments; }
}
