package com.talvotro.welove.views.gif;

/**
 * Gif动画的动作监听类
 */
public interface GifAction {

    /**
     * 第一次解码完成
     */
    public static final int RETURN_FIRST = 1;
    /**
     * 播放完成
     */
    public static final int RETURN_FINISH = 2;
    /**
     * 指定结束位置播放完成
     */
    public static final int RETURN_CACHE_FINISH = 3;
    /**
     * 解码出错
     */
    public static final int RETURN_ERROR = 4;

    /**
     * 一轮播放结束
     */
    void loopEnd();

    /**
     * 返回播放状态
     */
    void parseReturn(int parseStatus);
}
