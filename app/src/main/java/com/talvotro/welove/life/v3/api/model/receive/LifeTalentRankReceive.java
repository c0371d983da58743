package com.talvotro.welove.life.v3.api.model.receive;

import com.talvotro.welove.life.v3.api.model.LifeTalentRank;
import com.talvotro.welove.network.BaseReceive;

import java.util.List;

/**
 * Answer of the talent rank: the rows, and the user's own standing (talent 1: a talent, rank, score, inRank 1 when on the list, scoreGap to the list's last or to the one above).
 */
public class LifeTalentRankReceive extends BaseReceive {

    private int talent;
    private int rank;
    private int score;
    private int inRank;
    private int scoreGap;
    private List<LifeTalentRank> users;

    public int getTalent() {
        return talent;
    }

    public void setTalent(int talent) {
        this.talent = talent;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getInRank() {
        return inRank;
    }

    public void setInRank(int inRank) {
        this.inRank = inRank;
    }

    public int getScoreGap() {
        return scoreGap;
    }

    public void setScoreGap(int scoreGap) {
        this.scoreGap = scoreGap;
    }

    public List<LifeTalentRank> getUsers() {
        return users;
    }

    public void setUsers(List<LifeTalentRank> users) {
        this.users = users;
    }
}
