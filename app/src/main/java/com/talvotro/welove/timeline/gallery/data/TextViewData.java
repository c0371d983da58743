/*
 * Serializable holder for a piece of text and an integer owner value, with getters and setters for
 * both.
 */
package com.talvotro.welove.timeline.gallery.data;

import java.io.Serializable;

/**
 * The explicit serialVersionUID keeps serialized instances readable across builds as long as the
 * field layout stays compatible.
 */
public class TextViewData implements Serializable {

    private static final long serialVersionUID = 1017659231008907176L;

    private String mText;
    private int owner;

    public TextViewData(String text, int owner){

    	this.mText = text;
    	this.owner = owner;
    }
    
	public String getText() {
		return mText;
	}
	public void setText(String mText) {
		this.mText = mText;
	}
	public int getOwner() {
		return owner;
	}
	public void setOwner(int owner) {
		this.owner = owner;
	}
    
}
