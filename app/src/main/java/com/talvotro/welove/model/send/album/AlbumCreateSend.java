/*
 * Request to create an album with a name, a cover flag and a theme id, with the endpoint URL
 * handed to ApiRequest.
 */
package com.talvotro.welove.model.send.album;

import com.talvotro.welove.api.ApiRequest;

public class AlbumCreateSend extends ApiRequest {

    private String name;

    /**
     * coverFlag and themeId are boxed Integers, so they can stay null instead of defaulting to 0
     * as an int would.
     */
    private Integer coverFlag;

    private Integer themeId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCoverFlag() {
        return coverFlag;
    }

    public void setCoverFlag(Integer coverFlag) {
        this.coverFlag = coverFlag;
    }

    public Integer getThemeId() {
        return themeId;
    }

    public void setThemeId(Integer themeId) {
        this.themeId = themeId;
    }

    public AlbumCreateSend(String url) {
        super(url);
    }
}
