/*
 * Holds the server's reply for one shop item's detail, filled through the BaseReceive response
 * type and read back through plain getters and setters. Besides id, name, photo and a help
 * address, it carries three parallel feature groups: male, female and general. Each group is a
 * list of ShopDetailFeature entries paired with a tag string. Two int fields, mailType and
 * isDouble, are stored and returned unchanged. No method here checks or derives any value.
 */
package com.talvotro.welove.model.receive.shop;

import com.talvotro.welove.network.BaseReceive;

import java.util.List;

public class ShopDetailReceive extends BaseReceive {

    private int goodsId;
    private String goodsName;
    private String goodsPhoto;
    private String goodsHelpUrl;

    /**
     * Each feature list has its own tag string beside it, so a caller showing the male group reads
     * goodsMaleFeature together with goodsMaleFeatureTag.
     */
    private List<ShopDetailFeature> goodsMaleFeature;
    private String goodsMaleFeatureTag;
    private List<ShopDetailFeature> goodsFemaleFeature;
    private String goodsFemaleFeatureTag;
    /**
     * The general feature group uses the same list-plus-tag pairing as the male and female groups.
     */
    private List<ShopDetailFeature> goodsFeature;
    private String goodsFeatureTag;
    /**
     * Stored as a raw int. This class does not interpret it.
     */
    private int mailType;
    /**
     * Despite its name, this is an int rather than a boolean. Any value passes through unchanged.
     */
    private int isDouble;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPhoto() {
        return goodsPhoto;
    }

    public void setGoodsPhoto(String goodsPhoto) {
        this.goodsPhoto = goodsPhoto;
    }

    public String getGoodsHelpUrl() {
        return goodsHelpUrl;
    }

    public void setGoodsHelpUrl(String goodsHelpUrl) {
        this.goodsHelpUrl = goodsHelpUrl;
    }

    public List<ShopDetailFeature> getGoodsMaleFeature() {
        return goodsMaleFeature;
    }

    public void setGoodsMaleFeature(List<ShopDetailFeature> goodsMaleFeature) {
        this.goodsMaleFeature = goodsMaleFeature;
    }

    public List<ShopDetailFeature> getGoodsFemaleFeature() {
        return goodsFemaleFeature;
    }

    public void setGoodsFemaleFeature(List<ShopDetailFeature> goodsFemaleFeature) {
        this.goodsFemaleFeature = goodsFemaleFeature;
    }

    public List<ShopDetailFeature> getGoodsFeature() {
        return goodsFeature;
    }

    public void setGoodsFeature(List<ShopDetailFeature> goodsFeature) {
        this.goodsFeature = goodsFeature;
    }

    public int getMailType() {
        return mailType;
    }

    public void setMailType(int mailType) {
        this.mailType = mailType;
    }

    public String getGoodsMaleFeatureTag() {
        return goodsMaleFeatureTag;
    }

    public void setGoodsMaleFeatureTag(String goodsMaleFeatureTag) {
        this.goodsMaleFeatureTag = goodsMaleFeatureTag;
    }

    public String getGoodsFemaleFeatureTag() {
        return goodsFemaleFeatureTag;
    }

    public void setGoodsFemaleFeatureTag(String goodsFemaleFeatureTag) {
        this.goodsFemaleFeatureTag = goodsFemaleFeatureTag;
    }

    public String getGoodsFeatureTag() {
        return goodsFeatureTag;
    }

    public void setGoodsFeatureTag(String goodsFeatureTag) {
        this.goodsFeatureTag = goodsFeatureTag;
    }

    public int getIsDouble() {
        return isDouble;
    }

    public void setIsDouble(int isDouble) {
        this.isDouble = isDouble;
    }
}
