/*
 * Holds one ingredient row of a draft, keyed like every draft row by user, partner and category,
 * plus its position; the class only stores values set through its setters and hands them back.
 */
package com.talvotro.welove.life.v3.publish.model;

/**
 * One ingredient row of a cooking post draft: name and quantity at its position.
 */
public class CookStuff {

    private long userId;
    private long partnerId;
    private int category;
    /**
     * Position orders the ingredients of one draft; with user, partner and category it forms the
     * stuff table's primary key, so two rows of one draft sharing a position collide there.
     */
    private int position;
    private String name;
    private String qty;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    /** The quantity (as getQty). */
    public String getQuantity() {
        return qty;
    }
}
