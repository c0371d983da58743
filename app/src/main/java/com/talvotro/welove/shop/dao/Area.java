package com.talvotro.welove.shop.dao;

/** A place of the area dictionary: a province (level 1), a city (2) or a district (3) and the id of the place it lies in. */
public class Area {

    private int id;
    private int parentId;
    private String name;
    private int level;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
