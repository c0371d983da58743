package com.talvotro.welove.views.gif;

/**
 * Callback used to repaint the GIF; the returned value is the frame index that was drawn.
 */
public interface GifReDraw {

    /**
     * 重新绘制图形
     * @return 当前绘制的索引
     */
    int reDraw();
}
