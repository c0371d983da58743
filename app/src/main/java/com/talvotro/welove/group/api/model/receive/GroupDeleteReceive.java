package com.talvotro.welove.group.api.model.receive;

import com.talvotro.welove.network.BaseReceive;

/** The answer of a moderator's delete of a post. */
public class GroupDeleteReceive extends BaseReceive {
}
