/*
 * Request body naming an anniversary to delete by id; it declares no constructor, so BaseSend's
 * no-argument constructor runs and no API URL is passed here.
 */
package com.talvotro.welove.model.send.anniversary;

import com.talvotro.welove.api.BaseSend;

public class DeleteAnniversarySend extends BaseSend {

    private long anniversaryId;

    public long getAnniversaryId() {
        return anniversaryId;
    }

    public void setAnniversaryId(long anniversaryId) {
        this.anniversaryId = anniversaryId;
    }
}
