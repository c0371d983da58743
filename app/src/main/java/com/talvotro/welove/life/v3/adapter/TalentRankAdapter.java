/*
 * Supplies an AdapterView with rank rows from a list of LifeTalentRank entries that the caller
 * passes in, and getCount caps the rows at 100. setListener tells the hosting screen whether to
 * show the cap note and then to show the list. It does this once, when called, so later changes to
 * the list don't repeat it. getView sets every part of a row on each call, so a recycled row view
 * keeps nothing from the row it showed before. Tapping a row opens LifeTalentUserActivity with
 * that row's ids.
 */
package com.talvotro.welove.life.v3.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.life.v3.LifeTalentUserActivity;
import com.talvotro.welove.life.v3.api.model.LifeTalentRank;
import com.talvotro.welove.life.v3.manager.TalentIconManager;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.imageLoader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of one talent rank (rankType 1 monthly, 2 overall): place, avatar, level, name and
 * score; a row opens that talent's page. Only the first 100 are listed.
 */
public class TalentRankAdapter extends BaseAdapter {

    /** The screen's parts the rank shows or hides. */
    public interface Listener {
        void showJustShow100();

        void hideJustShow100();

        void showRankList();
    }

    /**
     * Cap on the rows shown. It is also the size at which setListener asks for the note, so a list
     * of exactly 100 gets the note even though no row is cut.
     */
    private static final int MAX_ROWS = 100;

    private final Context context;
    private final int rankType;
    private final List<LifeTalentRank> users;
    private Listener listener;

    public TalentRankAdapter(Context context, int rankType, List<LifeTalentRank> users) {
        this.context = context;
        this.rankType = rankType;
        // Keeps the caller's list itself, not a copy, so entries added to it appear after
        // notifyDataSetChanged. A null list becomes an empty one, which gives zero rows and a
        // hidden note.
        this.users = users == null ? new ArrayList<LifeTalentRank>() : users;
    }

    /** Hands the listener the rank: the list shows, with the top-100 note when it is full. */
    public void setListener(Listener listener) {
        this.listener = listener;
        if (listener != null) {
            if (users.size() >= MAX_ROWS) {
                listener.showJustShow100();
            } else {
                listener.hideJustShow100();
            }
            listener.showRankList();
        }
    }

    public int getRankType() {
        return rankType;
    }

    @Override
    public int getCount() {
        // With 150 entries this returns 100, so positions run from 0 to 99 and entries past index
        // 99 never get a row.
        return Math.min(users.size(), MAX_ROWS);
    }

    @Override
    public LifeTalentRank getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return users.get(position).getUserId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ab_life_talent_rank_item, parent, false);
        final LifeTalentRank user = users.get(position);
        ((TextView) view.findViewById(R.id.ab_life_talent_item_rank)).setText(String.valueOf(user.getRank()));
        ((TextView) view.findViewById(R.id.ab_life_talent_item_name)).setText(user.getUserName());
        ((TextView) view.findViewById(R.id.ab_life_talent_item_score)).setText(String.valueOf(user.getScore()));
        ((ImageView) view.findViewById(R.id.ab_life_talent_item_level))
                .setImageDrawable(TalentIconManager.getInstance().getLevelIcon(user.getLevel()));
        ImageView head = (ImageView) view.findViewById(R.id.ab_life_talent_item_head);
        // The gender placeholder is set first on every bind: gender 1 picks the male image and any
        // other value picks the female one. Because of this, a recycled view never keeps the
        // previous user's avatar when this user has no head URL.
        head.setImageResource(user.getGender() == 1 ? R.drawable.ab_life_talent_item_male_white
                : R.drawable.ab_life_talent_item_female_white);
        if (user.getHeadurl() != null && !user.getHeadurl().isEmpty()) {
            ImageLoader.getInstance().displayImage(ProxyServerUtils.getImageUrls(user.getHeadurl()), user.getHeadurl(),
                    head, null, null, null);
        }
        // The click listener is replaced on each bind and captures this row's user, so a recycled
        // view opens the talent it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LifeTalentUserActivity.class);
                intent.putExtra("USER_ID", user.getUserId());
                intent.putExtra("LOVE_SPACE_ID", user.getLoveSpaceId());
                context.startActivity(intent);
            }
        });
        return view;
    }
}
