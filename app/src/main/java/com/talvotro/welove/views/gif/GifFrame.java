/*
 * Pairs one GIF frame bitmap with its display delay; both fields are public and mutable.
 */
package com.talvotro.welove.views.gif;

import android.graphics.Bitmap;

/** 
 * GIF动画的单帧.
 */
public class GifFrame {
	/**
	 * 图片
	 */
	public Bitmap image;
	/**
	 * 帧显示的时间
	 */
	public int delay;

    public GifFrame(Bitmap res,int dly) {
        image=res;
        delay=dly;
    }
}
