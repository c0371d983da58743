/*
 * Holds a string value's text as PListHandler collected it, with surrounding whitespace kept.
 */
package com.talvotro.welove.util.plist.domain;

/** A plist &lt;string&gt;. */
public class PListString extends PListObject {

    private final String value;

    public PListString(String value) {
        super(PListObjectType.STRING);
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
