/*
 * Builds a plain text list from TITLES and maps a tapped row by its position. Rows inside SCREENS
 * start that activity, and the row past them opens the logout dialog with a LogoutConfirmListener.
 * The two arrays are matched by index, so reordering or adding a screen means changing both.
 */
package com.talvotro.welove.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talvotro.welove.R;
import com.talvotro.welove.alarm.AlarmActivity;
import com.talvotro.welove.dialog.listener.LogoutConfirmListener;
import com.talvotro.welove.settings.background.ChangeBgActivity;
import com.talvotro.welove.theme.AvatarListActivity;
import com.talvotro.welove.tools.ResourceUtil;

/**
 * The settings tab of the tabbed homes: a list of the settings screens (profile, chat settings,
 * chat background, head decorations, alarm, phone number, about) and logging out (after a
 * confirm).
 */
public class SettingsFragment extends Fragment {

    /** The screen each row opens, in row order; the last row logs out. */
    private static final Class<?>[] SCREENS = {SetProfileActivity.class, SetUsageActivity.class,
            ChangeBgActivity.class, AvatarListActivity.class, AlarmActivity.class,
            BindPhoneActivity.class, AboutActivity.class};
    /**
     * One title more than SCREENS: indexes 0 to 6 name the screens and index 7 is the logout row.
     */
    private static final int[] TITLES = {R.string.settings_item_profile, R.string.set_usage_title,
            R.string.chat_bg_title, R.string.avatar_decor_title, R.string.alarm_title,
            R.string.bind_phone_title, R.string.about_title, R.string.settings_item_logout};

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment_layout, container, false);
        ListView list = (ListView) view.findViewById(R.id.settings_list);
        // Resolved to strings here because ArrayAdapter shows each item's toString, which for a
        // resource id would be its number.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        // simple_list_item_1 shows one line of text per row.
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // With 7 screens, positions 0 to 6 open a screen and position 7, the last title,
                // goes to logout.
                if (position < SCREENS.length) {
                    startActivity(new Intent(getActivity(), SCREENS[position]));
                } else {
                    ResourceUtil.showLogoutDialog(getFragmentManager(), new LogoutConfirmListener(getActivity(), null));
                }
            }
        });
        return view;
    }
}
