/*
 * Holds one process-wide list of timeline head photos that, once set, has at least three slots,
 * filled with empty TimelineHeadPhoto objects until real ones arrive. getPhotoList returns null
 * and get throws until setPhotoList or set runs first.
 */
package com.talvotro.welove.timeline;

import com.talvotro.welove.timeline.headphoto.TimelineHeadPhoto;

import java.util.ArrayList;
import java.util.List;

public class TimelineHeadPhotoListCache {
	private static TimelineHeadPhotoListCache instance = new TimelineHeadPhotoListCache();
	private List<TimelineHeadPhoto> photoList;
	
	private TimelineHeadPhotoListCache() {
		
	}

	public static TimelineHeadPhotoListCache getInstance() {
		return instance;
	}
	
	public List<TimelineHeadPhoto> getPhotoList() {
		return photoList;
	}
	
	public TimelineHeadPhoto get(int index) {
		return photoList.get(index);
	}
	
	public void setPhotoList(List<TimelineHeadPhoto> photoList) {
		// The list is rebuilt only when missing or shorter than three. Otherwise the existing
		// slots stay, so entries that are not overwritten keep their old photos.
		if (this.photoList == null || this.photoList.size() < 3) {
			this.photoList = new ArrayList<TimelineHeadPhoto>();
			for (int i = 0; i < 3; i++) {
				this.photoList.add(new TimelineHeadPhoto());
			}
		}
		
		if (photoList != null && photoList.size() > 0) {
			// Copies at most the first three entries. For example, a five-item list fills slots 0
			// to 2, and a one-item list replaces only slot 0.
			int lastIndex = photoList.size() > 3 ? 3:photoList.size();
			for (int i = 0; i < lastIndex; i++) {
				this.photoList.set(i, photoList.get(i));
			}
		}
	}
	
	public void set(int index, TimelineHeadPhoto timelineHeadPhoto) {
		if (photoList == null) {
			this.photoList = new ArrayList<TimelineHeadPhoto>();
			for (int i = 0; i < 3; i++) {
				this.photoList.add(new TimelineHeadPhoto());
			}
		}
		
		if (photoList.size() < 3) {
			for (int i = photoList.size(); i < 3; i++) {
				this.photoList.add(new TimelineHeadPhoto());
			}
		}
		
		// index must fall within the current list, at least 0 to 2, or ArrayList.set throws.
		this.photoList.set(index, timelineHeadPhoto);
	}
}
