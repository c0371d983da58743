package com.talvotro.welove.model.send;

import com.talvotro.welove.api.BaseSend;

/** A click report (/v1/app/click/analyst): which module of the app, and which position in it. */
public class AnalystSend extends BaseSend {

    private int module;
    private int position;

    public AnalystSend(String path) {
        super(path);
    }

    public int getModule() {
        return module;
    }

    public void setModule(int module) {
        this.module = module;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
