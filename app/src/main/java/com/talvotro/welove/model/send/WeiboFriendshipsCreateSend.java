/*
 * Request model carrying third-party platform credentials for creating a friendship: platform
 * name, token, expiry and user id, all stored as strings through paired setters and getters.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.api.BaseSend;

public class WeiboFriendshipsCreateSend extends BaseSend {

	private String platform;		
	private String platformToken;		
	/**
	 * The expiry is kept as a String, not a number, so no parsing or range check happens here.
	 */
	private String platformExpireIn;		
	private String platformUid;	
	
	
	public void setPlatform(String platform)
	{
		this.platform = platform;
	}
	
	public String getPlatform()
	{
		return this.platform;
	}
	
	public void setPlatformToken(String platformToken)
	{
		this.platformToken = platformToken;
	}
	
	public String getPlatformToken()
	{
		return this.platformToken;
	}
	
	public void setPlatformExpireIn(String platformExpireIn)
	{
		this.platformExpireIn = platformExpireIn;
	}
	public String getPlatformExpireIn()
	{
		return this.platformExpireIn;
	}
	
	public void setPlatformUid(String platformUid)
	{
		this.platformUid = platformUid;
	}
	
	public String getPlatformUid()
	{
		return this.platformUid;
	}
	
}
