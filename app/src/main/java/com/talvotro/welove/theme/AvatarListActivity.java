/*
 * Shows a preview of both hats above a grid of ThemeManager's decorations. The grid's adapter
 * keeps no copy of the list or the choice; it reads both from AvatarDecorData each time the grid
 * asks. A tap stores the decoration id, redraws the grid so the chosen mark moves, and calls
 * refreshHats to redraw the preview from the same stored choice. onCreate calls refreshHats once,
 * so the preview is right before any tap.
 */
package com.talvotro.welove.theme;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.session.UserSession;

/**
 * Chooses the avatar decoration (the hats on both heads in the chat): a preview of my and my
 * partner's hats above the grid of decorations; a tap chooses one at once.
 */
public class AvatarListActivity extends ScreenLockBaseActivity {

    private ImageView myHat;
    private ImageView peerHat;
    private DecorAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avatar_list_layout);
        initBackToolbar(R.string.avatar_decor_title);

        myHat = (ImageView) findViewById(R.id.avatar_decor_my_hat);
        peerHat = (ImageView) findViewById(R.id.avatar_decor_peer_hat);
        GridView grid = (GridView) findViewById(R.id.avatar_decor_grid);
        adapter = new DecorAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Grid positions map straight onto the decoration list, so the adapter's item at
                // the tapped position is the tapped decoration.
                ThemeManager.getInstance().getAvatarDecorData().setCurrentDecor(adapter.getItem(position).getDecorId());
                adapter.notifyDataSetChanged();
                refreshHats();
            }
        });
        refreshHats();
    }

    /** Puts the chosen decoration's hats on the two preview heads, by each one's gender. */
    private void refreshHats() {
        ThemeDecor decor = ThemeManager.getInstance().getAvatarDecorData().getCurrentDecor();
        UserSession.UserProfile me = UserSession.getInstance().getCurrentProfile();
        UserSession.UserProfile lover = UserSession.getInstance().getLover();
        boolean meMale = me != null && me.isMale();
        // With no partner profile, the partner is drawn as the opposite gender to me. For example,
        // when my profile is missing, meMale is false, so the partner is drawn as male.
        boolean loverMale = lover != null ? lover.isMale() : !meMale;
        // My head uses the my* ids and the partner's head uses the peer* ids. The crown has
        // different male and female hats, so gender decides which picture each head gets.
        setHat(myHat, meMale ? decor.getMyMaleHatResId() : decor.getMyFemaleHatResId());
        setHat(peerHat, loverMale ? decor.getPeerMaleHatResId() : decor.getPeerFemaleHatResId());
    }

    private static void setHat(ImageView view, int resId) {
        // An id of 0 means no hat, so the old picture is cleared rather than left on the head.
        if (resId == 0) {
            view.setImageDrawable(null);
        } else {
            view.setImageResource(resId);
        }
    }

    /** One cell per decoration: its hat and name, marked when chosen. */
    private class DecorAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ThemeManager.getInstance().getAvatarDecorData().getDecorList().size();
        }

        @Override
        public ThemeDecor getItem(int position) {
            return ThemeManager.getInstance().getAvatarDecorData().getDecorList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getDecorId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(AvatarListActivity.this).inflate(R.layout.avatar_list_item, parent, false);
            ThemeDecor decor = getItem(position);
            // Each cell shows the female "my" hat as its sample, whatever the user's gender.
            setHat((ImageView) view.findViewById(R.id.avatar_decor_item_hat), decor.getMyFemaleHatResId());
            ((TextView) view.findViewById(R.id.avatar_decor_item_name)).setText(decor.getNameRes());
            // Compares ids rather than objects. Because AvatarDecorData builds its list once, the
            // same ids come back each time.
            boolean chosen = ThemeManager.getInstance().getAvatarDecorData().getCurrentDecor().getDecorId() == decor.getDecorId();
            view.findViewById(R.id.avatar_decor_item_chosen).setVisibility(chosen ? View.VISIBLE : View.GONE);
            return view;
        }
    }
}
