package com.talvotro.welove.videoCompo.videoDecoration;

/** A decoration that plays an animation (an animation-list drawable) over the video. */
public class AnimDecoInfo extends DecoInfo {

    private int animRes;

    public int getAnimRes() {
        return animRes;
    }

    public void setAnimRes(int animRes) {
        this.animRes = animRes;
    }

    @Override
    public int getResId() {
        return animRes;
    }
}
