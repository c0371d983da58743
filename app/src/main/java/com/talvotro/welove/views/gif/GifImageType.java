/*
 * Lists three GIF playback modes, each holding a fixed integer code, 0 to 2, in nativeInt.
 */
package com.talvotro.welove.views.gif;

/**
 * Gif播放类型的枚举类
 *
 */
public enum GifImageType {

    /**
     * 解码过程中，不播放，等待解码完成
     */
    WAIT_FINISH(0),
    /**
     * 解码过程中，实时播放
     */
    SYNC_DECODER(1),
    /**
     * 覆盖播发，解码的过程中再次调用setGifImage，会使用最新的GIF动画，之前请求的忽略
     */
    COVER(2);

    final int nativeInt;

    GifImageType(int ni) {
        nativeInt=ni;
    }
}
