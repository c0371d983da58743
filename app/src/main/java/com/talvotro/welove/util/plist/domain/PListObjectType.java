package com.talvotro.welove.util.plist.domain;

/** The kinds of plist values that PListHandler reads. */
public enum PListObjectType {
    DICT,
    ARRAY,
    STRING
}
