package com.talvotro.welove.model.receive.game;

import java.util.Map;

/**
 * One entrance of the game tab as the server lists it: its game type, name, icon, the page it
 * opens and, for a WeChat mini program, the program's extra data.
 */
public class Entrance implements java.io.Serializable {

    private int type;
    private String name;
    private String icon_url;
    private String entrance_url;
    private Map<String, Object> ext;
    private ShareInfo wechat_share_info;
    private ShareInfo friend_share_info;
    private ShareInfo weibo_share_info;
    private ShareInfo qzone_share_info;

    /** What a share of the entrance's page says on one platform. */
    public static class ShareInfo implements java.io.Serializable {
        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    /** The WeChat (chat) share; the others: Moments (friend), Weibo, Qzone. Empty when not sent. */
    public ShareInfo getWechatShareInfo() {
        return wechat_share_info != null ? wechat_share_info : new ShareInfo();
    }

    public ShareInfo getFriendShareInfo() {
        return friend_share_info != null ? friend_share_info : new ShareInfo();
    }

    public ShareInfo getWeiboShareInfo() {
        return weibo_share_info != null ? weibo_share_info : new ShareInfo();
    }

    public ShareInfo getQzoneShareInfo() {
        return qzone_share_info != null ? qzone_share_info : new ShareInfo();
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return icon_url;
    }

    public String getEntranceUrl() {
        return entrance_url;
    }

    public void setEntrance_url(String entranceUrl) {
        this.entrance_url = entranceUrl;
    }

    public Map<String, Object> getExt() {
        return ext;
    }

    public void setExt(Map<String, Object> ext) {
        this.ext = ext;
    }

    @Override
    public String toString() {
        return "Entrance{type=" + type + ", name=" + name + ", icon_url=" + icon_url
                + ", entrance_url=" + entrance_url + ", ext=" + ext + "}";
    }
}
