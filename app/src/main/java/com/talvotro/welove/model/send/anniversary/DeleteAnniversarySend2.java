/*
 * Request body naming an anniversary to delete by id, with the API URL handed to BaseSend through
 * the constructor.
 */
package com.talvotro.welove.model.send.anniversary;

import com.talvotro.welove.api.BaseSend;

public class DeleteAnniversarySend2 extends BaseSend {

    public DeleteAnniversarySend2(String apiUrl) {
        super(apiUrl);
    }

    /**
     * Declared after the constructor, but it still starts at 0 until setAnniversaryId is called.
     */
    private long anniversaryId;

    public long getAnniversaryId() {
        return anniversaryId;
    }

    public void setAnniversaryId(long anniversaryId) {
        this.anniversaryId = anniversaryId;
    }
}
