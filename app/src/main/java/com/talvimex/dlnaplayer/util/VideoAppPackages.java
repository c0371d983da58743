package com.talvimex.dlnaplayer.util;

/** The video apps that can cast to the renderer, by package: the list offers those installed. */
public class VideoAppPackages {

    public static final String[] packages = {
            "com.tencent.qqlive",
            "com.qiyi.video",
            "com.youku.phone",
            "tv.danmaku.bili",
            "com.hunantv.imgo.activity",
            "com.sohu.sohuvideo",
    };
}
