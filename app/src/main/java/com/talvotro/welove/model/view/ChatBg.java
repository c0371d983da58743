/*
 * Plain holder pairing the views that draw one background (a FrameLayout and two ImageViews) with
 * its name, an optional custom image path, a decoded Bitmap and an integer id. Every member is a
 * getter or setter with no checks, so each field stays null or 0 until set.
 */
package com.talvotro.welove.model.view;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

 //  Chat background entity.
public class ChatBg {
    private FrameLayout themeBgFrame;
    private ImageView chatBg;
    private ImageView chatBgFrame;
    private String bgName;
    private String customBgPath;
    /**
     * Kept exactly as passed to the setter; this class neither copies nor recycles the Bitmap, so
     * whoever sets it controls its lifetime.
     */
    private Bitmap customBackground;
    /**
     * Defaults to 0 until setId is called; nothing here ties it to the other fields.
     */
    private int id;

    public String getCustomBgPath() {
        return customBgPath;
    }

    public void setCustomBgPath(String customBgPath) {
        this.customBgPath = customBgPath;
    }

    public Bitmap getCustomBackground() {
        return customBackground;
    }

    public void setCustomBackground(Bitmap customBackground) {
        this.customBackground = customBackground;
    }

    public FrameLayout getThemeBgFrame() {
        return themeBgFrame;
    }

    public void setThemeBgFrame(FrameLayout themeBgFrame) {
        this.themeBgFrame = themeBgFrame;
    }

    public String getBgName() {
        return bgName;
    }

    public void setBgName(String bgName) {
        this.bgName = bgName;
    }

    public ImageView getChatBg() {
        return chatBg;
    }

    public void setChatBg(ImageView chatBg) {
        this.chatBg = chatBg;
    }

    public ImageView getChatBgFrame() {
        return chatBgFrame;
    }

    public void setChatBgFrame(ImageView chatBgFrame) {
        this.chatBgFrame = chatBgFrame;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
