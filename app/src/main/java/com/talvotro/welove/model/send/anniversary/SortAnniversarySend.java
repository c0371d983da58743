/*
 * Request body carrying a new anniversary ordering as one String, with the API URL passed to
 * BaseSend.
 */
package com.talvotro.welove.model.send.anniversary;

import com.talvotro.welove.api.BaseSend;

public class SortAnniversarySend extends BaseSend {
	
	/**
	 * Stored as given and null until set; no format is checked here.
	 */
	private String newsort;
	
	public SortAnniversarySend(String apiUrl) {
		super(apiUrl);
	}

	public String getNewsort() {
		return newsort;
	}

	public void setNewsort(String newsort) {
		this.newsort = newsort;
	}
}
