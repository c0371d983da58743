package com.talvotro.welove.model.receive.shop;

import com.talvotro.welove.network.BaseReceive;

import java.io.Serializable;
import java.util.List;

/**
 * A goods item of the shop (/v5/shop/goods/detail): its page, whether it is on sale (status 1),
 * the service QQ and hours, name, picture, price per unit, mail type (1 one parcel to one
 * address, else one for him and one for her), the features (one list, or his and hers, each with
 * its tag) and the user's mail defaults (last address, couriers, delivery time).
 */
public class ShopGoodsDetailReceive extends BaseReceive implements Serializable {

    /** The user's mail defaults for the goods. */
    public static class ExtraMailInfo implements Serializable {
        private ShopAddressDetail allAddress;
        private List<ShopMailInfos> mailInfos;
        private String mailTime;

        public ShopAddressDetail getAllAddress() {
            return allAddress;
        }

        public List<ShopMailInfos> getMailInfos() {
            return mailInfos;
        }

        public String getMailTime() {
            return mailTime;
        }
    }

    private String goodsUrl;
    private int status;
    private String serviceQq;
    private String serviceStartTime;
    private String serviceEndTime;
    private int goodsId;
    private String goodsName;
    private String goodsImage;
    private double price;
    private String priceUnit;
    private int mailType;
    private String goodsFeatureTag;
    private String goodsMaleFeatureTag;
    private String goodsFemaleFeatureTag;
    private List<ShopDetailFeature> goodsFeature;
    private List<ShopDetailFeature> goodsMaleFeature;
    private List<ShopDetailFeature> goodsFemaleFeature;
    private ExtraMailInfo extraMailInfo;

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public int getStatus() {
        return status;
    }

    public String getServiceQq() {
        return serviceQq;
    }

    public String getServiceStartTime() {
        return serviceStartTime;
    }

    public String getServiceEndTime() {
        return serviceEndTime;
    }

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsImage() {
        return goodsImage;
    }

    public double getPrice() {
        return price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public int getMailType() {
        return mailType;
    }

    public String getGoodsFeatureTag() {
        return goodsFeatureTag;
    }

    public String getGoodsMaleFeatureTag() {
        return goodsMaleFeatureTag;
    }

    public String getGoodsFemaleFeatureTag() {
        return goodsFemaleFeatureTag;
    }

    public List<ShopDetailFeature> getGoodsFeature() {
        return goodsFeature;
    }

    public List<ShopDetailFeature> getGoodsMaleFeature() {
        return goodsMaleFeature;
    }

    public List<ShopDetailFeature> getGoodsFemaleFeature() {
        return goodsFemaleFeature;
    }

    public ExtraMailInfo getExtraMailInfo() {
        return extraMailInfo;
    }
}
