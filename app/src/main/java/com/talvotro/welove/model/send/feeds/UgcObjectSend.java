/*
 * Request model that targets one subject inside a love space, identified by two long ids that both
 * read as 0 until set.
 */
package com.talvotro.welove.model.send.feeds;

import com.talvotro.welove.api.BaseSend;

public class UgcObjectSend extends BaseSend {

	private long loveSpaceId;
	
	private long subjectId;

	public long getLoveSpaceId() {
		return loveSpaceId;
	}

	public void setLoveSpaceId(long loveSpaceId) {
		this.loveSpaceId = loveSpaceId;
	}

	public long getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(long subjectId) {
		this.subjectId = subjectId;
	}
	
}
