package com.talvotro.welove.model.receive.spaceinfo;

/**
 * A love space as the space info lists it: its id and name, the ids of its male and female
 * members, the cover, and the wish, anniversary, together and opening time texts.
 */
public class Space {

    private long loveSpaceId;
    private String loveSpaceName;
    private long maleId;
    private long femaleId;
    private String coverUrl;
    private String wish;
    private String anniversary;
    private String together;
    private String openTime;

    public long getLoveSpaceId() {
        return loveSpaceId;
    }

    public String getLoveSpaceName() {
        return loveSpaceName;
    }

    public long getMaleId() {
        return maleId;
    }

    public long getFemaleId() {
        return femaleId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getWish() {
        return wish;
    }

    public String getAnniversary() {
        return anniversary;
    }

    public String getTogether() {
        return together;
    }

    public String getOpenTime() {
        return openTime;
    }
}
