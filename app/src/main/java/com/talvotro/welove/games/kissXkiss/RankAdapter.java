/*
 * Feeds a ranking list with one row per RankItem, building the rows in code rather than from a
 * layout. setItems replaces the adapter's own copy of the list, and getView fills a reused or new
 * Row. The score column reads the game type from KissGameRankActivity on every bind, so the rows
 * follow that screen's mode. GameShareHelper also uses formatScore for the share card.
 */
package com.talvotro.welove.games.kissXkiss;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvotro.welove.model.receive.game.ball.RankItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of a ball game's ranking: place, the couple's names and their score, shown as points or as
 * seconds"hundredths by the screen's game type.
 */
public class RankAdapter extends BaseAdapter {

    private final KissGameRankActivity activity;
    private final List<RankItem> items = new ArrayList<>();

    public RankAdapter(KissGameRankActivity activity) {
        this.activity = activity;
    }

    public void setItems(List<RankItem> rankItems) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // do not show; null clears the rows.
        items.clear();
        if (rankItems != null) {
            items.addAll(rankItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public RankItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view carries its Row in the tag, which Row's constructor sets.
        Row row = convertView == null ? new Row(parent) : (Row) convertView.getTag();
        RankItem item = getItem(position);
        // Places are 1-based and follow list order; they are not a value taken from the item.
        row.place.setText(String.valueOf(position + 1));
        row.names.setText(name(item.getUserName()) + " & " + name(item.getLoverName()));
        // The game type is read from the activity at each bind, not cached.
        row.score.setText(formatScore(item.getScore(), activity.getGameType()));
        return row.view;
    }

    /** Points in the counting mode (1), else milliseconds as seconds"hundredths. */
    static String formatScore(int score, int gameType) {
        // Example: a score of 250 in mode 1 gives 250分.
        if (gameType == 1) {
            return score + "分";
        }
        // Milliseconds are split into seconds and hundredths, with the hundredths padded to two
        // digits and the thousandths dropped: 12345 gives 12"34秒, and 5060 gives 5"06秒.
        return (score / 1000) + "\"" + (score % 1000 / 10 < 10 ? "0" : "") + (score % 1000 / 10) + "秒";
    }

    private static String name(String name) {
        return name == null ? "" : name;
    }

    private static class Row {
        final LinearLayout view;
        final TextView place;
        final TextView names;
        final TextView score;

        Row(ViewGroup parent) {
            float density = parent.getResources().getDisplayMetrics().density;
            view = new LinearLayout(parent.getContext());
            view.setOrientation(LinearLayout.HORIZONTAL);
            view.setGravity(Gravity.CENTER_VERTICAL);
            // 10 dp of padding, converted to pixels with the display density.
            int pad = Math.round(10 * density);
            view.setPadding(pad, pad, pad, pad);
            place = text(parent, 0);
            names = text(parent, 1);
            score = text(parent, 0);
            view.addView(place, new LinearLayout.LayoutParams(Math.round(40 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
            // Width 0 with weight 1 lets the names take all the space left between the 40 dp place
            // column and the score.
            view.addView(names, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            view.addView(score, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setTag(this);
        }

        private static TextView text(ViewGroup parent, int lines) {
            TextView text = new TextView(parent.getContext());
            text.setTextColor(Color.WHITE);
            // Only the names column passes 1 and becomes single-line; place and score pass 0 and
            // wrap normally.
            if (lines > 0) {
                text.setSingleLine(true);
            }
            return text;
        }
    }
}
