/*
 * Request model holding three string parameters for a location name lookup: a combined
 * latitude-longitude value, a language and a sensor value, each set and read through plain
 * accessors.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.api.BaseSend;

/**
 * 
 * Google location API
 *
 */
public class GoogleLocationNameSend extends BaseSend {
	private String latlng;
	
	private String language;
	
	private String sensor;
	


	public String getLatlng() {
		return latlng;
	}

	public void setLatlng(String latlng) {
		this.latlng = latlng;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getSensor() {
		return sensor;
	}

	public void setSensor(String sensor) {
		this.sensor = sensor;
	}

}
