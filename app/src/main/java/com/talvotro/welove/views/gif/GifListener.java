package com.talvotro.welove.views.gif;

/**
 * Gif播放过程中的监听类
 */
public interface GifListener {

    /**
     * 只监听一轮播发完成
     */
    public static final int LOOP_ONLY = 1;
    /**
     * 监听每一帧的完成状态
     */
    public static final int FRAME_COUNT_ONLY = 2;
    /**
     * 监听每一帧和一轮播发的状态
     */
    public static final int LOOP_AND_FRAME_COUNT = 3;

    /**
     * 播放完成的状态，播发一轮后会触发
     *
     * @param loopNumber 播放的轮数
     */
    void gifEnd(int loopNumber);

    /**
     * 播放每一帧结束后触发
     *
     * @param currentFrame 当前播放的帧索引
     */
    void frameCount(int currentFrame);
}
