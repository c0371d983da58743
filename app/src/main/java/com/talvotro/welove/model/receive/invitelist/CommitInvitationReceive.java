/*
 * Response model extending ApiResponse that adds a single love space id with plain accessors.
 */
package com.talvotro.welove.model.receive.invitelist;

import com.talvotro.welove.network.ApiResponse;

public class CommitInvitationReceive extends ApiResponse {
	
	private long loveSpaceId;

	public long getLoveSpaceId() {
		return loveSpaceId;
	}

	public void setLoveSpaceId(long loveSpaceId) {
		this.loveSpaceId = loveSpaceId;
	}
	
}
