/*
 * Describes a single-category emotion market query. Callers construct it and then set the
 * category, screen type and pixel size through setters, after which getObservable passes those
 * four values to the market emotion service. Fields left unset are sent as 0, because Java
 * initialises int fields to zero.
 */
package com.talvotro.welove.rxapi.market;

import android.content.Context;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.talvotro.welove.rxapi.market.services.MarketEmotionApiService;
import com.talvotro.welove.rxnetwork.request.BaseRequest;
import com.talvotro.welove.rxnetwork.base.service.ServiceManager;
import com.talvotro.welove.rxnetwork.base.callback.ApiCallback;

import rx.Observable;

public class MarketEmotionSingleReq extends BaseRequest {

    /**
     * Screen-type codes meant for setScreenType; the low and medium entries both hold 100.
     */
    public static final int SCREEN_TYPE_L = 100; //低分辨率
    public static final int SCREEN_TYPE_M = 100; //中分辨率
    public static final int SCREEN_TYPE_H = 101; //高分辨率
    public static final int SCREEN_TYPE_XH = 102; // 超高分辨率
    public static final int SCREEN_TYPE_XXH = 103; // 超超高分辨率

    /**
     * 界面类型
     */
    private int screenType;
    /**
     * 高度
     */
    private int height;
    /**
     * 宽度
     */
    private int width;

    /**
     * 分类
     */
    private int subType;

    /**
     * Unlike the other requests here, neither constructor sets the progress, cancel or cache
     * flags, so whatever BaseRequest holds by default applies.
     */
    public MarketEmotionSingleReq(ApiCallback apiCallback, RxAppCompatActivity activity) {
        super(apiCallback, activity);
    }

    public MarketEmotionSingleReq(ApiCallback apiCallback, Context context) {
        super(apiCallback, context);
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    @Override
    public Observable getObservable() {
        // The arguments go in the order category, screen type, width, height, which differs from
        // the field order; keep this order matched to the parameters of getBySubType.
        return  ServiceManager.getInstance().create(MarketEmotionApiService.class).getBySubType(subType, screenType, width, height);
    }
}
