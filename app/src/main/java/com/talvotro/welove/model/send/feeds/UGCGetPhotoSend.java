/*
 * Request model naming a single photo by its long id for fetching it.
 */
package com.talvotro.welove.model.send.feeds;

import com.talvotro.welove.api.BaseSend;

public class UGCGetPhotoSend extends BaseSend {

	private long photoId;

	public long getPhotoId() {
		return photoId;
	}

	public void setPhotoId(long photoId) {
		this.photoId = photoId;
	}
	
}
