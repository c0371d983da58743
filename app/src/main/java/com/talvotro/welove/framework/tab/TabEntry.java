package com.talvotro.welove.framework.tab;

import androidx.fragment.app.Fragment;

/**
 * One tab of a {@link BaseTabActivity}: the class of the fragment the tab shows and the id of its
 * radio button in the tab bar.
 */
public class TabEntry {

    private Class<? extends Fragment> fragmentClass;
    private int buttonId;

    public Class<? extends Fragment> getFragmentClass() {
        return fragmentClass;
    }

    public void setFragmentClass(Class<? extends Fragment> fragmentClass) {
        this.fragmentClass = fragmentClass;
    }

    public int getButtonId() {
        return buttonId;
    }

    public void setButtonId(int buttonId) {
        this.buttonId = buttonId;
    }
}
