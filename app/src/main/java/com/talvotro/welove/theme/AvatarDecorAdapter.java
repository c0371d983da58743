/*
 * Fills the theme list's decoration grid from the list handed to setDecorList. Each cell shows the
 * decoration's female "my" hat as its sample and its name, and the cell whose id matches
 * ThemeManager's current decoration is marked. A tap stores the new choice in AvatarDecorData,
 * asks the activity to redraw its hats, and then redraws the grid so the mark moves to the tapped
 * cell.
 */
package com.talvotro.welove.theme;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.welove.R;

import java.util.ArrayList;
import java.util.List;

/** The avatar decoration grid of the theme list's second tab: a tap chooses one and redraws the hats. */
public class AvatarDecorAdapter extends BaseAdapter {

    private final ThemeListActivity activity;
    private final List<ThemeDecor> decorList = new ArrayList<>();

    public AvatarDecorAdapter(ThemeListActivity activity) {
        this.activity = activity;
    }

    /**
     * Holds its own copy of the list, so later changes to the caller's list do not reach the grid;
     * the grid is not redrawn here, so the caller must notify it.
     */
    public void setDecorList(List<ThemeDecor> decors) {
        decorList.clear();
        decorList.addAll(decors);
    }

    @Override
    public int getCount() {
        return decorList.size();
    }

    @Override
    public ThemeDecor getItem(int position) {
        return decorList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return decorList.get(position).getDecorId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.avatar_list_item, parent, false);
        final ThemeDecor decor = getItem(position);
        ImageView hat = (ImageView) view.findViewById(R.id.avatar_decor_item_hat);
        // A resource id of 0 means the decoration has no hat, so the drawable is cleared;
        // otherwise a recycled cell would keep its last hat.
        if (decor.getMyFemaleHatResId() == 0) {
            hat.setImageDrawable(null);
        } else {
            hat.setImageResource(decor.getMyFemaleHatResId());
        }
        ((TextView) view.findViewById(R.id.avatar_decor_item_name)).setText(decor.getNameRes());
        // The choice is read from the preferences for every cell, so the mark follows a change
        // made anywhere.
        boolean chosen = ThemeManager.getInstance().getAvatarDecorData().getCurrentDecor().getDecorId() == decor.getDecorId();
        view.findViewById(R.id.avatar_decor_item_chosen).setVisibility(chosen ? View.VISIBLE : View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ThemeManager.getInstance().getAvatarDecorData().setCurrentDecor(decor.getDecorId());
                activity.refreshHats();
                notifyDataSetChanged();
            }
        });
        return view;
    }
}
