/*
 * Request model for a cover list that reduces four public screen type constants to two stored
 * codes before the value is read back.
 */
package com.talvotro.welove.model.send;

import com.talvotro.welove.api.BaseSend;

public class CoverListSend extends BaseSend {
	public static final int SCREEN_TYPE_M = 100;
	public static final int SCREEN_TYPE_H = 101;
	public static final int SCREEN_TYPE_XH = 102;
	public static final int SCREEN_TYPE_XXH = 103;
	
	private int SCREEN_TYPE_480 = 100; //480
	
	private int SCREEN_TYPE_640 = 101; //640
	
	private int screenType;

	public int getScreenType() {
		return screenType;
	}

	public void setScreenType(int screenType) {
		// Inputs collapse in pairs: 100 and 101 store SCREEN_TYPE_480 (100), while 102 and 103
		// store SCREEN_TYPE_640 (101). Any other input, such as 0, falls back to 100, so
		// getScreenType returns the mapped code, not the argument.
		switch (screenType) {
		case SCREEN_TYPE_M:
			this.screenType = SCREEN_TYPE_480;
			break;
		case SCREEN_TYPE_H:
			this.screenType = SCREEN_TYPE_480;
			break;
		case SCREEN_TYPE_XH:
			this.screenType = SCREEN_TYPE_640;
			break;
		case SCREEN_TYPE_XXH:
			this.screenType = SCREEN_TYPE_640;
			break;
		default:
			this.screenType = SCREEN_TYPE_480;
			break;
		}
	}
	
}
