package com.talvotro.welove.model.receive.spaceinfo;

import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/**
 * The love space info of the logged-in user: the space (null while unpaired), its members, their
 * emotions, and the user's verified phone number.
 */
public class LoveSpaceInfoReceive extends BaseReceive {

    private String verifiedPhone;
    private Space space;
    private List<Users> users;
    private List<Emotion> emotions;

    public String getVerifiedPhone() {
        return verifiedPhone;
    }

    public Space getSpace() {
        return space;
    }

    public List<Users> getUsers() {
        return users;
    }

    public List<Emotion> getEmotions() {
        return emotions;
    }
}
