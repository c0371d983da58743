package com.talvotro.welove.rxapi.newLife.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxnetwork.result.BaseResult;
import com.talvotro.welove.widget.banner.Banner;
import java.io.Serializable;
import java.util.List;

/**
 * The board's home: its banners. toString is the JSON that is cached and read back.
 */
public class LifeHomeResult extends BaseResult {

    private List<Banners> banners;

    public List<Banners> getBanners() {
        return banners;
    }

    public void setBanners(List<Banners> banners) {
        this.banners = banners;
    }

    /** One banner of the board's home: its picture, title and the link it opens. */
    public static class Banners implements Serializable, Banner.ImageItem {

        private String img;
        private String title;
        private String link;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        @Override
        public String getImageUrl() {
            return img;
        }
    }

    @Override
    public String toString() {
        return new GsonBuilder().create().toJson(this);
    }
}
