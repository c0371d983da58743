/*
 * Request model for posting audio content: a file extension, an integer sub type, a duration and a
 * path to the audio file, each held with plain accessors.
 */
package com.talvotro.welove.model.send.feeds;

import com.talvotro.welove.api.BaseSend;

public class UGCAudioSend extends BaseSend {

	private String extension;
	
	private int subType;
	
	/**
	 * Duration is a float here, unlike the double used by UGCVideoSend in the same package.
	 */
	private float duration;
	
	private String audioFilePath;

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public float getDuration() {
		return duration;
	}

	public void setDuration(float duration) {
		this.duration = duration;
	}

	public String getAudioFilePath() {
		return audioFilePath;
	}

	public void setAudioFilePath(String audioFilePath) {
		this.audioFilePath = audioFilePath;
	}
	
}
