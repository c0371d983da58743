package com.talvotro.welove.chat.model;

import com.google.gson.Gson;

/** One version of an uploaded picture for the upload statistics: file name, size in bytes, width and height. */
public class ImageInfo {

    private String name;
    private long size;
    private int width;
    private int height;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
