package com.talvotro.welove.rxapi.newLife.model;

import java.io.Serializable;

/**
 * One piece of a comment's content; txt is its text.
 */
public class Content implements Serializable {

    private String txt;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

}
