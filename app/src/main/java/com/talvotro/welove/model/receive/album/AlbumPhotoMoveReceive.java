/*
 * API response describing a photo move: the ids of the moved photos plus the source and
 * destination album ids, all as long values. The setter stores the photoIds list directly, so the
 * caller's list and this field are the same object.
 */
package com.talvotro.welove.model.receive.album;

import com.talvotro.welove.network.ApiResponse;

import java.util.List;

public class AlbumPhotoMoveReceive extends ApiResponse {

    private long toAlbumId;
    private long fromAlbumId;
    private List<Long> photoIds;

  	public long getToAlbumId() {
      return toAlbumId;
  	}

    public void setToAlbumId(long toAlbumId) {
        this.toAlbumId = toAlbumId;
    }

 	  public long getFromAlbumId() {
     return fromAlbumId;
 	  }

   public void setFromAlbumId(long fromAlbumId) {
        this.fromAlbumId = fromAlbumId;
    }

    public List<Long> getPhotoIds() {
        return photoIds;
    }

    public void setPhotoIds(List<Long> photoIds) {
        this.photoIds = photoIds;
    }
}
