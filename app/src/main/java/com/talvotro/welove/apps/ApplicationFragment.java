package com.talvotro.welove.apps;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.anni.AnniversaryActivity;
import com.talvotro.welove.emotion.EmotionListActivity;
import com.talvotro.welove.games.tree.TreeActivity;
import com.talvotro.welove.theme.ThemeListActivity;
import com.talvotro.welove.theme.ThemeManager;
import com.talvotro.welove.user.DataManager;
import com.talvotro.welove.wish.WishActivity;

/**
 * The applications tab of the old paired home: anniversaries, stickers, wishes, themes and the
 * love tree, each row with its "new" marker (shown by the home from the pending notices). Opening
 * a row clears its notice; opening the love tree records today's visit.
 */
public class ApplicationFragment extends Fragment {

    /** Row ids, the screens they open and the notices they clear, in the same order. */
    private static final int[] ROWS = {R.id.app_anniversary, R.id.app_emoji, R.id.app_wish, R.id.app_skin,
            R.id.app_love_tree};
    private static final Class<?>[] SCREENS = {AnniversaryActivity.class, EmotionListActivity.class,
            WishActivity.class, ThemeListActivity.class, TreeActivity.class};
    private static final String[] NOTICES = {"NOTIFY_ANNI", "NOTIFY_EMOTION", "NOTIFY_WISH", "NOTIFY_THEME",
            "NOTIFY_TREE"};

    private View root;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.application_fragment, container, false);
        for (int i = 0; i < ROWS.length; i++) {
            final int row = i;
            root.findViewById(ROWS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataManager.getInstance().clearNotification(NOTICES[row]);
                    if (ROWS[row] == R.id.app_love_tree) {
                        DataManager.getInstance().setLoveTreeLastTime(System.currentTimeMillis());
                    }
                    if (SCREENS[row] != null) {
                        startActivity(new Intent(getActivity(), SCREENS[row]));
                    }
                }
            });
        }
        refresh();
        return root;
    }

    /** Shows a row's "new" marker (none before the tab's views are made). */
    public void showNewBadge(ImageView view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /** Hides a row's "new" marker. */
    public void hideNewBadge(ImageView view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Restyles the tab in the current theme: its title bar takes the theme's colour. */
    public void refresh() {
        if (root != null) {
            root.findViewById(R.id.app_title).setBackgroundResource(ThemeManager.getInstance().getThemeColorRes());
        }
    }
}
