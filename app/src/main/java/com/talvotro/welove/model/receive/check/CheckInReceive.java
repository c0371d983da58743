/*
 * Response model for the check-in screen. It holds card counts and punched values for the user and
 * for the lover, a disStatus value, and two lists of cards. It implements Serializable so the
 * whole result can travel through Java serialization, for example in an Intent or Bundle.
 */
package com.talvotro.welove.model.receive.check;

import com.talvotro.welove.network.BaseReceive;

import java.io.Serializable;
import java.util.List;

public class CheckInReceive extends BaseReceive implements Serializable {

    /**
     * A fixed ID keeps serialization from deriving one from the class shape, so adding fields does
     * not by itself break reading earlier serialized instances.
     */
    private static final long serialVersionUID = 2576648569708711154L;

    /**
     * The int field defaults to 0, so a disStatus that was never set already equals NO_DIS_STATUS.
     */
    public static final int NO_DIS_STATUS = 0;

    private int disStatus;

    private int cardSum;
    private int loverCardSum;
    private int punched;
    private int loverPunched;
    /**
     * Both lists stay null until set. Their element classes also implement Serializable, which
     * this object needs in order to serialize with cards inside.
     */
    private List<UserCheckCard> userCards;
    private List<RecommendCard> recommendCards;

    public int getDisStatus() {
        return disStatus;
    }

    public void setDisStatus(int disStatus) {
        this.disStatus = disStatus;
    }

    public int getCardSum() {
        return cardSum;
    }

    public void setCardSum(int cardSum) {
        this.cardSum = cardSum;
    }

    public int getLoverCardSum() {
        return loverCardSum;
    }

    public void setLoverCardSum(int loverCardSum) {
        this.loverCardSum = loverCardSum;
    }

    public int getPunched() {
        return punched;
    }

    public void setPunched(int punched) {
        this.punched = punched;
    }

    public int getLoverPunched() {
        return loverPunched;
    }

    public void setLoverPunched(int loverPunched) {
        this.loverPunched = loverPunched;
    }

    public List<UserCheckCard> getUserCards() {
        return userCards;
    }

    public void setUserCards(List<UserCheckCard> userCards) {
        this.userCards = userCards;
    }

    public List<RecommendCard> getRecommendCards() {
        return recommendCards;
    }

    public void setRecommendCards(List<RecommendCard> recommendCards) {
        this.recommendCards = recommendCards;
    }
}
