/*
 * Holds one message string, which ChatDataSource also copies into its own text column for
 * searching.
 */
package com.talvotro.welove.chat.model;

import com.talvotro.welove.chat.model.base.BaseModel;

/** A text message (feed type 7). */
public class Text extends BaseModel {

    public static final int FEED_TYPE = 7;

    public String text;

    public Text() {
        super(FEED_TYPE);
    }

    public Text(String text) {
        super(FEED_TYPE);
        this.text = text;
    }
}
