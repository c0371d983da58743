/*
 * Login request built from a third-party platform's credentials: platform name, user id, access
 * token, token secret, refresh token and expiry, each a string field with a plain getter and
 * setter.
 */
package com.talvotro.welove.model.send.account;

import com.talvotro.welove.api.BaseSend;

public class ThirdPlatformLoginSend extends BaseSend {
	
	/**
	 * Refresh token kept beside the access token; it stays null unless setPlatformRefreshToken is
	 * called.
	 */
	private String platformRefreshToken;
	private String platform;		
	private String platformToken;	
	/**
	 * Secret paired with the token; nothing here ties it to a particular platform, so whether it
	 * is set is up to the caller.
	 */
	private String platformTokenSecret;
	/**
	 * Expiry held as text; nothing here converts or validates it.
	 */
	private String platformExpireIn;		
	private String platformUid;	
	
	public String getPlatformRefreshToken() {
		return platformRefreshToken;
	}

	public void setPlatformRefreshToken(String platformRefreshToken) {
		this.platformRefreshToken = platformRefreshToken;
	}

	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getPlatformToken() {
		return platformToken;
	}
	public void setPlatformToken(String platformToken) {
		this.platformToken = platformToken;
	}
	public String getPlatformTokenSecret() {
		return platformTokenSecret;
	}

	public void setPlatformTokenSecret(String platformTokenSecret) {
		this.platformTokenSecret = platformTokenSecret;
	}

	public String getPlatformExpireIn() {
		return platformExpireIn;
	}
	public void setPlatformExpireIn(String platformExpireIn) {
		this.platformExpireIn = platformExpireIn;
	}
	public String getPlatformUid() {
		return platformUid;
	}
	public void setPlatformUid(String platformUid) {
		this.platformUid = platformUid;
	}
	
}
