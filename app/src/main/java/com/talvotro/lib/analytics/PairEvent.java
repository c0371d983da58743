package com.talvotro.lib.analytics;

/**
 * The data of a "user_pair" event: the app's channel and the channel that promoted the install.
 */
public class PairEvent {

    private String from;
    private String promotionChannel;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setPromotionChannel(String promotionChannel) {
        this.promotionChannel = promotionChannel;
    }

    @Override
    public String toString() {
        return "{from=" + from + ", promotion_channel=" + promotionChannel + "}";
    }
}
