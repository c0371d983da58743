/*
 * ApiRequest with no extra fields, built only from a URL passed to super.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.api.ApiRequest;

public class SimpleSendV2 extends ApiRequest{

	public SimpleSendV2(String url) {
		super(url);
	}

}
