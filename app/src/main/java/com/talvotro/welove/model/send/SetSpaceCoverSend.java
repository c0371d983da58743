/*
 * Request model extending BaseSend that carries one integer cover type for setting a space cover.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.api.BaseSend;

public class SetSpaceCoverSend extends BaseSend {

	private int coverType;

	public int getCoverType() {
		return coverType;
	}

	public void setCoverType(int coverType) {
		this.coverType = coverType;
	}

	

	
}
