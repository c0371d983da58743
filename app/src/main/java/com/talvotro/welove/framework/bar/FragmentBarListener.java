package com.talvotro.welove.framework.bar;

import androidx.fragment.app.Fragment;

/**
 * The screen holding fragments with a top bar (the paired tab home): a fragment whose look has
 * changed (e.g. after a theme change) asks the screen to refresh it; the screen restyles it when
 * it is the one shown.
 */
public interface FragmentBarListener {

    void refreshCurrentFragment(Fragment fragment);
}
