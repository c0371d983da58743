package com.talvotro.welove.model.receive.video;

import java.util.List;

/** The video editor's sticker list (assets/paster/pasterList.json): each sticker's name and icon file. */
public class StickerList {

    private List<PasterListBean> pasterList;

    public List<PasterListBean> getPasterList() {
        return pasterList;
    }

    public static class PasterListBean {
        private String name;
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }
    }
}
