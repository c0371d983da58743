package com.talvotro.welove.theme;

/**
 * One avatar decoration: the hats it puts on my head and on my partner's, each by gender
 * (0 = no hat).
 */
public class ThemeDecor {

    private final int decorId;
    private final int nameRes;
    private final int myMaleHatResId;
    private final int myFemaleHatResId;
    private final int peerMaleHatResId;
    private final int peerFemaleHatResId;

    public ThemeDecor(int decorId, int nameRes, int myMaleHatResId, int myFemaleHatResId,
                      int peerMaleHatResId, int peerFemaleHatResId) {
        this.decorId = decorId;
        this.nameRes = nameRes;
        this.myMaleHatResId = myMaleHatResId;
        this.myFemaleHatResId = myFemaleHatResId;
        this.peerMaleHatResId = peerMaleHatResId;
        this.peerFemaleHatResId = peerFemaleHatResId;
    }

    public int getDecorId() {
        return decorId;
    }

    /** The decoration's name (string resource). */
    public int getNameRes() {
        return nameRes;
    }

    public int getMyMaleHatResId() {
        return myMaleHatResId;
    }

    public int getMyFemaleHatResId() {
        return myFemaleHatResId;
    }

    public int getPeerMaleHatResId() {
        return peerMaleHatResId;
    }

    public int getPeerFemaleHatResId() {
        return peerFemaleHatResId;
    }
}
